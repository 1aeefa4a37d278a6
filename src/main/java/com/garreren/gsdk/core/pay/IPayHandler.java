/*
 * Callback receiving a payment outcome with its status and order ID.
 */
package com.garreren.gsdk.core.pay;

/// <summary>
/// 支付结果回调句柄
/// </summary>
public interface IPayHandler
{
    void Callback(PayResultInfo payResultInfo);
}
