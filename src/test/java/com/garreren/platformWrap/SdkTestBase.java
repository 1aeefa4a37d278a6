/*
 * JUnit/Robolectric base for the SDK tests. Before each test it replaces the Platform singleton,
 * starts a StandInServer holding the pay key for game 1001, and resets static state; after each
 * test it stops the server. Subclasses set manifest meta-data with SetMeta, start the host with
 * Launch, then step through screens with Screen and Fill. Await pumps the main looper while
 * background requests run.
 */
package com.garreren.platformWrap;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.garreren.gsdk.core.PlatformBase;
import com.garreren.standin.ExampleHostActivity;
import com.garreren.standin.StandInServer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.yougu.base.util.JudgeInternal;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import android.os.Looper;

/// <summary>
/// Starts the stand-in server and the example host (a game's main activity) for each test.
/// </summary>
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase
{
    protected StandInServer server;
    protected ExampleHostActivity host;
    protected Platform platform;

    @Before
    public void StartServer() throws Exception
    {
        // A new Platform for each test, as a new process of the game would have
        java.lang.reflect.Field instance = Platform.class.getDeclaredField("instance");
        // Without this reset, Platform.Instance() would hand back the object and state left by the
        // previous test.
        instance.setAccessible(true);
        instance.set(null, null);
        platform = Platform.Instance();
        server = StandInServer.Start();
        server.PayKeys.put("1001", "example-pay-key");
        // These statics outlive a test in the same JVM, so they are reset too; deltaTimeC2S at 0
        // lets Launch detect a fresh sync.
        JudgeInternal.isNetWork = true;
        PlatformBase.deltaTimeC2S = 0;
    }

    @After
    public void StopServer()
    {
        server.Stop();
    }

    /// Starts the host, as the game starts, and waits until Initialize has synced the time
    protected void Launch()
    {
        // With the server an hour ahead, a delta above 3500 s can only come from a completed sync,
        // not from the 0 set in StartServer.
        server.ClockOffset = 3600;
        host = Robolectric.buildActivity(ExampleHostActivity.class).setup().get();
        Await(() -> PlatformBase.deltaTimeC2S > 3500);
    }

    /// A switch or setting in the game's manifest meta-data
    protected static void SetMeta(String key, Object value)
    {
        // The meta-data lives on Robolectric's mutable package info and must be set before the
        // host is built if the host is to read it.
        android.os.Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
        if (value instanceof Boolean)
        {
            metaData.putBoolean(key, (Boolean) value);
        }
        else
        {
            // Any other value is stored as its string, such as "true" for Pay_Two_Confirmation.
            metaData.putString(key, String.valueOf(value));
        }
    }

    /// Runs the main looper (its clock too) until the condition holds
    protected static void Await(BooleanSupplier condition)
    {
        // Allows ten seconds of real time. Each round moves the main looper's clock by 100 ms so
        // that posted and delayed work runs, then sleeps 10 ms for worker threads.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean())
        {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    /// Builds the screen that the activity started last
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T Screen(Activity from, Class<T> screen)
    {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity removes the intent, so each started screen can be built only
        // once.
        assertTrue("no " + screen.getSimpleName() + " started", intent != null && intent.getComponent().getClassName().equals(screen.getName()));
        // setup runs the screen through create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void Fill(Activity screen, int id, String text)
    {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Plain GET with the body read as UTF-8; the tests use it to play a server callback.
     */
    protected static String Fetch(String url) throws Exception
    {
        try (InputStream in = new URL(url).openStream())
        {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    protected static String DecodeQR(Bitmap bitmap) throws Exception
    {
        // Pixels are read row by row as packed ARGB ints, which RGBLuminanceSource turns into grey
        // levels.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // the codes are generated, not photographed: read them as pure codes (the general finder misses about 1 in 300)
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
    }
}
