package com.garreren.gsdk.core.account.WXLogin;

import com.garreren.gsdk.core.account.IAccountHandler;

/// <summary>
/// 微信登录结果回调句柄
/// </summary>
public interface IWXLoginHandler extends IAccountHandler
{
}
