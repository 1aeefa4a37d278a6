/*
 * Drives StartPayWithGUI through the optional confirm screen and the DBPayActivity billing screen,
 * and drives StartCheckOrder before and after a payment notice. Pay fills a fixed PayInfo and then
 * either stops at the confirm screen, kept in confirm, or calls Bill. Bill plays the billing
 * screen that the SDK started for a result and feeds that result back to the host. Each answer
 * lands in got[0], which is cleared before every Pay.
 */
package com.garreren.platformWrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dbpay.DBPayActivity;
import com.garreren.gsdk.core.BaseBeforPayActivity;
import com.garreren.gsdk.core.EResultStatus;
import com.garreren.gsdk.core.pay.PayInfo;
import com.garreren.gsdk.core.pay.PayResultInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/// <summary>
/// Pay through the billing stand-in, the confirm screen, and checking an order
/// </summary>
public class PayTest extends SdkTestBase
{
    private final PayResultInfo[] got = new PayResultInfo[1];
    /**
     * Pay sets this only when two-step confirmation is on; the tests then click its buttons
     * themselves.
     */
    private BaseBeforPayActivity confirm;

    private PayResultInfo Pay()
    {
        PayInfo payInfo = new PayInfo();
        payInfo.ProductID = "gem100";
        payInfo.ProductName = "100钻石";
        payInfo.Price = 6;
        got[0] = null;
        platform.StartPayWithGUI(payInfo, result -> got[0] = result);
        if (platform.GetIsPayTwoConfirmation())
        {
            // Drops the for-result record of the confirm screen, so Bill later finds the billing
            // screen's request, whose code it checks.
            shadowOf(host).getNextStartedActivityForResult();
            confirm = Screen(host, BaseBeforPayActivity.class);
            // Product name, two spaces, then the price shown as 6.0.
            assertEquals("100钻石  ￥6.0", ((TextView) confirm.findViewById(R.id.text)).getText().toString());
            return null;
        }
        return Bill();
    }

    /// Runs the billing screen the SDK started and hands its answer back to the host, as Android does
    private PayResultInfo Bill()
    {
        // A refused order answers without starting billing, so either a result or a started screen
        // ends the wait.
        Await(() -> got[0] != null || shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        if (started != null)
        {
            assertEquals(DBPayProvider.DBPay_RequestCode, started.requestCode);
            DBPayActivity billing = Robolectric.buildActivity(DBPayActivity.class, started.intent).setup().get();
            // setup runs the billing screen, whose result is read straight after; receiveResult
            // delivers it the way onActivityResult would.
            shadowOf(host).receiveResult(started.intent, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
        }
        Await(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void PayEndsUnpaidUnlessTheStoreSaysPaid()
    {
        Launch();
        PayResultInfo unpaid = Pay();
        assertEquals(EResultStatus.Failed, unpaid.Status);
        // An unpaid payment still has an OrderID, because the order was created before billing.
        assertNotNull(unpaid.OrderID);
        DBPayActivity.SetAnswerPaid(true);
        try
        {
            assertEquals(EResultStatus.Succeed, Pay().Status);
        }
        finally
        {
            // The paid answer is static, so it is reset even if the assert fails, which keeps
            // other tests unpaid.
            DBPayActivity.SetAnswerPaid(false);
        }
    }

    @Test
    public void ConfirmScreenCancelSendsNoOrderSureGoesOn()
    {
        SetMeta("Pay_Two_Confirmation", "true");
        Launch();
        Pay();
        confirm.findViewById(R.id.btnCancel).performClick();
        assertEquals(EResultStatus.Cancelled, got[0].Status);
        // Cancelling on the confirm screen answers Cancelled at once and creates no order.
        assertFalse(server.Requests.contains("/pay/create"));
        Pay();
        confirm.findViewById(R.id.buttonsure).performClick();
        assertEquals(EResultStatus.Failed, Bill().Status);
        assertNotNull(got[0].OrderID);
    }

    @Test
    public void CheckOrderTellsPaidNoticeFromUnpaid() throws Exception
    {
        Launch();
        String orderID = Pay().OrderID;
        PayResultInfo[] checked = new PayResultInfo[1];
        platform.StartCheckOrder(null, orderID, result -> checked[0] = result);
        Await(() -> checked[0] != null);
        assertEquals(EResultStatus.Failed, checked[0].Status);
        // Fetching the callback URL plays the payment notice; the server answers "success", and
        // the next check reports Succeed.
        assertEquals("success", Fetch(platform.GSDK_PayCallbackURL + "?orderid=" + orderID));
        checked[0] = null;
        platform.StartCheckOrder(null, orderID, result -> checked[0] = result);
        Await(() -> checked[0] != null);
        assertEquals(EResultStatus.Succeed, checked[0].Status);
    }

    @Test
    public void RefusedOrderFailsWithoutBilling()
    {
        Launch();
        // With no pay key for game 1001, the server refuses the order: there is no OrderID and no
        // billing screen.
        server.PayKeys.clear();
        assertEquals(EResultStatus.Failed, Pay().Status);
        assertNull(got[0].OrderID);
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }
}
