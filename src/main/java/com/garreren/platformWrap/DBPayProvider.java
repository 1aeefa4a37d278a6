/*
 * Pays through a store activity in two steps. StartPayWithGUI asks the server to create an order,
 * signing the request with an MD5 over the game, platform, user, product, price, time and pay key.
 * On success it remembers the handler and order ID and starts DBPayActivity for a result. The host
 * routes that result to OnPayResult, which answers the stored handler once. StartCheckOrder
 * separately asks whether an order has been paid. Field unwraps the server's JSON reply, which
 * holds a status plus a payload.
 */
package com.garreren.platformWrap;

import android.content.Intent;
import android.util.Log;

import com.dbpay.DBPayActivity;
import com.garreren.gsdk.core.EResultStatus;
import com.garreren.gsdk.core.pay.IPayHandler;
import com.garreren.gsdk.core.pay.IPayProvider;
import com.garreren.gsdk.core.pay.PayInfo;
import com.garreren.gsdk.core.pay.PayResultInfo;
import com.garreren.gsdk.core.pay.checkOrder.ICheckOrderHandler;
import com.yougu.base.util.CryptoUtil;
import com.yougu.base.util.EHttpResponseStatus;
import com.yougu.base.util.HttpRequestTask;
import com.yougu.base.util.HttpResponseInfo;
import com.yougu.base.util.IHttpRequestHandler;

import org.json.JSONException;
import org.json.JSONObject;

/// <summary>
/// 电视商店支付: 在服务器创建订单, 再打开商店的支付界面
/// </summary>
public class DBPayProvider implements IPayProvider
{
    /**
     * Request code for startActivityForResult, so the host can recognize the result of the store
     * activity.
     */
    public static final int DBPay_RequestCode = 0x4442;
    public static final String CheckOrderURL = "http://api.service.example/pay/check";

    private Platform platform;
    /**
     * payHandler and payOrderID hold the one payment in progress. Starting another payment before
     * the result arrives replaces both.
     */
    private IPayHandler payHandler;
    private String payOrderID;

    public DBPayProvider(Platform platform)
    {
        this.platform = platform;
    }

    public void Initialize()
    {
        Log.i(getClass().getSimpleName(), "Initialize");
    }

    /// <summary>
    /// 创建订单, 成功后打开商店的支付界面; 结果由 OnPayResult 回调
    /// </summary>
    @Override
    public void StartPayWithGUI(final PayInfo payInfo, final IPayHandler handler)
    {
        long time = Platform.getSvrTimeInSecond();
        // The same time value goes into both the signature and the query, so they agree. The price
        // is rendered the way Java prints a float, for example 6.0f becomes "6.0", in both places.
        String sign = CryptoUtil.MD5(platform.GSDK_GameID + platform.GSDK_PlatformID + platform.loginUID + payInfo.ProductID + payInfo.Price + time + platform.GSDK_PayKey);
        HttpRequestTask task = new HttpRequestTask(new IHttpRequestHandler()
        {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo)
            {
                String orderID = Field(httpResponseInfo, "data");
                // A failed request, a status other than 1, or bad JSON all give null. In that case
                // the game gets Failed with no order ID, and no store screen opens.
                if (orderID == null)
                {
                    Answer(handler, EResultStatus.Failed, null);
                    return;
                }
                payHandler = handler;
                payOrderID = orderID;
                Intent intent = new Intent(platform.MainActivity, DBPayActivity.class);
                intent.putExtra("ProductID", payInfo.ProductID);
                intent.putExtra("ProductName", payInfo.ProductName);
                intent.putExtra("Price", String.valueOf(payInfo.Price));
                intent.putExtra("OrderID", orderID);
                intent.putExtra("CallbackURL", platform.GSDK_PayCallbackURL);
                platform.MainActivity.startActivityForResult(intent, DBPay_RequestCode);
            }
        });
        task.execute(platform.GSDK_CreateOrderURL + "?gid=" + platform.GSDK_GameID + "&pid=" + platform.GSDK_PlatformID + "&channel=" + platform.GSDK_ChannelName
                + "&uid=" + platform.loginUID + "&productid=" + payInfo.ProductID + "&price=" + payInfo.Price + "&time=" + time + "&sign=" + sign);
    }

    /// <summary>
    /// 商店支付界面的结果: back 为 1 表示已支付
    /// </summary>
    public void OnPayResult(int back)
    {
        if (payHandler != null)
        {
            IPayHandler handler = payHandler;
            payHandler = null;
            // Cleared before answering, so a repeated result is ignored. Any back value other than
            // 1, for example 0, reports Failed with the remembered order ID.
            Answer(handler, back == 1 ? EResultStatus.Succeed : EResultStatus.Failed, payOrderID);
        }
    }

    /// <summary>
    /// 查询订单是否已支付
    /// </summary>
    @Override
    public void StartCheckOrder(final String orderIDStr, final ICheckOrderHandler handler)
    {
        new HttpRequestTask(new IHttpRequestHandler()
        {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo)
            {
                PayResultInfo resultInfo = new PayResultInfo();
                resultInfo.OrderID = orderIDStr;
                // Field returns null unless status is 1, so this is Succeed exactly when the
                // request worked and status was 1. Everything else, network errors included, is
                // Failed.
                resultInfo.Status = "1".equals(Field(httpResponseInfo, "status")) ? EResultStatus.Succeed : EResultStatus.Failed;
                handler.Callback(resultInfo);
            }
        }).execute(CheckOrderURL + "?orderid=" + orderIDStr);
    }

    private static void Answer(IPayHandler handler, EResultStatus status, String orderID)
    {
        PayResultInfo resultInfo = new PayResultInfo();
        resultInfo.Status = status;
        resultInfo.OrderID = orderID;
        handler.Callback(resultInfo);
    }

    /// <summary>
    /// 服务器返回 status 为 1 时取出字段 name, 否则为 null
    /// </summary>
    private static String Field(HttpResponseInfo httpResponseInfo, String name)
    {
        if (httpResponseInfo.Status == EHttpResponseStatus.Succeed)
        {
            try
            {
                JSONObject msgObj = new JSONObject(httpResponseInfo.Content);
                // Only a status of 1 yields the named field. getInt and getString throw
                // JSONException when a key is missing; that exception is caught below and also
                // yields null.
                return msgObj.getInt("status") == 1 ? msgObj.getString(name) : null;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }
}
