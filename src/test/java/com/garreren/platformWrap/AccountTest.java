/*
 * Drives the phone account screens of YouguAccountActivity against the StandInServer: register,
 * log in, restore or change a password, bind a phone to a QR-login account, and the refusals. Each
 * Start...WithGUI callback stores its result in got[0]. The helpers clear it first and then Await
 * until it fills, so a value left from an earlier step never passes as the new answer. Screens are
 * built with Screen from the intent that the host or the login screen started, then filled and
 * clicked.
 */
package com.garreren.platformWrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.garreren.gsdk.core.EResultStatus;
import com.garreren.gsdk.core.account.AccountResultInfo;
import com.yougu.account.YouguAccountActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/// <summary>
/// The account screens: log in, register, restore and change the password, bind, against the stand-in server
/// </summary>
public class AccountTest extends SdkTestBase
{
    /**
     * A one-element array lets the callback lambdas write to it; null means no answer yet.
     */
    private final AccountResultInfo[] got = new AccountResultInfo[1];

    /// Fills a screen that asks for a verify code, the code being the one the stand-in "sent"
    private void FillWithCode(YouguAccountActivity screen, String phone, int passwordID, int confirmID, String password)
    {
        Fill(screen, R.id.etUsername, phone);
        screen.findViewById(R.id.btnGetVerifyCode).performClick();
        // The code request runs off the test thread, so this waits until the server has recorded a
        // code under this phone before reading it.
        Await(() -> server.Codes.containsKey(phone));
        Fill(screen, R.id.etVerifyCode, server.Codes.get(phone));
        Fill(screen, passwordID, password);
        Fill(screen, confirmID, password);
    }

    private String Regist(String phone, String password)
    {
        got[0] = null;
        platform.StartRegistWithGUI(result -> got[0] = result);
        YouguAccountActivity screen = Screen(host, YouguAccountActivity.class);
        FillWithCode(screen, phone, R.id.etPassword, R.id.etPasswordAgain, password);
        screen.findViewById(R.id.btnRegist).performClick();
        // A successful registration finishes the screen and answers Succeed with the new UserID,
        // which callers later compare with logins.
        Await(() -> got[0] != null);
        assertEquals(EResultStatus.Succeed, got[0].Status);
        assertTrue(screen.isFinishing());
        return got[0].UserID;
    }

    private YouguAccountActivity Login(String phone, String password)
    {
        got[0] = null;
        platform.StartLoginWithGUI(result -> got[0] = result);
        YouguAccountActivity screen = Screen(host, YouguAccountActivity.class);
        Fill(screen, R.id.etUsername, phone);
        Fill(screen, R.id.etPassword, password);
        // This does not wait: callers either Await a success or look for a refusal Toast on the
        // returned screen.
        screen.findViewById(R.id.btnLogin).performClick();
        return screen;
    }

    private void AssertLoggedIn(String phone, String password, String uid)
    {
        Login(phone, password);
        Await(() -> got[0] != null);
        assertEquals(EResultStatus.Succeed, got[0].Status);
        assertEquals(uid, got[0].UserID);
        assertEquals(uid, platform.loginUID);
        // A phone login is expected to set CurLoginType to 1.
        assertEquals(1, platform.CurLoginType);
    }

    /// A refusal is told with a Toast and the screen stays
    private void AssertRefused(YouguAccountActivity screen, int button, String toast)
    {
        // Clearing the Toast shadow first keeps an older Toast with the same text from satisfying
        // the wait.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        Await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void RegistAndLogInTwoPlayers()
    {
        Launch();
        String first = Regist("13800000001", "pass-a");
        String second = Regist("13800000002", "pass-b");
        assertNotEquals(first, second);
        AssertLoggedIn("13800000001", "pass-a", first);
        AssertLoggedIn("13800000002", "pass-b", second);
    }

    @Test
    public void RestorePassword()
    {
        Launch();
        String uid = Regist("13800000003", "old");
        platform.StartRestorePassWithGUI(result -> got[0] = result);
        YouguAccountActivity screen = Screen(host, YouguAccountActivity.class);
        FillWithCode(screen, "13800000003", R.id.etPasswordNew, R.id.etPasswordNewConfirm, "new");
        // got[0] still holds the registration result here; clearing it makes the wait below see
        // only the restore answer.
        got[0] = null;
        screen.findViewById(R.id.btnRestore).performClick();
        Await(() -> got[0] != null);
        AssertLoggedIn("13800000003", "new", uid);
    }

    @Test
    public void ChangePassword()
    {
        Launch();
        String uid = Regist("13800000004", "old");
        platform.StartChangePassWithGUI(result -> got[0] = result);
        YouguAccountActivity screen = Screen(host, YouguAccountActivity.class);
        Fill(screen, R.id.etUsername, "13800000004");
        Fill(screen, R.id.etPasswordOld, "wrong");
        Fill(screen, R.id.etPasswordNew, "new");
        Fill(screen, R.id.etPasswordNewConfirm, "new");
        // A wrong old password is refused with a Toast and the screen stays, so the same screen is
        // refilled and sent again.
        AssertRefused(screen, R.id.btnChangePass, "账号或原密码错误");
        Fill(screen, R.id.etPasswordOld, "old");
        got[0] = null;
        screen.findViewById(R.id.btnChangePass).performClick();
        Await(() -> got[0] != null);
        AssertLoggedIn("13800000004", "new", uid);
    }

    @Test
    public void BindGivesTheQRLoginAPhone() throws Exception
    {
        Launch();
        platform.StartBindWithGUI(result -> got[0] = result);
        // With no one logged in, binding answers Failed at once without a screen, which is why no
        // Await is needed here.
        assertEquals(EResultStatus.Failed, got[0].Status);
        String uid = WXLoginTest.QRLogin(this);
        got[0] = null;
        platform.StartBindWithGUI(result -> got[0] = result);
        YouguAccountActivity screen = Screen(host, YouguAccountActivity.class);
        FillWithCode(screen, "13800000005", R.id.etPassword, R.id.etPasswordAgain, "bound");
        screen.findViewById(R.id.btnRegist).performClick();
        Await(() -> got[0] != null);
        // Binding keeps the QR login's UserID rather than making a new one, and the phone then
        // logs in to that same account.
        assertEquals(uid, got[0].UserID);
        AssertLoggedIn("13800000005", "bound", uid);
    }

    @Test
    public void RefusalsKeepTheScreenAndBackIsCancelled()
    {
        Launch();
        Regist("13800000006", "right");
        YouguAccountActivity login = Login("13800000006", "wrong");
        Await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // The register and restore screens are opened from the login screen, so Screen reads the
        // intent the login screen started.
        login.findViewById(R.id.btnRegist).performClick();
        YouguAccountActivity regist = Screen(login, YouguAccountActivity.class);
        FillWithCode(regist, "13800000006", R.id.etPassword, R.id.etPasswordAgain, "x");
        // This phone was registered above, so registering it again is refused.
        AssertRefused(regist, R.id.btnRegist, "手机号已注册");
        Fill(regist, R.id.etPasswordAgain, "y");
        AssertRefused(regist, R.id.btnRegist, "两次输入的密码不一致");
        login.findViewById(R.id.btnRestore).performClick();
        YouguAccountActivity restore = Screen(login, YouguAccountActivity.class);
        Fill(restore, R.id.etUsername, "13800000006");
        // The server never sent this code for the phone, so the restore is refused.
        Fill(restore, R.id.etVerifyCode, "000000x");
        Fill(restore, R.id.etPasswordNew, "z");
        Fill(restore, R.id.etPasswordNewConfirm, "z");
        AssertRefused(restore, R.id.btnRestore, "验证码错误");
        // Login cleared got[0] and the refused attempts never answered, so Back must be what
        // reports Cancelled and closes the screen.
        login.onBackPressed();
        assertEquals(EResultStatus.Cancelled, got[0].Status);
        assertTrue(login.isFinishing());
    }
}
