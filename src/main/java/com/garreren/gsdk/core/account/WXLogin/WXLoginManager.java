/*
 * Holds the main activity, view and platform set by Initialize. Keeps this device's login UUID in
 * private shared preferences and opens the QR login screen. Initialize has to run first, because
 * both Prefs and startWXLoginAccount use MainActivity.
 */
package com.garreren.gsdk.core.account.WXLogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.garreren.gsdk.core.PlatformBase;

import java.util.UUID;

/// <summary>
/// 微信扫码登录: 保存本设备的登录UUID, 打开二维码界面
/// </summary>
public class WXLoginManager
{
    public static Activity MainActivity;
    public static View MainView;
    public static PlatformBase Platform;

    private static final String PrefsName = "WXLogin";
    private static final String UUIDKey = "uuid";

    public static void Initialize(Activity mainActivity, View mainView, PlatformBase platform)
    {
        MainActivity = mainActivity;
        MainView = mainView;
        Platform = platform;
    }

    /// <summary>
    /// 本设备的登录UUID, 首次使用时生成并保存
    /// </summary>
    public static String GetWXLoginAccountUUID()
    {
        // A missing entry means first use, so a fresh UUID is generated and saved.
        String uuid = Prefs().getString(UUIDKey, null);
        if (uuid == null)
        {
            uuid = ChangeWXLoginAccountUUID();
        }
        return uuid;
    }

    /// <summary>
    /// 生成并保存新的登录UUID, 下次扫码登录的是新账号
    /// </summary>
    public static String ChangeWXLoginAccountUUID()
    {
        // A random UUID with its dashes removed, leaving 32 hex characters. apply saves in the
        // background, but the value is returned at once.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        Prefs().edit().putString(UUIDKey, uuid).apply();
        return uuid;
    }

    /// <summary>
    /// 打开二维码登录界面
    /// </summary>
    public static void startWXLoginAccount(IWXLoginHandler handler)
    {
        // The new activity takes this in onCreate. A second call made before that overwrites the
        // first handler.
        WXLoginActivity.NextHandler = handler;
        MainActivity.startActivity(new Intent(MainActivity, WXLoginActivity.class));
    }

    private static SharedPreferences Prefs()
    {
        return MainActivity.getSharedPreferences(PrefsName, Context.MODE_PRIVATE);
    }
}
