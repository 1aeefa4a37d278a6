package com.garreren.gsdk.core.account.bind;

import com.garreren.gsdk.core.account.IAccountHandler;

/// <summary>
/// 绑定结果回调句柄
/// </summary>
public interface IBindHandler extends IAccountHandler
{
}
