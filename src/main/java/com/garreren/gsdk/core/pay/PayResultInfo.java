/*
 * Payment or order result; OrderID stays null unless the code sets it.
 */
package com.garreren.gsdk.core.pay;

import com.garreren.gsdk.core.EResultStatus;

/// <summary>
/// 支付结果: 状态与订单号
/// </summary>
public class PayResultInfo
{
    public EResultStatus Status;
    public String OrderID;
}
