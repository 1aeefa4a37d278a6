/*
 * Shows a confirmation screen before a payment. ShowInfoBeforPay stores the order and both
 * callbacks in static fields, then starts this activity, and onCreate reads those fields to show
 * the product name and price. The confirm button reports Succeed to the second callback so the
 * caller can go on with the payment. The cancel button reports Cancelled to the game's pay
 * handler. The static fields are overwritten by every call, so the screen always shows the most
 * recent order.
 */
package com.garreren.gsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garreren.gsdk.core.pay.IPayHandler;
import com.garreren.gsdk.core.pay.PayInfo;
import com.garreren.gsdk.core.pay.PayResultInfo;
import com.garreren.platformWrap.R;

/// <summary>
/// 支付前二次确认界面: 显示商品与价格, 确认后继续支付, 取消则回调游戏的句柄为取消
/// </summary>
public class BaseBeforPayActivity extends Activity
{
    /**
     * Set only by ShowInfoBeforPay; onCreate dereferences it, so the activity has to be started
     * through that method.
     */
    private static PayInfo payInfo;
    private static IPayHandler payHandler;
    private static IPayHandler overCallBack;

    /// <summary>
    /// 打开二次确认界面
    /// </summary>
    /// <param name="handler">游戏的支付结果回调句柄</param>
    /// <param name="callBack">玩家确认后的回调</param>
    public static void ShowInfoBeforPay(Activity activity, PayInfo info, IPayHandler handler, IPayHandler callBack)
    {
        payInfo = info;
        payHandler = handler;
        overCallBack = callBack;
        activity.startActivity(new Intent(activity, BaseBeforPayActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_befor_pay_test_a);
        ((TextView) findViewById(R.id.text)).setText(payInfo.ProductName + "  ￥" + payInfo.Price);
        findViewById(R.id.buttonsure).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Answer(overCallBack, EResultStatus.Succeed);
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Answer(payHandler, EResultStatus.Cancelled);
            }
        });
    }

    private void Answer(IPayHandler handler, EResultStatus status)
    {
        PayResultInfo resultInfo = new PayResultInfo();
        resultInfo.Status = status;
        // Finishes the screen before calling back. The result carries only a status, so OrderID is
        // left null.
        finish();
        handler.Callback(resultInfo);
    }
}
