package com.garreren.gsdk.core.pay;

/// <summary>
/// 游戏设置的年龄更新回调, 由 PlatformBase.SetUpdateAge 保存
/// </summary>
public interface IUpdateAge
{
}
