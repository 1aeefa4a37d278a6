/*
 * Tests real-name checking with CheckIDCard, which opens SetIDCardActivity for a QR-login player
 * with no card on record. The submitted card decides the answer and platform.age. got[0] is a
 * Boolean so that null can mean no answer yet.
 */
package com.garreren.platformWrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garreren.gsdk.core.account.WXLogin.SetIDCardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/// <summary>
/// The real-name check with UseAgeCheck on, a player logged in by QR code
/// </summary>
public class IDCardTest extends SdkTestBase
{
    private final Boolean[] got = new Boolean[1];

    /// CheckIDCard for a player with no card on record opens the ID-card screen
    private SetIDCardActivity CheckNewPlayer() throws Exception
    {
        // This is set before Launch because the host reads the meta-data at start; a second call
        // in the same test reuses the running host.
        SetMeta("UseAgeCheck", true);
        if (host == null)
        {
            Launch();
        }
        WXLoginTest.QRLogin(this);
        got[0] = null;
        platform.CheckIDCard(result -> got[0] = result, false);
        // The check asks the server before the screen opens, so this waits for the started
        // activity.
        Await(() -> shadowOf(host).peekNextStartedActivity() != null);
        return Screen(host, SetIDCardActivity.class);
    }

    private void Submit(SetIDCardActivity screen, String name, String card)
    {
        Fill(screen, R.id.etIDName, name);
        Fill(screen, R.id.etIDCard, card);
        screen.findViewById(R.id.btnSetIDCard).performClick();
    }

    @Test
    public void AdultCardPassesAndIsKept() throws Exception
    {
        SetIDCardActivity screen = CheckNewPlayer();
        Submit(screen, "张三", "11010119900101123X");
        Await(() -> got[0] != null);
        assertTrue(got[0] && screen.isFinishing());
        assertEquals(100, platform.age);
        got[0] = null;
        // Clearing age and asking again with true shows the card was kept: the answer comes back
        // without a screen and age returns to 100.
        platform.age = -1;
        platform.CheckIDCard(result -> got[0] = result, true);
        Await(() -> got[0] != null);
        assertTrue(got[0]);
        assertEquals(100, platform.age);
        assertNull(shadowOf(host).peekNextStartedActivity());
    }

    @Test
    public void MalformedCardStaysMinorGetsAgeCancelFails() throws Exception
    {
        SetIDCardActivity screen = CheckNewPlayer();
        // The birth-date part 19900230 is not a real date, so a Toast refuses the card and no
        // answer is given.
        Submit(screen, "李四", "110101199002301234");
        Await(() -> "身份证号错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertNull(got[0]);
        // The birth date is ten years before the server's day in Asia/Shanghai, as yyyyMMdd, so
        // the card reads exactly ten. The server clock is used because Launch set it an hour ahead
        // of the machine.
        String birth = Instant.ofEpochSecond(server.Now()).atZone(ZoneId.of("Asia/Shanghai")).toLocalDate().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE);
        Submit(screen, "李四", "110101" + birth + "1234");
        Await(() -> got[0] != null);
        assertTrue(got[0]);
        assertEquals(10, platform.age);

        // A new account UUID makes the next QR login a player with no card, so the screen opens
        // again and Cancel answers false.
        platform.ChangeWXLoginAccountUUID();
        screen = CheckNewPlayer();
        screen.findViewById(R.id.btnCancel).performClick();
        assertFalse(got[0]);
    }

    @Test
    public void AgeCheckOffAnswersWithoutRequest()
    {
        Launch();
        int asked = server.Requests.size();
        platform.CheckIDCard(result -> got[0] = result, false);
        // With UseAgeCheck off, the answer is true at once and the server counts no request.
        assertTrue(got[0]);
        assertEquals(asked, server.Requests.size());
    }
}
