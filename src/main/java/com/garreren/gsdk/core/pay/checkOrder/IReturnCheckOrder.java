package com.garreren.gsdk.core.pay.checkOrder;

/// <summary>
/// 游戏设置的漏单查询回调, 由 PlatformBase.SetReturnCheckOrder 保存
/// </summary>
public interface IReturnCheckOrder
{
}
