/*
 * Outcomes shared by account and payment results: success, failure and cancellation.
 */
package com.garreren.gsdk.core;

/// <summary>
/// 账号与支付操作的结果状态
/// </summary>
public enum EResultStatus
{
    Succeed,
    Failed,
    Cancelled
}
