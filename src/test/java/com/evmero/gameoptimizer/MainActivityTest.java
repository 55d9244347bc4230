/*
 * Robolectric tests that drive MainActivity through its buttons and check the results on views,
 * system settings, the Bluetooth adapter, the package list and wake locks. JUnit makes a new
 * instance for each test, so the field initialisers give every test its own activity that has
 * already been set up. Timed work is observed by moving the main looper's clock forward one second
 * at a time with the seconds helper. The install and killed helpers set up fake packages and then
 * read which package the activity asked the ActivityManager to close.
 */
package com.evmero.gameoptimizer;

import static android.provider.Settings.System.SCREEN_BRIGHTNESS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * setup() takes the activity through create, start and resume, so its views and click
     * listeners exist before any test body runs.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private final ContentResolver resolver = activity.getContentResolver();
    private final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();

    private void seconds(int n)
    {
        // Delayed work posted to the main looper runs only as this moves the clock forward, and
        // only the work that falls due within n seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    private TextView view(int id)
    {
        return activity.findViewById(id);
    }

    /**
     * The flags let a test mark a package as a system app, for example with
     * ApplicationInfo.FLAG_SYSTEM.
     */
    private void install(String name, int flags)
    {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private String killed()
    {
        // Gives the package last passed to killBackgroundProcesses, or null if no package was
        // killed.
        return shadowOf(activity.getSystemService(ActivityManager.class)).getBackgroundPackage();
    }

    @Test
    public void optimizeRunsTheStepsOneASecondThenRefusesToRunAgain()
    {
        // Brightness starts at 200 so that the drop to 50 in step one can be seen.
        Settings.System.putInt(resolver, SCREEN_BRIGHTNESS, 200);
        bluetooth.enable();
        install("com.example.other", 0);
        view(R.id.button).performClick();
        // These checks run before the clock moves, so the button changes at once on click: grey
        // text, not clickable.
        assertEquals("OPTIMIZING...", view(R.id.button).getText().toString());
        assertEquals(0xFF808080, view(R.id.button).getCurrentTextColor());
        assertFalse(view(R.id.button).isClickable());

        // Each step shows after one more second; textView5 is still empty after the first second.
        seconds(1);
        assertEquals("Decreasing display brightness...", view(R.id.textView4).getText().toString());
        assertEquals(0xFF00FF00, view(R.id.textView4).getCurrentTextColor());
        assertEquals(50, Settings.System.getInt(resolver, SCREEN_BRIGHTNESS, 0));
        assertEquals("", view(R.id.textView5).getText().toString());
        seconds(1);
        assertFalse(bluetooth.isEnabled());
        seconds(1);
        assertEquals("com.example.other", killed());
        seconds(1);
        assertEquals("Finalizing...", view(R.id.textView7).getText().toString());
        seconds(1);
        assertEquals("Done!", view(R.id.textView8).getText().toString());
        assertEquals("OPTIMIZED!", view(R.id.button).getText().toString());
        assertTrue(view(R.id.button).isClickable());

        // Brightness is set back to 200, so after the second click, still 200 five seconds later
        // shows that no step ran.
        Settings.System.putInt(resolver, SCREEN_BRIGHTNESS, 200);
        view(R.id.button).performClick();
        assertEquals("Your game is already optimized", ShadowToast.getTextOfLatestToast());
        seconds(5);
        assertEquals(200, Settings.System.getInt(resolver, SCREEN_BRIGHTNESS, 0));
    }

    @Test
    public void closingOtherAppsSkipsSystemAppsAndItsOwnPackage()
    {
        // The only package besides the app's own is a system app, so nothing is killed by the
        // third second, when the closing step runs.
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        view(R.id.button).performClick();
        seconds(3);
        assertNull(killed());
    }

    @Test
    public void setBluetoothTurnsItOnAndAnswersTrueWhenAlreadyThere()
    {
        // setBluetooth(true) returns true both when it switches the adapter on and when the
        // adapter is already on.
        bluetooth.disable();
        assertTrue(MainActivity.setBluetooth(true));
        assertTrue(bluetooth.isEnabled());
        assertTrue(MainActivity.setBluetooth(true));
    }

    @Test
    public void optimizeRunsToTheEndWithoutBluetooth()
    {
        // With Bluetooth unsupported, the run still ends at OPTIMIZED!, and setBluetooth(false)
        // returns false.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        view(R.id.button).performClick();
        seconds(5);
        assertEquals("OPTIMIZED!", view(R.id.button).getText().toString());
        assertFalse(MainActivity.setBluetooth(false));
    }

    @Test
    public void lockButtonTogglesTheWakeLock()
    {
        view(R.id.button2).performClick();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals("ACTIVATED", view(R.id.button2).getText().toString());
        view(R.id.button2).performClick();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals("ACTIVE LOCK SCREEN", view(R.id.button2).getText().toString());
    }

    @Test
    public void leavingTheScreenReleasesAHeldWakeLock()
    {
        view(R.id.button2).performClick();
        // destroy() runs the teardown callbacks, which must release the lock taken by the click.
        controller.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
