/*
 * Account backend contract: Initialize, then one method per account screen. Each method opens its
 * screen and reports the outcome through the given handler rather than through a return value.
 */
package com.garreren.gsdk.core.account;

import com.garreren.gsdk.core.account.bind.IBindHandler;
import com.garreren.gsdk.core.account.changePass.IChangePassHandler;
import com.garreren.gsdk.core.account.login.ILoginHandler;
import com.garreren.gsdk.core.account.regist.IRegistHandler;
import com.garreren.gsdk.core.account.restorePass.IRestorePassHandler;

/// <summary>
/// 账号提供者
/// </summary>
public interface IAccountProvider
{
    void Initialize();

    void StartLoginWithGUI(ILoginHandler handler);

    void StartRegistWithGUI(IRegistHandler handler);

    void StartRestorePassWithGUI(IRestorePassHandler handler);

    void StartChangePassWithGUI(IChangePassHandler handler);

    void StartBindWithGUI(IBindHandler handler);
}
