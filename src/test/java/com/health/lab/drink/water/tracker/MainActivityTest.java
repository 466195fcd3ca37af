/*
 * Drives the screen that the first-run guide opens on skip through its battery-optimisation
 * request. Each test reaches it through the guide, taps ay, and then checks where the screen goes
 * once the user comes back from the system request. The exemption is set on the shadow
 * PowerManager between the tap and the return, and the return is played as pause, resume and
 * window focus on the same controller. Started-activity intents are read from the activity's
 * shadow queue, and each read consumes one.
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Must run before any activity is built or the main looper idles, so the guard's pending
        // message is gone before the host runs main-thread work.
        HostLooper.dropMainThreadGuard();
    }

    /** The living guide as the first-run guide opens it when the user skips. */
    private static ActivityController<MainActivity> openFromGuideSkip() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.start_button).performClick();
        guide.findViewById(R.id.t1).performClick();
        Intent intent = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Built with the guide's own intent rather than a fresh one, so the screen starts exactly
        // as the guide asked.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static void setExempt(Context context, boolean exempt) {
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(context.getPackageName(), exempt);
    }

    @Test
    public void asksForTheBatteryExemptionThenGoesOnToTheMainScreen() {
        ActivityController<MainActivity> controller = openFromGuideSkip();
        MainActivity living = controller.get();

        living.findViewById(R.id.ay).performClick();
        Intent request = shadowOf(living).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        assertEquals("package:" + living.getPackageName(), request.getDataString());

        setExempt(living, true);
        // Plays the return from the system request as pause, resume and regained window focus;
        // only after this is the next activity expected.
        controller.pause().resume().windowFocusChanged(true);

        Intent main = shadowOf(living).getNextStartedActivity();
        assertEquals(HomeActivity2.class.getName(), main.getComponent().getClassName());
        assertTrue(living.isFinishing());
        assertEquals(1, BatteryOptimizationUtils.getBatteryPromptCount());
    }

    @Test
    public void staysWhileRefusedAndCloseGoesOn() {
        ActivityController<MainActivity> controller = openFromGuideSkip();
        MainActivity living = controller.get();

        living.findViewById(R.id.ay).performClick();
        // Consumes the settings request, so the null check below sees only what the return itself
        // started.
        shadowOf(living).getNextStartedActivity();
        controller.pause().resume().windowFocusChanged(true);
        assertNull(shadowOf(living).getNextStartedActivity());
        assertFalse(living.isFinishing());

        living.findViewById(R.id.ef).performClick();
        assertEquals(HomeActivity2.class.getName(),
                shadowOf(living).getNextStartedActivity().getComponent().getClassName());
        assertTrue(living.isFinishing());
    }
}
