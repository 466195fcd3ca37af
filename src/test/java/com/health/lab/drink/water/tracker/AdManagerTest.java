package com.health.lab.drink.water.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bridazo.test.guide.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** With no purchase, the punch-in interstitial is asked of the ad service, which has none, and the main screen goes on. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
        // Exempt from battery optimization, so no battery guide comes before the prompts tested.
        DeviceState.setBatteryExempt(true);
    }

    @Test
    public void punchInWithoutAnAdGoesOnToTheCongratulations() {
        PrefStore.get(app, "health_main").putBoolean("PREF_KEY_IS_MAIN_FIRST_SHOWN", false);
        // The first drink never shows an ad and the second brings the rate prompt; this is the third.
        PrefStore.get(app, "health_main").putInt("PREF_KEY_PUNCH_IN_COUNT_SINCE_UPGRADE", 2);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class, next).setup().get();
        HostLooper.idleAll();
        ShadowDialog.reset();

        View addButton = home.findViewById(R.id.ai);
        long now = SystemClock.uptimeMillis();
        addButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        addButton.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        for (int i = 0; i < 10; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            HostLooper.idleAll();
        }

        assertEquals(3, home.getPunchInCount());
        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        assertNull(started);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof HomeFragment.CongratsDialog && shown.isShowing());
    }
}
