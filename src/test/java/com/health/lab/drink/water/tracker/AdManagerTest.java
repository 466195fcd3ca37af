package com.health.lab.drink.water.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** With no purchase, the punch-in interstitial is asked of the ad service, which has none, and the main screen goes on. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
        // Exempt from battery optimization, so no battery guide comes before the prompts tested.
        DeviceState.setBatteryExempt(true);
    }

    @Test
    public void punchInWithoutAnAdGoesOnToTheCongratulations() {
        // The first drink never shows an ad and the second brings the rate prompt; this is the third.
        HomeActivity2 home = RateAlertHelperTest.punchIn(2);

        assertEquals(3, home.getPunchInCount());
        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        assertNull(started);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof HomeFragment.CongratsDialog && shown.isShowing());
    }
}
