/*
 * Serves as the shared base for a platform integration. Initialize reads the app's manifest
 * meta-data into the GSDK_* fields and picks the pay callback URLs. It then syncs a clock offset
 * with the server and starts the device, upgrade and WeChat-login helpers. Account, device and pay
 * calls go to AccountProvider, DeviceProvider or the IPayProvider from GetPayProvider, and each is
 * only logged as unavailable when missing. Identity checks and the pre-pay switch run as
 * HttpRequestTask requests whose callbacks write age, beforepayCheck and the static time offset.
 * Initialize must run first, because MainActivity, AppInfoBundle and the URLs are set only there.
 */
package com.garreren.gsdk.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.garreren.gsdk.core.account.IAccountProvider;
import com.garreren.gsdk.core.account.WXLogin.IWXLoginHandler;
import com.garreren.gsdk.core.account.WXLogin.SetIDCardActivity;
import com.garreren.gsdk.core.account.WXLogin.WXLoginManager;
import com.garreren.gsdk.core.account.bind.IBindHandler;
import com.garreren.gsdk.core.account.changePass.IChangePassHandler;
import com.garreren.gsdk.core.account.login.ILoginHandler;
import com.garreren.gsdk.core.account.regist.IRegistHandler;
import com.garreren.gsdk.core.account.restorePass.IRestorePassHandler;
import com.garreren.gsdk.core.device.EGetDeviceInfoStatus;
import com.garreren.gsdk.core.device.GetDeviceInfoResultInfo;
import com.garreren.gsdk.core.device.IDeviceProvider;
import com.garreren.gsdk.core.device.IGetDeviceInfoHandler;
import com.garreren.gsdk.core.mainUpgrade.MainUpgradeBase;
import com.garreren.gsdk.core.pay.IPayHandler;
import com.garreren.gsdk.core.pay.IPayProvider;
import com.garreren.gsdk.core.pay.IUpdateAge;
import com.garreren.gsdk.core.pay.PayInfo;
import com.garreren.gsdk.core.pay.PayResultInfo;
import com.garreren.gsdk.core.pay.checkOrder.ICheckOrderHandler;
import com.garreren.gsdk.core.pay.checkOrder.IReturnCheckOrder;
import com.yougu.base.util.CryptoUtil;
import com.yougu.base.util.EHttpResponseStatus;
import com.yougu.base.util.HttpRequestTask;
import com.yougu.base.util.HttpResponseInfo;
import com.yougu.base.util.IHttpRequestHandler;
import com.yougu.base.util.JudgeInternal;
import com.yougu.base.util.Util;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/// <summary>
/// 表示一个平台的基类
/// </summary>
public abstract class PlatformBase implements IPlatform
{
    /**
     * Static and public, so every instance shares it and any code can reassign it. Many methods
     * log under getClass().getSimpleName() instead, which names the concrete subclass rather than
     * this base class.
     */
    public static String TAG = PlatformBase.class.getSimpleName();

    /**
     * Each GSDK_ string starts as a placeholder. It stays if the matching manifest key is missing,
     * and SetGSDKAppInfo can later replace it with any non-empty value.
     */
    public String GSDK_PlatformID = "platform_id_not_set";
    public String GSDK_PlatformName = "platform_name_not_set";

    public String GSDK_ChannelName = "channel_name_not_set";
    /**
     * Age from the last identity check. It is -1 before a check and after a failed or rejected
     * one. It is 100 when the server reports status 1 or when CheckIDCard skips the check, and the
     * server's "data" value for status 2.
     */
    public int age = -1;


    /**
     * Assigned only in Initialize, and only when the game is not both HYSG and HYSGUSEGSDKPAY; in
     * that case it keeps its placeholder.
     */
    public String GSDK_CreateOrderURL = "gsdk_create_order_url_not_set";

    public String GSDK_PackageName = "package_name_not_set";
    public String GSDK_GameName = "game_name_not_set";
    public String GSDK_GameID = "game_id_not_set";
    public String GSDK_AuthKey = "auth_key_not_set";
    public String GSDK_PayKey = "pay_key_not_set";
    /**
     * Static, unlike the other GSDK_ fields, so the value from the latest Initialize or
     * SetGSDKAppInfo is seen by every instance.
     */
    public static String GSDK_Channel_ID= "channel_id_not_set";
    public String GSDK_Channel_Str;

    private boolean ALIHYSG;

    /**
     * When false, Initialize skips both the server clock sync and the pre-pay switch request, so
     * deltaTimeC2S stays 0.
     */
    private boolean IsInternal;


    private boolean isHYSG;
    private boolean isHYSGLoad;
    private boolean HYSGUSEGSDKPAY;
    public boolean HuanLvPay = false;
    /**
     * Initialize first derives IsInternal from this field's current value, then reads the manifest
     * value. If that value is true, a later step forces IsInternal to false.
     */
    public boolean SetIntranetChannel = false;

    public boolean UseAgeCheck = false;

    /**
     * Kept as a string and filled with String.valueOf of the manifest value. A manifest boolean
     * true therefore becomes "true" and turns on the pre-pay confirmation step.
     */
    private String PayTwoConfirmation ="false";

    private boolean OpenCheckOrder = false;

    public String GSDK_PayCallbackURL;

    public Activity MainActivity;
    public View MainView;

    public String Package_VersionName;
    public int Package_VersionCode;

    public String YiJieUserId="";

    public int CurLoginType = 0;//2-微信登录
    /**
     * Sent with CurLoginType as the uid and logintype query values, and also part of the token
     * hashes in TrySetIDCard and CheckIDCard.
     */
    public String loginUID = "";

    /**
     * Set from the GetSwitchBeforePay response: true only when the server's status is 1. A failed
     * or unparsable response leaves the previous value.
     */
    public boolean beforepayCheck;

    /**
     * Application meta-data from the manifest, read once in Initialize; every configuration key in
     * this class comes from it.
     */
    public Bundle AppInfoBundle;

    public IAccountProvider AccountProvider;
    public IDeviceProvider DeviceProvider;

    /**
     * Created with the instance, but only linked to this platform when Initialize calls its
     * Initialize.
     */
    public MainUpgradeBase MainUpgradeBase = new MainUpgradeBase();

    /**
     * Stored by SetReturnCheckOrder; UpdateAgeCallBack below is stored the same way by
     * SetUpdateAge.
     */
    public IReturnCheckOrder ReturnCheckOrderCallBack;

    public IUpdateAge UpdateAgeCallBack;



    public PlatformBase()
    {

        beforepayCheck =false;
    }

    @Override
    public void Initialize( Activity mainActivity, View mainView)
    {
        // These references must be set before anything else runs, since dialogs, intents, system
        // services and the WeChat login manager all use MainActivity.
        MainActivity = mainActivity;
        MainView = mainView;

        IsInternal = !SetIntranetChannel;
        Log.i(TAG,"Init: IsInternal:"+IsInternal);
        GSDK_PackageName = MainActivity.getApplicationContext().getPackageName();


        try
        {
            // GET_META_DATA is required for appInfo.metaData to be filled; without it the bundle
            // would be null.
            ApplicationInfo appInfo = mainActivity.getPackageManager().getApplicationInfo(mainActivity.getPackageName(), PackageManager.GET_META_DATA);
            AppInfoBundle = appInfo.metaData;

            PackageInfo packageInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);

            Package_VersionName = packageInfo.versionName;
            Package_VersionCode = packageInfo.versionCode;
            Log.i(getClass().getSimpleName(), "PackageVersionName:" + Package_VersionName +"\t PackageVersionCode"+Package_VersionCode);

            // Each key follows the same pattern: copy it if present, otherwise log and keep the
            // placeholder. Numeric keys use String.valueOf(get()) because a manifest value such as
            // 123 is stored as an Integer, and getString would return null for it.
            if (AppInfoBundle.containsKey("GSDK_GameName"))
            {
                GSDK_GameName = AppInfoBundle.getString("GSDK_GameName");
            }
            else
            {
                Log.e(TAG, "AndroidManifest中未找到配置:GSDK_GameName!");
            }

            if (AppInfoBundle.containsKey("GSDK_GameID"))
            {
                GSDK_GameID = String.valueOf(AppInfoBundle.get("GSDK_GameID"));
            }
            else
            {
                Log.e(TAG, "AndroidManifest中未找到配置:GSDK_GameID!");
            }

            if (AppInfoBundle.containsKey("GSDK_PlatformID"))
            {
                GSDK_PlatformID = String.valueOf(AppInfoBundle.get("GSDK_PlatformID"));
            }
            else
            {
                Log.e(TAG, "AndroidManifest中未找到配置:GSDK_PlatformID!");
            }

            if (AppInfoBundle.containsKey("GSDK_PlatformName"))
            {
                GSDK_PlatformName = AppInfoBundle.getString("GSDK_PlatformName");
            }
            else
            {
                Log.e(TAG, "AndroidManifest中未找到配置:GSDK_PlatformName!");
            }


            if (AppInfoBundle.containsKey("GSDK_ChannelName"))
            {
                GSDK_ChannelName = AppInfoBundle.getString("GSDK_ChannelName");
            }
            else
            {
                Log.e(TAG, "AndroidManifest中未找到配置:GSDK_ChannelName!");
            }

            if (AppInfoBundle.containsKey("GSDK_AuthKey"))
            {
                GSDK_AuthKey = String.valueOf(AppInfoBundle.get("GSDK_AuthKey"));
            }
            else
            {
                Log.e(TAG, "AndroidManifest中未找到配置:GSDK_AuthKey!");
            }


            if (AppInfoBundle.containsKey("GSDK_PayKey"))
            {
                GSDK_PayKey = String.valueOf(AppInfoBundle.get("GSDK_PayKey"));
            }
            else
            {
                Log.e(TAG, "AndroidManifest中未找到配置:GSDK_PayKey!");
            }


            if (AppInfoBundle.containsKey("GSDK_Channel_ID"))
            {
                GSDK_Channel_ID = String.valueOf(AppInfoBundle.get("GSDK_Channel_ID"));
            }
            else
            {
                Log.e(TAG, "AndroidManifest中未找到配置:GSDK_Channel_ID!");
            }


            Log.i(getClass().getSimpleName(), "GSDK_GameName:" + GSDK_GameName + "\t GSDK_GameID:" + GSDK_GameID );
            Log.i(getClass().getSimpleName(), "GSDK_PlatformName:" + GSDK_PlatformName + "\t GSDK_PlatformID:" + GSDK_PlatformID);
            Log.i(getClass().getSimpleName(), "GSDK_ChannelName:"+GSDK_ChannelName +"\t GSDK_Channel_ID:"+ GSDK_Channel_ID);


            //根据配置判断是否是HYSG游戏
                isHYSG = AppInfoBundle.containsKey("HYSG");
                Log.i(getClass().getSimpleName(), "isHYSG---- : " + isHYSG);

                // These three flags depend only on whether the key is present, so any value, even
                // false, turns them on.
                HYSGUSEGSDKPAY = AppInfoBundle.containsKey("HYSGUSEGSDKPAY");

                ALIHYSG = AppInfoBundle.containsKey("ALIHYSG");
                Log.i(getClass().getSimpleName(), "HYSGUSEGSDKPAY---- : " + HYSGUSEGSDKPAY+";ALIHYSG"+ALIHYSG);

                // Example: with both HYSG and HYSGUSEGSDKPAY present and platform name "ABC", the
                // callback URL is the partner path ending in "abc" and GSDK_CreateOrderURL stays
                // unset. Otherwise both URLs use the api host, and the callback path ends with the
                // game ID and then the platform ID.
                if (isHYSG&&HYSGUSEGSDKPAY)
                {
                    GSDK_PayCallbackURL ="http://pay.partner.example/pay/callback/"+GSDK_PlatformName.toLowerCase();
                }
                else {
                    GSDK_CreateOrderURL = "http://api.service.example/pay/create";
                    GSDK_PayCallbackURL = "http://api.service.example/pay/callback/" + GSDK_GameID + "/" + GSDK_PlatformID;
                }

            // Without this key PayTwoConfirmation keeps "false", so confirmation is off by
            // default.
            if (AppInfoBundle.containsKey("Pay_Two_Confirmation"))
            {
                PayTwoConfirmation = String.valueOf(AppInfoBundle.get("Pay_Two_Confirmation"));
            }
            Log.i(getClass().getSimpleName(),"Pay_Two_Confirmation :"+PayTwoConfirmation);



            // The boolean flags here use getBoolean with a default of false, so a missing key and
            // an explicit false behave the same.
            if (AppInfoBundle.containsKey("SetIntranetChannel"))
            {
                SetIntranetChannel = AppInfoBundle.getBoolean("SetIntranetChannel", false);
            }
            else
            {
                SetIntranetChannel = false;
            }

            if (AppInfoBundle.containsKey("HuanLvPay"))
            {
                HuanLvPay = AppInfoBundle.getBoolean("HuanLvPay", false);
            }

            if (AppInfoBundle.containsKey("OpenCheckOrder"))
            {
                OpenCheckOrder = AppInfoBundle.getBoolean("OpenCheckOrder", false);
            }


            if (AppInfoBundle.containsKey("UseAgeCheck"))
            {
                UseAgeCheck = AppInfoBundle.getBoolean("UseAgeCheck", false);
            }
            else
            {
                Log.w(TAG, "AndroidManifest中未找到配置:UseAgeCheck!");
                UseAgeCheck = false;
            }



        }
        catch(PackageManager.NameNotFoundException e1)
        {
            // On this failure the fields keep whatever was read before the exception, and the code
            // after the block still runs.
            e1.printStackTrace();
        }

        // Forces external mode for the named platform or when the manifest set SetIntranetChannel.
        // It also clears JudgeInternal.isNetWork, which turns off the time sync and the switch
        // request below.
        if (GSDK_PlatformName.equals("liantongINTV") || SetIntranetChannel)
        {
            IsInternal = false;
            JudgeInternal.isNetWork = false;
        }

        // isHYSGLoad decides which of the two sync branches runs; they cannot both run. Only the
        // branch without HYSGLoad also fetches the pre-pay switch.
        isHYSGLoad = AppInfoBundle.containsKey("HYSGLoad");

        Log.i(getClass().getSimpleName(),"IsInternal : "+IsInternal);
        Log.i(getClass().getSimpleName(),"isHYSGLoad : "+isHYSGLoad);
        Log.i(getClass().getSimpleName(),"UseAgeCheck : "+UseAgeCheck);

        if(IsInternal&&isHYSGLoad)
        {
            // The indeterminate dialog stays up until the timestamp reply arrives; the callback
            // dismisses it on both success and failure.
            final ProgressDialog dialog = ProgressDialog.show(MainActivity, "初始化", "连接中...", true);

            Log.i(TAG, "***是花样三国-Initialize:接口-gsdk-Start Time："+System.currentTimeMillis());
            Log.i(getClass().getSimpleName(), "GSDK 开始获取服务器时间戳");
            HttpRequestTask task = new HttpRequestTask(new IHttpRequestHandler()
            {
                @Override
                public void Callback(HttpResponseInfo httpResponseInfo)
                {
                    // Example: the server returns "1000" while local time is 990 seconds, so
                    // deltaTimeC2S becomes 10. A non-number reply sets both times equal, so the
                    // delta computed right after is 0. An empty or failed reply also gives 0, so
                    // server time equals local time.
                    if (httpResponseInfo.Status == EHttpResponseStatus.Succeed && !Util.StringIsNullOrEmpty(httpResponseInfo.Content))
                    {
                        localTimeWhenSync = System.currentTimeMillis() / 1000;
                        try {
                            serverTimeWhenSync = Long.valueOf(httpResponseInfo.Content);
                        }
                        catch (NumberFormatException e) {
                            e.printStackTrace();
                            Log.e(TAG, "server time api return not number, use local time instead!");
                            serverTimeWhenSync = localTimeWhenSync;
                            deltaTimeC2S = 0;
                        }
                        deltaTimeC2S = serverTimeWhenSync - localTimeWhenSync;
                        Log.i("INFO", "服务器时间:" + httpResponseInfo.Content);
                    }
                    else
                    {
                        Log.e(getClass().getSimpleName(), "获取服务器时间为空,通常是域名无法解析造成!采用本地时间");
                        localTimeWhenSync = System.currentTimeMillis() / 1000;
                        serverTimeWhenSync = localTimeWhenSync;
                        deltaTimeC2S = 0;
                    }
                    Log.i(TAG,"***-Initialize:接口-gsdk-End Time："+System.currentTimeMillis());

                    if (dialog != null && dialog.isShowing())
                    {
                        dialog.dismiss();
                    }

                }
            });
            task.execute("http://api.service.example/api/gettimestamp");

        }


        // Same sync as above but without a dialog, so the game is not blocked while the timestamp
        // is fetched.
        if(IsInternal&&!isHYSGLoad)
        {
            Log.i(TAG, "***不是花样三国-Initialize:接口-gsdk-Start Time："+System.currentTimeMillis());
            Log.i(getClass().getSimpleName(), "GSDK 开始获取服务器时间戳");
            HttpRequestTask task = new HttpRequestTask(new IHttpRequestHandler()
            {
                @Override
                public void Callback(HttpResponseInfo httpResponseInfo)
                {
                    if (httpResponseInfo.Status == EHttpResponseStatus.Succeed && !Util.StringIsNullOrEmpty(httpResponseInfo.Content))
                    {
                        localTimeWhenSync = System.currentTimeMillis() / 1000;
                        try {
                            serverTimeWhenSync = Long.valueOf(httpResponseInfo.Content);
                        }
                        catch (NumberFormatException e) {
                            e.printStackTrace();
                            Log.e(TAG, "server time api return not number, use local time instead!");
                            serverTimeWhenSync = localTimeWhenSync;
                            deltaTimeC2S = 0;
                        }
                        deltaTimeC2S = serverTimeWhenSync - localTimeWhenSync;
                        Log.i("INFO", "服务器时间:" + httpResponseInfo.Content);
                    }
                    else
                    {
                        Log.e(getClass().getSimpleName(), "获取服务器时间为空,通常是域名无法解析造成!采用本地时间");
                        localTimeWhenSync = System.currentTimeMillis() / 1000;
                        serverTimeWhenSync = localTimeWhenSync;
                        deltaTimeC2S = 0;
                    }
                    Log.i(TAG,"***-Initialize:接口-gsdk-End Time："+System.currentTimeMillis());

                }
            });
            task.execute("http://api.service.example/api/gettimestamp");

        }

        // Separate from the sync block but uses the same condition, so the switch is fetched only
        // in internal mode without HYSGLoad.
        if(IsInternal&&!isHYSGLoad)
        {
            GetSwitchBeforePay();

        }




        // The device provider is initialized only if it was assigned before Initialize was called.
        if (DeviceProvider != null)
        {
            Log.i(getClass().getSimpleName(), "GSDK 开始初始化-DeviceProvider");
            DeviceProvider.Initialize();
            Log.i(getClass().getSimpleName(), "GSDK 初始化完成-DeviceProvider");
        }

        // These run last, after the manifest fields, URLs and mode flags have been set.
        MainUpgradeBase.Initialize(this);
        //初始化微信登陆
        WXLoginManager.Initialize(MainActivity,MainView,this);



    }






    /**
     * Goes through the running app processes and kills each one except the current one. It kills
     * the current process last, because killing itself first would end the loop before the others
     * are handled.
     */
    public void KillProcess()
    {
        Log.i("KillProcess", "killprocessStart");
        ActivityManager activityManager = (ActivityManager) MainActivity.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : processes)
        {
            if(runningAppProcessInfo.pid != android.os.Process.myPid())
            {
                android.os.Process.killProcess(runningAppProcessInfo.pid);
            }

        }
        // 杀死该应用进程
        android.os.Process.killProcess(android.os.Process.myPid());

    }



    /**
     * These lifecycle hooks do nothing here; subclasses override the ones they need.
     */
    @Override
    public void Deinitialize()
    {
    }

    @Override
    public void OnMainActivityStop()
    {
    }

    @Override
    public void OnMainActivityDestroy()
    {
    }

    @Override
    public void OnGameStarted()
    {
    }

    @Override
    public void OnGameEnding()
    {
    }

    /// <summary>
    /// 切换微信登录账号UUID
    /// </summary>
    public void ChangeWXLoginAccountUUID(){
        WXLoginManager.ChangeWXLoginAccountUUID();
    }

    /// <summary>
    /// 开始获取设备信息
    /// </summary>
    /// <param name="handler">
    /// 异步调用结果回调句柄
    /// </param>
    public void StartGetDeviceInfo( IGetDeviceInfoHandler handler)
    {
        // Unlike the account and pay methods, the handler always gets an answer: without a
        // DeviceProvider it is called at once with ProviderNotAvailable status.
        Log.i(getClass().getSimpleName(), "StartGetDeviceInfo called");

        if (DeviceProvider != null)
        {
            DeviceProvider.StartGetDeviceInfo( handler);
        }
        else
        {
            Log.w("PLATFORM", "DeviceProvider not available!");
            GetDeviceInfoResultInfo result = new GetDeviceInfoResultInfo();
            result.Status = EGetDeviceInfoStatus.ProviderNotAvailable;
            handler.Callback(result);
        }
    }

    /// <summary>
    /// 立即获取设备信息
    /// </summary>
    /// <returns>函数执行结果</returns>
    public GetDeviceInfoResultInfo GetDeviceInfo()
    {
        Log.i(getClass().getSimpleName(), "GetDeviceInfo called");

        // The fallback branch always creates a result object, so without a provider callers check
        // Status rather than getting null.
        GetDeviceInfoResultInfo result = null;

        if (DeviceProvider !=null)
        {
            result = DeviceProvider.GetDeviceInfo();
        }
        else
        {
            Log.w("PLATFORM", "DeviceProvider not available!");
            result = new GetDeviceInfoResultInfo();
            result.Status = EGetDeviceInfoStatus.ProviderNotAvailable;
        }

        return result;
    }

    public void StartCheckOrder(PayInfo payInfo,String orderIDStr,ICheckOrderHandler handler)
    {
        Log.i(getClass().getSimpleName(), "StartCheckOrder called");

        // If GetPayProvider returns null, only a warning is logged and the handler is never
        // called, so the caller gets no result.
        IPayProvider  payProvider = GetPayProvider(payInfo);

        if (payProvider != null)
        {
            payProvider.StartCheckOrder(orderIDStr,handler);
        }
        else
        {
            Log.w("PLATFORM", "PayProvider not available!");
        }

    }


    /// <summary>
    /// 开始微信登录
    /// </summary>
    /// <param name="handler">异步调用结果回调句柄</param>
    public void StartWXLoginWithGUI(IWXLoginHandler handler)
    {
        // Delegates straight to the manager with no provider check; the manager is set up by
        // Initialize.
        WXLoginManager.startWXLoginAccount(handler);
    }


    /// <summary>
    /// 开始登录
    /// </summary>
    /// <param name="handler">异步调用结果回调句柄</param>
    public void StartLoginWithGUI(ILoginHandler handler)
    {
        Log.i(getClass().getSimpleName(), "StartLoginWithGUI called");

        // All the account methods below follow this pattern: with no provider, a warning is logged
        // and the handler is never called.
        if (AccountProvider != null)
        {
            AccountProvider.StartLoginWithGUI(handler);
        }
        else
        {
            Log.w("PLATFORM", "AccountProvider not available!");
        }
    }

    /// <summary>
    /// 开始绑定
    /// </summary>
    /// <param name="handler">异步调用结果回调句柄</param>
    public void StartBindWithGUI( IBindHandler handler)
    {
        Log.i(getClass().getSimpleName(), "StartBindWithGUI called");

        if (AccountProvider != null)
        {
            AccountProvider.StartBindWithGUI(handler);
        }
        else
        {
            Log.w("PLATFORM", "AccountProvider not available!");
        }
    }

    /// <summary>
    /// 开始注册
    /// </summary>
    /// <param name="handler">异步调用结果回调句柄</param>
    public void StartRegistWithGUI(IRegistHandler handler)
    {
        if (AccountProvider != null)
        {
            AccountProvider.StartRegistWithGUI(handler);
        }
        else
        {
            Log.w("PLATFORM", "AccountProvider not available!");
        }
    }

    /// <summary>
    /// 开始找回密码
    /// </summary>
    /// <param name="handler">异步调用结果回调句柄</param>
    public void StartRestorePassWithGUI(IRestorePassHandler handler)
    {
        if (AccountProvider != null)
        {
            AccountProvider.StartRestorePassWithGUI(handler);
        }
        else
        {
            Log.w("PLATFORM", "AccountProvider not available!");
        }
    }

    /// <summary>
    /// 开始改密
    /// </summary>
    /// <param name="handler">异步调用结果回调句柄</param>
    public void StartChangePassWithGUI(IChangePassHandler handler)
    {
        if (AccountProvider != null)
        {
            AccountProvider.StartChangePassWithGUI(handler);
        }
        else
        {
            Log.w("PLATFORM", "AccountProvider not available");
        }
    }

    /// <summary>
    /// 获取sdk是否开启漏单查询
    /// </summary>
    public boolean GetIsOpenCheckOrder(){
        // Reflects the OpenCheckOrder manifest key, which is false when absent.
        Log.i(TAG,"GetIsOpenCheckOrder: OpenCheckOrder:"+OpenCheckOrder);
        return OpenCheckOrder;
    }

    /*
    AndroidManifest.xml 中 Pay_Two_Confirmation 的值为"true"时，表示支付前需二次确认
    */

    public boolean GetIsPayTwoConfirmation(){
        // Null-safe and case-sensitive, so "True" does not enable confirmation.
        return PayTwoConfirmation!=null && PayTwoConfirmation.equals("true");
    }


    /// <summary>
    /// 开始提交支付
    /// </summary>
    /// <param name="payInfo">支付信息</param>
    /// <param name="handler">异步调用结果回调句柄</param>
    public void StartPayWithGUI(final PayInfo payInfo, final IPayHandler handler)
    {
        Log.i(getClass().getSimpleName(), "StartPayWithGUI called");

        // The provider is looked up before the confirmation choice, so a missing provider also
        // skips the confirmation dialog.
        IPayProvider  payProvider = GetPayProvider(payInfo);

        if (payProvider != null)
        {

            // With confirmation on, payment starts only from the dialog's callback through
            // BeforPayOverCallBack, and the callback's result argument is ignored. The original
            // handler is also passed to ShowInfoBeforPay.
            if(PayTwoConfirmation!=null && PayTwoConfirmation.equals("true")){

                BaseBeforPayActivity.ShowInfoBeforPay(MainActivity, payInfo, handler, new IPayHandler() {
                    @Override
                    public void Callback(PayResultInfo payResultInfo) {
                        BeforPayOverCallBack(payInfo,handler);
                    }
                });

            }else {

                payProvider.StartPayWithGUI(payInfo, handler);

            }
        }
        else
        {
            Log.w("PLATFORM", "PayProvider not available!");
        }
    }

    /*
      支付前二次确认框被用户确认后，再调用支付
    * */
    public void BeforPayOverCallBack(PayInfo payInfo, IPayHandler handler){
        // Looks up the provider again rather than reusing the one found in StartPayWithGUI, so it
        // uses whatever GetPayProvider returns at confirmation time.
        Log.i(PlatformBase.class.getClass().getSimpleName(),"BeforPayOverCallBack called");
        IPayProvider  payProvider = GetPayProvider(payInfo);
        if (payProvider != null)
        {
            payProvider.StartPayWithGUI(payInfo, handler);
        }
        else
        {
            Log.w("PLATFORM", "PayProvider not available!");
        }
    }


    @Override
    public boolean CreateQrPng(String url,int widthPix,int heightPix,String filePath,String fileName)
    {
        Log.i(TAG, "CreateQrPng: start");

        // Example: filePath "qr" and fileName "code" give "/qr" and "/code.png". These go with
        // MainActivity to QRcode.createQRImage, and its boolean is returned unchanged.
        String path =File.separator+filePath;
        String fName =File.separator+fileName+".png";
        return  QRcode.createQRImage(url,widthPix,heightPix,path,fName,MainActivity);

    }

    /// <summary>
    /// 获取服务器时间戳(秒)
    /// 在本地时间上加上与服务器同步得到的时间差
    /// </summary>
    public long GetServerTimeStamp()
    {
        Log.i(getClass().getSimpleName(), "GetServerTimeStamp called");
        // Example: with a synced delta of 10, a local time of 1500 seconds gives 1510. Before any
        // sync the delta is 0, so this equals local time. It uses the same formula as
        // getSvrTimeInSecond.
        return System.currentTimeMillis() / 1000 + deltaTimeC2S;
    }

    public boolean ALIHYSG()
    {
        return ALIHYSG;
    }

    /// 判断游戏是否为HYSG游戏
    public boolean IsHYSG()
    {
        return isHYSG;
    }

    public boolean isHYSGUSEGSDKPAY()
    {
        return HYSGUSEGSDKPAY;
    }

    /// <summary>
    /// 获取GSDKAppInfo
    /// </summary>
    public GSDKAppInfo GetGSDKAppInfo()
    {
        // Builds a new snapshot of the current fields each call; GSDK_CreateOrderURL and the
        // feature flags are not included.
        GSDKAppInfo appInfo = new GSDKAppInfo();

        appInfo.Package_VersionName = Package_VersionName;
        appInfo.Package_VersionCode = Package_VersionCode;

        appInfo.GSDK_PlatformID = GSDK_PlatformID;
        appInfo.GSDK_PlatformName = GSDK_PlatformName;
        appInfo.GSDK_PayCallbackURL = GSDK_PayCallbackURL;


        appInfo.GSDK_PackageName = GSDK_PackageName;
        appInfo.GSDK_GameName = GSDK_GameName;
        appInfo.GSDK_GameID = GSDK_GameID;
        appInfo.GSDK_AuthKey = GSDK_AuthKey;
        appInfo.GSDK_PayKey = GSDK_PayKey;

        appInfo.GSDK_Channel_ID = GSDK_Channel_ID;
        appInfo.GSDK_ChannelName =GSDK_ChannelName;

        return appInfo;
    }


    /// <summary>
    /// 设置GSDKAppInfo
    /// </summary>
    public void SetGSDKAppInfo(GSDKAppInfo gSDKAppInfo)
    {
        // Only non-empty strings and a non-zero version code overwrite. A partly filled info
        // therefore changes just those fields and can never clear one.
        if (!Util.StringIsNullOrEmpty(gSDKAppInfo.Package_VersionName))
        {
            Package_VersionName = gSDKAppInfo.Package_VersionName;
        }

        if (gSDKAppInfo.Package_VersionCode != 0)
        {
            Package_VersionCode = gSDKAppInfo.Package_VersionCode;
        }

        if (!Util.StringIsNullOrEmpty(gSDKAppInfo.GSDK_PlatformID))
        {
            GSDK_PlatformID = gSDKAppInfo.GSDK_PlatformID;
        }

        if (!Util.StringIsNullOrEmpty(gSDKAppInfo.GSDK_PlatformName))
        {
            GSDK_PlatformName = gSDKAppInfo.GSDK_PlatformName;
        }

        if (!Util.StringIsNullOrEmpty(gSDKAppInfo.GSDK_PayCallbackURL))
        {
            GSDK_PayCallbackURL = gSDKAppInfo.GSDK_PayCallbackURL;
        }

        if (!Util.StringIsNullOrEmpty(gSDKAppInfo.GSDK_PackageName))
        {
            GSDK_PackageName = gSDKAppInfo.GSDK_PackageName;
        }

        if (!Util.StringIsNullOrEmpty(gSDKAppInfo.GSDK_GameName))
        {
            GSDK_GameName = gSDKAppInfo.GSDK_GameName;
        }

        if (!Util.StringIsNullOrEmpty(gSDKAppInfo.GSDK_GameID))
        {
            GSDK_GameID = gSDKAppInfo.GSDK_GameID;
        }

        if (!Util.StringIsNullOrEmpty(gSDKAppInfo.GSDK_AuthKey))
        {
            GSDK_AuthKey = gSDKAppInfo.GSDK_AuthKey;
        }

        if (!Util.StringIsNullOrEmpty(gSDKAppInfo.GSDK_PayKey))
        {
            GSDK_PayKey = gSDKAppInfo.GSDK_PayKey;
        }

        if (!Util.StringIsNullOrEmpty(gSDKAppInfo.GSDK_Channel_ID))
        {
            GSDK_Channel_ID = gSDKAppInfo.GSDK_Channel_ID;
        }

        if (!Util.StringIsNullOrEmpty(gSDKAppInfo.GSDK_ChannelName))
        {
            // The pre-pay switch query uses the channel name and game ID, so a new channel name
            // triggers a fresh request. This request runs regardless of IsInternal.
            GSDK_ChannelName = gSDKAppInfo.GSDK_ChannelName;
            GetSwitchBeforePay();
        }
    }


    /// <summary>
    /// 指示是否支持平台内置账号系统
    /// </summary>
    @Override
    public boolean SupportPlatformAccount()
    {
        return (AccountProvider != null);
    }

    /// <summary>
    /// 获取账号提供者类名
    /// </summary>
    @Override
    public String GetAccountProviderName()
    {
        // Has no null check, so call it only when SupportPlatformAccount returns true.
        return AccountProvider.getClass().getSimpleName();
    }

    public String GetYiJieUseId()
    {
        return YiJieUserId;
    }

    public void SetReturnCheckOrder(IReturnCheckOrder handler){
        ReturnCheckOrderCallBack=handler;
    }
    public void SetUpdateAge(IUpdateAge handler){
        UpdateAgeCallBack=handler;
    }


    /**
     * By default the platform has no exit flow: platformExitGame does nothing and never calls
     * callBack. A subclass that overrides one of these should override the other too.
     */
    public boolean hasPlatformExitGame()
    {
        return false;
    }

    public void platformExitGame(BoolCallBack callBack)
    {

    }

    public void TrySetIDCard(Context context, String idcard, String idname, final IActionListener listener)
    {
        // The dialog is shown on the given context and dismissed first thing in the callback,
        // whatever the outcome.
        final ProgressDialog dialog = ProgressDialog.show(context, "身份认证", "身份验证中...", true);
        HttpRequestTask task = new HttpRequestTask(new IHttpRequestHandler()
        {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo)
            {
                dialog.dismiss();
                // A transport failure reports -1 with whatever content the response carries.
                if (httpResponseInfo.Status != EHttpResponseStatus.Succeed)
                {
                    listener.Callback(-1, httpResponseInfo.Content);
                }
                else
                {
                    // age is reset before parsing, so a rejected or failed card leaves -1. Only
                    // status 1 (age 100) and status 2 (age from "data") change it.
                    age = -1;
                    JSONTokener jsonTokener = new JSONTokener(httpResponseInfo.Content);
                    try {
                        JSONObject msgObj = (JSONObject) jsonTokener.nextValue();
                        int statusCode = msgObj.getInt("status");
                        // Most status codes go to the listener unchanged. -300, any unlisted code
                        // and parse failures are reported as -1. The raw content is always passed
                        // along.
                        switch (statusCode)
                        {
                            case 0:
                            {
                                listener.Callback(statusCode, httpResponseInfo.Content);
                                break;
                            }
                            case 1:
                            {
                                age = 100;
                                listener.Callback(statusCode, httpResponseInfo.Content);
                                break;
                            }
                            case 2:
                            {
                                age = msgObj.getInt("data");
                                listener.Callback(statusCode, httpResponseInfo.Content);
                                break;
                            }
                            case -10:
                            {
                                listener.Callback(statusCode, httpResponseInfo.Content);
                                break;
                            }
                            case -50:
                            {
                                listener.Callback(statusCode, httpResponseInfo.Content);
                                break;
                            }
                            case -100:
                            {
                                listener.Callback(statusCode, httpResponseInfo.Content);
                                break;
                            }
                            case -300:
                            {
                                listener.Callback(-1, httpResponseInfo.Content);
                                break;
                            }
                            case -400:
                            {
                                listener.Callback(statusCode, httpResponseInfo.Content);
                                break;
                            }
                            default:
                            {
                                listener.Callback(-1, httpResponseInfo.Content);
                                break;
                            }
                        }
                    }
                    catch (JSONException | ClassCastException e) {
                        e.printStackTrace();
                        listener.Callback(-1, httpResponseInfo.Content);
                    }
                }
            }
        });
        // The token is the MD5 of the values joined in this order: login type, uid, card, name,
        // time. Example: type 2, uid "u7" and time 1000 give "2u7" + idcard + idname + "1000". The
        // time comes from the clock adjusted by the synced offset.
        long time = getSvrTimeInSecond();
        String token = CryptoUtil.MD5(CurLoginType+loginUID+idcard+idname+time);
        task.execute(GSDKUrl+"setidcard?logintype="+CurLoginType+"&uid="+loginUID+"&idcard="+idcard+"&idname="+idname+"&time="+time+"&token="+token);
    }

    public void CheckIDCard(final BoolCallBack listener,final boolean beforepay)
    {
        // When the game is neither HYSG nor using the age check, no request is sent: age becomes
        // 100 and the listener gets true at once.
        if (!IsHYSG()&&!UseAgeCheck)
        {
            age = 100;
            listener.Callback(true);
            Log.i(TAG,"sg游戏 不验证身份");
        }
        else
        {
            final ProgressDialog dialog = ProgressDialog.show(MainActivity, "身份认证", "验证中...", true);
            HttpRequestTask task = new HttpRequestTask(new IHttpRequestHandler()
            {
                @Override
                public void Callback(HttpResponseInfo httpResponseInfo)
                {
                    dialog.dismiss();
                    if (httpResponseInfo.Status != EHttpResponseStatus.Succeed)
                    {
                        listener.Callback(false);
                    }
                    else
                    {
                        // Statuses 1 and 2 pass, with age 100 or the "data" value. Status 0, -100,
                        // unlisted codes, transport failures and parse failures report false and
                        // leave age at -1.
                        age = -1;
                        JSONTokener jsonTokener = new JSONTokener(httpResponseInfo.Content);
                        try {
                            JSONObject msgObj = (JSONObject) jsonTokener.nextValue();
                            int status = msgObj.getInt("status");
                            switch (status)
                            {
                                case 0:
                                {
                                    listener.Callback(false);
                                    break;
                                }
                                case 1:
                                {
                                    age = 100;
                                    listener.Callback(true);
                                    break;
                                }
                                case 2:
                                {
                                    age = msgObj.getInt("data");
                                    listener.Callback(true);
                                    break;
                                }
                                case -100:
                                {
                                    listener.Callback(false);
                                    break;
                                }
                                case -200:
                                {       //打开身份证设置界面
                                    // For WeChat login the account UUID is switched first.
                                    // SetIDCardActivity is then opened and handed the listener
                                    // through its static callback field, so the listener is not
                                    // called here.
                                    if(CurLoginType==2)
                                    WXLoginManager.ChangeWXLoginAccountUUID();

                                    Intent intent = new Intent(MainActivity, SetIDCardActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    MainActivity.startActivity(intent);
                                    SetIDCardActivity.callback = listener;
                                    break;
                                }
                                default:
                                {
                                    listener.Callback(false);
                                    break;
                                }
                            }
                        }
                        catch (JSONException | ClassCastException e) {
                            e.printStackTrace();
                            listener.Callback(false);
                        }
                    }
                }
            });
            long time = getSvrTimeInSecond();
            // The token hashes login type, uid, game ID and time. The channel and the beforepay
            // flag are sent but not hashed; beforepay only adds beforepay=1 to the query.
            String token = CryptoUtil.MD5(CurLoginType+loginUID+GSDK_GameID+time);
            if (beforepay)
            {
                task.execute(GSDKUrl+"checkidcardbygame?logintype="+CurLoginType+"&uid="+loginUID+"&channel="+GSDK_ChannelName+"&gid="+GSDK_GameID+"&beforepay=1" + "&time=" + time + "&token=" + token);
            }
            else
            {
                task.execute(GSDKUrl+"checkidcardbygame?logintype="+CurLoginType+"&uid="+loginUID+"&channel="+GSDK_ChannelName+"&gid="+GSDK_GameID + "&time=" + time + "&token=" + token);
            }

        }
    }


    /**
     * Static clock-sync state shared by every instance. The Initialize callbacks write it, and the
     * time getters read only deltaTimeC2S.
     */
    private static long serverTimeWhenSync = 0;
    private static long localTimeWhenSync = 0;
    public static long deltaTimeC2S = 0;
    /**
     * Base for the account endpoints; the setidcard, checkidcardbygame and BeforePay paths are
     * appended to it.
     */
    public static String GSDKUrl = "http://api.service.example/account/";

    /**
     * The result goes into beforepayCheck. On any failure the flag keeps its value, which is false
     * from the constructor unless it was set before.
     */
    private void GetSwitchBeforePay()
    {
        Log.i(getClass().getSimpleName(), "GSDK 开始获取支付前验证开关");

        HttpRequestTask task = new HttpRequestTask(new IHttpRequestHandler()
        {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                if (httpResponseInfo.Status == EHttpResponseStatus.Succeed)
                {
                    JSONTokener jsonTokener = new JSONTokener(httpResponseInfo.Content);
                    try {
                        JSONObject msgObj = (JSONObject) jsonTokener.nextValue();
                        // A missing "status" key throws JSONException, which is caught, so the
                        // flag stays unchanged.
                        beforepayCheck = msgObj.getInt("status")==1;
                    }
                    catch (JSONException | ClassCastException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        task.execute(GSDKUrl+"BeforePay?channel="+GSDK_ChannelName+"&gid="+GSDK_GameID);
    }


    public static long getSvrTimeInSecond()
    {
        // Static, so code without a platform instance can read server-adjusted seconds; gives the
        // same result as GetServerTimeStamp, without the log line.
        return System.currentTimeMillis() / 1000 + deltaTimeC2S;
    }
}
