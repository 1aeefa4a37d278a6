/*
 * Checks Platform start-up and its manifest-driven behaviour against the StandInServer. This
 * covers values read at Initialize, the time sync, the BeforePay switch, the intranet flag and its
 * effect on HttpRequestTask, app info, device info, QR images, exit, and the switch and callback
 * setters. Each test sets meta-data before the host starts, then uses Await to wait for background
 * requests to land.
 */
package com.garreren.platformWrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.BitmapFactory;

import com.garreren.gsdk.core.GSDKAppInfo;
import com.garreren.gsdk.core.PlatformBase;
import com.garreren.gsdk.core.device.EGetDeviceInfoStatus;
import com.garreren.gsdk.core.device.GetDeviceInfoResultInfo;
import com.garreren.gsdk.core.pay.IUpdateAge;
import com.garreren.gsdk.core.pay.checkOrder.IReturnCheckOrder;
import com.garreren.standin.ExampleHostActivity;
import com.yougu.base.util.EHttpResponseStatus;
import com.yougu.base.util.HttpRequestTask;
import com.yougu.base.util.HttpResponseInfo;
import com.yougu.base.util.JudgeInternal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

/// <summary>
/// Initialize, app info, device info, the QR image, exit and the manifest switches, and the HTTP rules under them
/// </summary>
public class PlatformTest extends SdkTestBase
{
    @Test
    public void InitializeReadsManifestSyncsTimeAndFetchesBeforePaySwitch()
    {
        server.BeforePayChannels.add("tvstore");
        Launch();
        // The switch may arrive after the sync that Launch waited for, so this waits again.
        Await(() -> platform.beforepayCheck);
        assertEquals("ExampleGame", platform.GSDK_GameName);
        assertEquals("1001", platform.GSDK_GameID);
        assertEquals("tvstore", platform.GSDK_ChannelName);
        assertEquals("example-pay-key", platform.GSDK_PayKey);
        assertEquals("http://api.service.example/pay/callback/1001/2001", platform.GSDK_PayCallbackURL);
        // The synced time must be within 2 s of the server clock, which Launch set an hour ahead
        // of the machine.
        assertTrue(Math.abs(platform.GetServerTimeStamp() - server.Now()) <= 2);
    }

    @Test
    public void IntranetChannelSendsNoRequestAndTasksFail()
    {
        SetMeta("SetIntranetChannel", true);
        // The host is built directly rather than through Launch, because Launch waits for a time
        // sync that cannot happen when no request is sent.
        host = Robolectric.buildActivity(ExampleHostActivity.class).setup().get();
        assertFalse(JudgeInternal.isNetWork);
        HttpResponseInfo[] got = new HttpResponseInfo[1];
        new HttpRequestTask(info -> got[0] = info).execute("http://api.service.example/api/gettimestamp");
        Await(() -> got[0] != null);
        assertEquals(EHttpResponseStatus.Failed, got[0].Status);
        // The task itself must fail without reaching the server.
        assertTrue(server.Requests.isEmpty());
    }

    @Test
    public void HYSGLoadShowsDialogUntilTimeArrives()
    {
        SetMeta("HYSGLoad", true);
        Launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("初始化", shadowOf(dialog).getTitle());
        // The dialog stays up until the server time arrives, and with HYSGLoad on no BeforePay
        // request is expected.
        Await(() -> !dialog.isShowing());
        assertFalse(server.Requests.contains("/account/BeforePay"));
    }

    @Test
    public void HttpRequestTaskKeepsQueryIntactAndFailsOnNon200()
    {
        HttpResponseInfo[] got = new HttpResponseInfo[2];
        new HttpRequestTask(info -> got[0] = info).execute("http://api.service.example/no/such/call");
        new HttpRequestTask(info -> got[1] = info).execute("http://api.service.example/account/sendcode?phone=张 三");
        // AsyncTask.execute runs tasks one after another, so once got[1] is set, got[0] is set
        // too.
        Await(() -> got[1] != null);
        assertEquals(EHttpResponseStatus.Failed, got[0].Status);
        assertEquals(EHttpResponseStatus.Succeed, got[1].Status);
        // The query's Chinese characters and space survive encoding and reach the server as the
        // same phone key.
        assertTrue(server.Codes.containsKey("张 三"));
    }

    @Test
    public void AppInfoRoundTripsAndNewChannelRefetchesSwitch()
    {
        Launch();
        // The channel is added after Launch, so the switch starts off for the launched channel and
        // turns on only after the channel changes.
        server.BeforePayChannels.add("newchannel");
        GSDKAppInfo info = platform.GetGSDKAppInfo();
        assertEquals("example-auth-key", info.GSDK_AuthKey);
        assertFalse(platform.beforepayCheck);
        info.GSDK_ChannelName = "newchannel";
        // An empty game name is ignored: the value read back still shows ExampleGame.
        info.GSDK_GameName = "";
        platform.SetGSDKAppInfo(info);
        Await(() -> platform.beforepayCheck);
        assertEquals("ExampleGame", platform.GetGSDKAppInfo().GSDK_GameName);
    }

    @Test
    public void DeviceInfoWithoutProviderIsNotAvailable()
    {
        Launch();
        GetDeviceInfoResultInfo[] got = new GetDeviceInfoResultInfo[1];
        platform.StartGetDeviceInfo(result -> got[0] = result);
        // With no device-info provider, both the callback, answered at once, and the direct getter
        // report ProviderNotAvailable.
        assertEquals(EGetDeviceInfoStatus.ProviderNotAvailable, got[0].Status);
        assertEquals(EGetDeviceInfoStatus.ProviderNotAvailable, platform.GetDeviceInfo().Status);
    }

    @Test
    public void CreateQrPngWritesDecodableCode() throws Exception
    {
        Launch();
        assertTrue(platform.CreateQrPng("http://example.org/game?id=7", 300, 300, "upd", "share"));
        // The image is written under the app's files directory as <dir>/<name>.png, taken from the
        // last two arguments.
        File png = new File(host.getFilesDir(), "upd/share.png");
        assertEquals("http://example.org/game?id=7", DecodeQR(BitmapFactory.decodeFile(png.getPath())));
    }

    @Test
    public void ExitKillsTheProcess()
    {
        Launch();
        platform.OnAppExiting();
        // Under Robolectric the kill is only recorded by ShadowProcess.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void SwitchesAndCallbacksFromTheManifest()
    {
        for (String key : new String[] { "HYSG", "HYSGUSEGSDKPAY", "ALIHYSG", "OpenCheckOrder" })
        {
            SetMeta(key, true);
        }
        SetMeta("Pay_Two_Confirmation", "true");
        Launch();
        assertTrue(platform.IsHYSG() && platform.isHYSGUSEGSDKPAY() && platform.ALIHYSG());
        assertTrue(platform.GetIsOpenCheckOrder() && platform.GetIsPayTwoConfirmation());
        // With these switches on, the callback URL points to the partner address for the channel
        // instead of the one asserted in the first test.
        assertEquals("http://pay.partner.example/pay/callback/tvstore", platform.GSDK_PayCallbackURL);
        assertTrue(platform.SupportPlatformAccount());
        assertEquals("YouguAccountProvider", platform.GetAccountProviderName());
        assertFalse(platform.IsInternalNetworkPlatform());
        // Empty anonymous implementations are enough here; the setters must store the very same
        // instances, which is checked by identity.
        IReturnCheckOrder checkOrder = new IReturnCheckOrder() { };
        IUpdateAge updateAge = new IUpdateAge() { };
        platform.SetReturnCheckOrder(checkOrder);
        platform.SetUpdateAge(updateAge);
        assertTrue(platform.ReturnCheckOrderCallBack == checkOrder && platform.UpdateAgeCallBack == updateAge);
    }
}
