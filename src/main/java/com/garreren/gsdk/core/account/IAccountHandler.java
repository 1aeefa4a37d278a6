/*
 * Common callback receiving an account result; every per-screen handler interface extends it.
 */
package com.garreren.gsdk.core.account;

/// <summary>
/// 账号操作结果回调句柄, 各界面的句柄都继承它
/// </summary>
public interface IAccountHandler
{
    void Callback(AccountResultInfo resultInfo);
}
