package com.garreren.gsdk.core.account.regist;

import com.garreren.gsdk.core.account.IAccountHandler;

/// <summary>
/// 注册结果回调句柄
/// </summary>
public interface IRegistHandler extends IAccountHandler
{
}
