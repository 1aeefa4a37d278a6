package com.garreren.gsdk.core.account.login;

import com.garreren.gsdk.core.account.IAccountHandler;

/// <summary>
/// 登录结果回调句柄
/// </summary>
public interface ILoginHandler extends IAccountHandler
{
}
