/*
 * Result of an account action. UserID stays null when the code does not set it, for example on
 * cancel or on an early failure.
 */
package com.garreren.gsdk.core.account;

import com.garreren.gsdk.core.EResultStatus;

/// <summary>
/// 账号操作结果: 状态与用户ID
/// </summary>
public class AccountResultInfo
{
    public EResultStatus Status;
    public String UserID;
}
