package com.garreren.gsdk.core.account.restorePass;

import com.garreren.gsdk.core.account.IAccountHandler;

/// <summary>
/// 找回密码结果回调句柄
/// </summary>
public interface IRestorePassHandler extends IAccountHandler
{
}
