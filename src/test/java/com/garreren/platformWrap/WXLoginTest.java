/*
 * Drives the QR login as the phone that scans the code. QRLogin opens the login screen, decodes
 * its QR bitmap, passes the content to Fetch, waits for the result handler, and checks the status,
 * the screen and the platform's stored login. It is static and takes the test, so other tests can
 * log in the same way.
 */
package com.garreren.platformWrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.garreren.gsdk.core.EResultStatus;
import com.garreren.gsdk.core.account.AccountResultInfo;
import com.garreren.gsdk.core.account.WXLogin.WXLoginActivity;

import org.junit.Test;

/// <summary>
/// The QR login, where the test plays the phone that scans the code
/// </summary>
public class WXLoginTest extends SdkTestBase
{
    /// Logs in by scanning the QR code shown; returns the user id the handler got
    static String QRLogin(SdkTestBase test) throws Exception
    {
        // A one-element array lets the lambda store the result, because a lambda can only capture
        // effectively final locals.
        AccountResultInfo[] got = new AccountResultInfo[1];
        test.platform.StartWXLoginWithGUI(result -> got[0] = result);
        WXLoginActivity screen = Screen(test.host, WXLoginActivity.class);
        ImageView qr = screen.findViewById(R.id.ivQRCode);
        Fetch(DecodeQR(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        // Waits until the handler has stored a result, since reading got[0] before that could give
        // null.
        Await(() -> got[0] != null);
        assertEquals(EResultStatus.Succeed, got[0].Status);
        assertTrue(screen.isFinishing());
        assertEquals(2, test.platform.CurLoginType);
        assertEquals(got[0].UserID, test.platform.loginUID);
        return got[0].UserID;
    }

    @Test
    public void ScanLogsIn() throws Exception
    {
        Launch();
        assertTrue(QRLogin(this).length() > 0);
    }

    @Test
    public void SameUUIDSameAccountNewUUIDNewAccountBackCancels() throws Exception
    {
        Launch();
        String first = QRLogin(this);
        assertEquals(first, QRLogin(this));
        platform.ChangeWXLoginAccountUUID();
        assertNotEquals(first, QRLogin(this));

        AccountResultInfo[] got = new AccountResultInfo[1];
        platform.StartWXLoginWithGUI(result -> got[0] = result);
        WXLoginActivity screen = Screen(host, WXLoginActivity.class);
        // Waits until the newest request is a wxcheck: lastIndexOf must equal size - 1 (for
        // example, index 4 of 5 paths), so polling has begun before the screen is closed.
        Await(() -> server.Requests.lastIndexOf("/account/wxcheck") > server.Requests.size() - 2);
        screen.onBackPressed();
        assertEquals(EResultStatus.Cancelled, got[0].Status);
        // Records the request count, lets 300 ms pass and expects no new request, which shows that
        // polling stopped after the cancel.
        int asked = server.Requests.size();
        long until = System.currentTimeMillis() + 300;
        Await(() -> System.currentTimeMillis() > until);
        assertEquals(asked, server.Requests.size());
    }
}
