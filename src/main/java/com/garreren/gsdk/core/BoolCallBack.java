/*
 * Single-method callback carrying a yes or no outcome, used by the ID card screen.
 */
package com.garreren.gsdk.core;

/// <summary>
/// 布尔结果回调
/// </summary>
public interface BoolCallBack
{
    void Callback(boolean result);
}
