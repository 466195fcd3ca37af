/*
 * Drives the battery-optimization guide through focus changes: the test loses window focus and
 * regains it to stand for a trip to the system settings and back. When focus returns, the guide
 * checks the exemption, shows a message if it was granted and closes either way.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryOptimizationGuideActivityTest {

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
        // Pending work is run out before each activity is built.
        HostLooper.idleAll();
    }

    /** The guide's button asks the system for the exemption; back with it granted, it says so and closes. */
    @Test
    public void guideAsksForTheExemption() {
        // The controller is kept so later focus changes can be sent to the same activity.
        ActivityController<BatteryOptimizationGuideActivity> controller =
                Robolectric.buildActivity(BatteryOptimizationGuideActivity.class).setup().visible().windowFocusChanged(true);
        BatteryOptimizationGuideActivity guide = controller.get();
        guide.findViewById(R.id.ay).performClick();
        Intent request = shadowOf(guide).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        // The request names this app's package in a package: URI.
        assertEquals("package:" + guide.getPackageName(), request.getDataString());

        controller.windowFocusChanged(false);
        // The exemption is granted on the shadow PowerManager while focus is away, as the settings
        // screen would do.
        shadowOf((PowerManager) guide.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(guide.getPackageName(), true);
        controller.windowFocusChanged(true);
        assertEquals(guide.getString(R.string.fg), ShadowToast.getTextOfLatestToast());
        assertTrue(guide.isFinishing());
        // One completed request leaves the prompt count at 1.
        assertEquals(1, BatteryOptimizationUtils.getBatteryPromptCount());
    }

    /** Declined, the guide closes without the success message; back is held while it shows. */
    @Test
    public void declinedGuideClosesSilently() {
        ActivityController<BatteryOptimizationGuideActivity> controller =
                Robolectric.buildActivity(BatteryOptimizationGuideActivity.class).setup().visible().windowFocusChanged(true);
        BatteryOptimizationGuideActivity guide = controller.get();
        guide.onBackPressed();
        // Back does nothing while the guide is showing.
        assertFalse(guide.isFinishing());

        guide.findViewById(R.id.ay).performClick();
        // Nothing grants the exemption between these two changes, so coming back finds it still
        // missing.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        // A null latest toast means no toast was shown at all in this test.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(guide.isFinishing());
    }
}
