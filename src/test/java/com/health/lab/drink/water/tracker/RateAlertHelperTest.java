/*
 * Reaches the rate prompt the way a user does: the splash screen opens the main screen with a
 * preset punch-in count, a touch on ai logs a drink, and looper time is advanced so that work
 * posted with a delay runs. Each test then answers the latest dialog and checks where its buttons
 * lead: the store link, or the feedback dialog and its toast. Configs are set through
 * DeviceState.useConfig before the punch-in.
 */
package com.health.lab.drink.water.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The rate prompt after the configured punch-in, and where the chosen stars lead. */
@RunWith(RobolectricTestRunner.class)
public class RateAlertHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
    }

    /**
     * Ten steps of 500 ms, 5 seconds of main-looper time in all, each followed by idleAll so that
     * work other threads post back runs before the next step.
     */
    private static void advance() {
        for (int i = 0; i < 10; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            HostLooper.idleAll();
        }
    }

    /** A returning user with one drink logged taps the add button on the main screen; answers the dialog then shown. */
    private Dialog punchInSecondDrink() {
        punchIn(1);
        return ShadowDialog.getLatestDialog();
    }

    /** A returning user with EARLIER_PUNCH_INS drinks logged taps the add button on the main screen. */
    static HomeActivity2 punchIn(int earlierPunchIns) {
        Application app = RuntimeEnvironment.getApplication();
        // Both preferences are written before the splash screen is built, so its start already
        // sees a returning user with that many punch-ins.
        PrefStore.get(app, "health_main").putBoolean("PREF_KEY_IS_MAIN_FIRST_SHOWN", false);
        PrefStore.get(app, "health_main").putInt("PREF_KEY_PUNCH_IN_COUNT_SINCE_UPGRADE", earlierPunchIns);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class, next).setup().get();
        HostLooper.idleAll();
        // Drops the dialogs shown while the main screen opened, so getLatestDialog afterwards
        // returns only one raised by the tap, or null.
        ShadowDialog.reset();

        View addButton = home.findViewById(R.id.ai);
        long now = SystemClock.uptimeMillis();
        // A down event and then an up event 50 ms later, both at point (10, 10) of ai, sent as raw
        // touch events instead of performClick.
        addButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        addButton.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        advance();
        return home;
    }

    @Test
    public void fiveStarsAfterTheSecondDrinkOpenTheStore() {
        // The app's config-r.ya switches the prompt on.
        Dialog rate = punchInSecondDrink();
        assertTrue(rate instanceof RateAlertHelper.RateAnimatedDialog && rate.isShowing());

        rate.findViewById(R.id.ir).performClick();
        HostLooper.idleAll();

        assertFalse(rate.isShowing());
        assertEquals("market://details?id=" + app.getPackageName(), Shadows.shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void fewerStarsLeadToFeedbackAndOtherDrinkCountsToNoPrompt() {
        // With NoButton false, the second drink is expected to open the first-page dialog instead
        // of the animated one; uz then tw lead from it to feedback.
        DeviceState.useConfig("Application: {Modules: {RateAlert: {EnableRateAlertPromote: true, NoButton: false}}}");
        Dialog rate = punchInSecondDrink();
        assertTrue(rate instanceof RateAlertHelper.RateFirstPageDialog);
        rate.findViewById(R.id.uz).performClick();
        rate.findViewById(R.id.tw).performClick();
        HostLooper.idleAll();

        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof RateAlertHelper.RateFeedbackDialog && feedback.isShowing());
        feedback.findViewById(R.id.tw).performClick();
        HostLooper.idleAll();
        // No mail app here: the user is told so.
        assertEquals(app.getString(R.string.gq), ShadowToast.getTextOfLatestToast());

        // Same enabled prompt with a different AfterPunchIn initial value, under which the second
        // drink must not bring the animated dialog.
        DeviceState.useConfig("Application: {Modules: {RateAlert: {EnableRateAlertPromote: true, AfterPunchIn: {InitialValue: 3}}}}");
        assertFalse(punchInSecondDrink() instanceof RateAlertHelper.RateAnimatedDialog);
    }
}
