/*
 * Scan-to-log-in screen. onCreate takes the handler left in NextHandler, draws a QR code for the
 * wxscan address carrying this device's stored UUID, and schedules a poll. Every PollMillis the
 * poll requests wxcheck for the same UUID. When the server answers status 1, the poll records
 * login type 2 and the returned user ID on the platform and reports Succeed. Otherwise it
 * schedules the next poll. Back reports Cancelled. onDestroy stops polling and drops the handler,
 * so responses that arrive late are ignored.
 */
package com.garreren.gsdk.core.account.WXLogin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.garreren.gsdk.core.EResultStatus;
import com.garreren.gsdk.core.PlatformBase;
import com.garreren.gsdk.core.QRcode;
import com.garreren.gsdk.core.account.AccountResultInfo;
import com.garreren.platformWrap.R;
import com.google.zxing.WriterException;
import com.yougu.base.util.EHttpResponseStatus;
import com.yougu.base.util.HttpRequestTask;
import com.yougu.base.util.HttpResponseInfo;
import com.yougu.base.util.IHttpRequestHandler;

import org.json.JSONException;
import org.json.JSONObject;

/// <summary>
/// 扫码登录界面: 显示本设备UUID的扫码地址二维码, 每隔几秒询问服务器是否已扫码确认
/// </summary>
public class WXLoginActivity extends Activity
{
    /**
     * Delay between polls in milliseconds; the first poll also waits this long after onCreate.
     */
    public static final long PollMillis = 3000;

    /**
     * Set just before the activity starts and moved into handler by onCreate, which clears it so a
     * later screen cannot reuse it.
     */
    static IWXLoginHandler NextHandler;

    private IWXLoginHandler handler;
    private String uuid;
    /**
     * Created on the thread running onCreate, so the polls are posted back to that thread's
     * looper.
     */
    private final Handler poller = new Handler();

    private final Runnable poll = new Runnable()
    {
        @Override
        public void run()
        {
            new HttpRequestTask(new IHttpRequestHandler()
            {
                @Override
                public void Callback(HttpResponseInfo httpResponseInfo)
                {
                    // A response that arrives after Answer or onDestroy finds handler null, so it
                    // neither answers nor reschedules.
                    if (handler == null)
                    {
                        return;
                    }
                    if (httpResponseInfo.Status == EHttpResponseStatus.Succeed)
                    {
                        try
                        {
                            JSONObject msgObj = new JSONObject(httpResponseInfo.Content);
                            if (msgObj.getInt("status") == 1)
                            {
                                WXLoginManager.Platform.CurLoginType = 2;
                                WXLoginManager.Platform.loginUID = msgObj.getString("data");
                                Answer(EResultStatus.Succeed, WXLoginManager.Platform.loginUID);
                                return;
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    // Network errors, bad JSON and any status other than 1 all reach this line and
                    // schedule another try.
                    poller.postDelayed(poll, PollMillis);
                }
            }).execute(PlatformBase.GSDKUrl + "wxcheck?uuid=" + uuid);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        handler = NextHandler;
        NextHandler = null;
        setContentView(R.layout.activity_wx_login_picture);
        uuid = WXLoginManager.GetWXLoginAccountUUID();
        try
        {
            ((ImageView) findViewById(R.id.ivQRCode)).setImageBitmap(QRcode.createQRBitmap(PlatformBase.GSDKUrl + "wxscan?uuid=" + uuid, 400, 400));
        }
        catch (WriterException e)
        {
            e.printStackTrace();
        }
        poller.postDelayed(poll, PollMillis);
    }

    @Override
    public void onBackPressed()
    {
        Answer(EResultStatus.Cancelled, null);
    }

    @Override
    protected void onDestroy()
    {
        poller.removeCallbacks(poll);
        handler = null;
        super.onDestroy();
    }

    private void Answer(EResultStatus status, String userID)
    {
        AccountResultInfo resultInfo = new AccountResultInfo();
        resultInfo.Status = status;
        resultInfo.UserID = userID;
        handler.Callback(resultInfo);
        handler = null;
        poller.removeCallbacks(poll);
        finish();
    }
}
