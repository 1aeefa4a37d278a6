/*
 * Opens the shared account activity in the mode that matches each request, handing the game's
 * handler over through YouguAccountActivity.NextHandler. The constructor stores the platform in a
 * static field. The activity reads that field for login state, and Open reads it for the main
 * activity, so a provider has to be constructed before any screen opens.
 */
package com.yougu.account;

import android.content.Intent;
import android.util.Log;

import com.garreren.gsdk.core.EResultStatus;
import com.garreren.gsdk.core.PlatformBase;
import com.garreren.gsdk.core.account.AccountResultInfo;
import com.garreren.gsdk.core.account.IAccountHandler;
import com.garreren.gsdk.core.account.IAccountProvider;
import com.garreren.gsdk.core.account.bind.IBindHandler;
import com.garreren.gsdk.core.account.changePass.IChangePassHandler;
import com.garreren.gsdk.core.account.login.ILoginHandler;
import com.garreren.gsdk.core.account.regist.IRegistHandler;
import com.garreren.gsdk.core.account.restorePass.IRestorePassHandler;
import com.yougu.base.util.Util;

/// <summary>
/// 游谷账号提供者: 在游戏的Activity之上打开账号界面
/// </summary>
public class YouguAccountProvider implements IAccountProvider
{
    /// 账号界面据此读写登录状态
    static PlatformBase Platform;

    public YouguAccountProvider(PlatformBase platform)
    {
        // Overwrites the static for all instances; every account screen uses the platform of the
        // last provider constructed.
        Platform = platform;
    }

    @Override
    public void Initialize()
    {
        Log.i(getClass().getSimpleName(), "Initialize");
    }

    @Override
    public void StartLoginWithGUI(ILoginHandler handler)
    {
        Open(YouguAccountActivity.Mode_Login, handler);
    }

    @Override
    public void StartRegistWithGUI(IRegistHandler handler)
    {
        Open(YouguAccountActivity.Mode_Regist, handler);
    }

    @Override
    public void StartRestorePassWithGUI(IRestorePassHandler handler)
    {
        Open(YouguAccountActivity.Mode_RestorePass, handler);
    }

    @Override
    public void StartChangePassWithGUI(IChangePassHandler handler)
    {
        Open(YouguAccountActivity.Mode_ChangePass, handler);
    }

    /// <summary>
    /// 给当前登录的账号绑定手机号与密码; 未登录时立即回调失败
    /// </summary>
    @Override
    public void StartBindWithGUI(IBindHandler handler)
    {
        // Binding needs a logged-in user ID. If it is null or empty, the provider answers Failed
        // at once, without opening a screen or setting UserID.
        if (Util.StringIsNullOrEmpty(Platform.loginUID))
        {
            AccountResultInfo resultInfo = new AccountResultInfo();
            resultInfo.Status = EResultStatus.Failed;
            handler.Callback(resultInfo);
            return;
        }
        Open(YouguAccountActivity.Mode_Bind, handler);
    }

    private void Open(int mode, IAccountHandler handler)
    {
        // Set before startActivity and claimed by the next onCreate. A second Open before that
        // replaces the first handler.
        YouguAccountActivity.NextHandler = handler;
        Intent intent = new Intent(Platform.MainActivity, YouguAccountActivity.class);
        intent.putExtra(YouguAccountActivity.EXTRA_MODE, mode);
        Platform.MainActivity.startActivity(intent);
    }
}
