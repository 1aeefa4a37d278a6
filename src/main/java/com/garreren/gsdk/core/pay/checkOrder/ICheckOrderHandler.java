/*
 * Callback receiving an order lookup result, with the queried order ID filled in.
 */
package com.garreren.gsdk.core.pay.checkOrder;

import com.garreren.gsdk.core.pay.PayResultInfo;

/// <summary>
/// 订单查询结果回调句柄: Status 为 Succeed 表示该订单已支付
/// </summary>
public interface ICheckOrderHandler
{
    void Callback(PayResultInfo payResultInfo);
}
