/*
 * Payment backend contract: start a payment with its own UI, or look up the status of an order.
 */
package com.garreren.gsdk.core.pay;

import com.garreren.gsdk.core.pay.checkOrder.ICheckOrderHandler;

/// <summary>
/// 支付提供者
/// </summary>
public interface IPayProvider
{
    void StartPayWithGUI(PayInfo payInfo, IPayHandler handler);

    void StartCheckOrder(String orderIDStr, ICheckOrderHandler handler);
}
