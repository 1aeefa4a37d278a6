/*
 * Contract for a platform implementation. The host forwards application creation, main-activity
 * initialization and lifecycle events through it. It also asks the platform for capability flags,
 * the account provider name, a pay provider and QR image creation. GetPayProvider receives the
 * PayInfo, so a different provider can be returned for each order.
 */
package com.garreren.gsdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.garreren.gsdk.core.pay.IPayProvider;
import com.garreren.gsdk.core.pay.PayInfo;

/// <summary>
/// 平台接口: 游戏主Activity通过它初始化平台并转发生命周期
/// </summary>
public interface IPlatform
{
    void OnApplicationCreate(Application app);

    void Initialize(Activity mainActivity, View mainView);

    void Deinitialize();

    void OnNewIntent(Intent intent);

    void OnPause();

    void OnResume();

    void OnDestroy();

    void OnMainActivityStop();

    void OnMainActivityDestroy();

    void OnActivityResult(int requestCode, int resultCode, Intent data);

    void OnAppExiting();

    void OnGameStarted();

    void OnGameEnding();

    boolean IsInternalNetworkPlatform();

    boolean SupportPlatformAccount();

    String GetAccountProviderName();

    IPayProvider GetPayProvider(PayInfo payInfo);

    boolean CreateQrPng(String url, int widthPix, int heightPix, String filePath, String fileName);
}
