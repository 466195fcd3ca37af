/*
 * Builds UnmonitoredAlertActivity and checks the dialog it shows during setup: one button starts a
 * system settings screen by intent action, and the other closes the dialog, after which the
 * activity finishes.
 */
package com.health.lab.drink.water.tracker;

import android.app.Dialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnmonitoredAlertActivityTest {

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
        HostLooper.idleAll();
    }

    /** The alert's button opens the system's app-optimization screen; closing it ends the screen. */
    @Test
    public void alertOpensTheOptimizationSettings() {
        UnmonitoredAlertActivity activity = Robolectric.buildActivity(UnmonitoredAlertActivity.class).setup().get();
        // getLatestDialog returns the most recent dialog Robolectric recorded, so the activity
        // must have shown its alert during setup().
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.findViewById(R.id.sl).performClick();
        // Only the started intent's action is compared; its data and extras are not checked.
        assertEquals("com.samsung.android.sm.ACTION_APP_OPTIMIZATION_VIEW",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        alert.findViewById(R.id.eb).performClick();
        HostLooper.idleAll();
        assertTrue(activity.isFinishing());
    }
}
