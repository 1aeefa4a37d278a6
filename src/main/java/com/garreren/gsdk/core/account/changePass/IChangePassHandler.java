package com.garreren.gsdk.core.account.changePass;

import com.garreren.gsdk.core.account.IAccountHandler;

/// <summary>
/// 改密结果回调句柄
/// </summary>
public interface IChangePassHandler extends IAccountHandler
{
}
