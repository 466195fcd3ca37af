/*
 * Checks where the launcher splash screen sends a user who has already been through the guide.
 * Each launch builds SplashActivity with an intent, requires it to finish at once, and returns the
 * intent it started. The first launch's intent builds the guide, which is clicked through, and the
 * main screen is then built from the guide's next intent. After that, a plain launch must go
 * straight to HomeActivity2 with the splash's extras, and a reminder's extras must come through
 * unchanged.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.bridazo.test.guide.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
    }

    /**
     * Returns the splash's next started intent, or null if it started none; checking isFinishing
     * first makes a splash that stays on screen fail here rather than at a later null.
     */
    private static Intent launch(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void onceTheMainScreenWasShownALaunchGoesStraightToIt() {
        Context app = RuntimeEnvironment.getApplication();
        // The package is marked as ignoring battery optimizations before the first launch, and
        // that state stays for the rest of the test.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        Intent guideIntent = launch(new Intent());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.start_button).performClick();
        guide.findViewById(R.id.t1).performClick();
        // Building the main screen from the guide's intent is part of the setup, since the second
        // launch's routing is checked only after it has been shown.
        Robolectric.buildActivity(HomeActivity2.class, shadowOf(guide).getNextStartedActivity()).setup();
        HostLooper.idleAll();

        // A missing interstitial extra reads as false through its default, so the assertTrue below
        // fails rather than passing by chance.
        Intent main = launch(new Intent());
        assertEquals(HomeActivity2.class.getName(), main.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_START_FROM_SPLASH", main.getStringExtra("EXTRA_KEY_START_FROM"));
        assertTrue(main.getBooleanExtra("EXTRA_KEY_TRY_TO_SHOW_SPLASH_INTERSTITIAL_AD", false));

        // A reminder's own start source and record data are passed on unchanged.
        Intent fromReminder = launch(new Intent().putExtra("EXTRA_KEY_START_FROM", "reminder")
                .putExtra("EXTRA_KEY_DRINK_RECORD_DATA", 250));
        // An int default of 0 means a dropped record extra fails the 250 check.
        assertEquals("reminder", fromReminder.getStringExtra("EXTRA_KEY_START_FROM"));
        assertEquals(250, fromReminder.getIntExtra("EXTRA_KEY_DRINK_RECORD_DATA", 0));
    }
}
