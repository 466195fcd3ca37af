/*
 * Builds each older reminder activity straight from its class and checks the reminder text and
 * what its drink control does. The alert screen and both full-screen screens leave for the app and
 * finish. All three then set the allowed user-present remind time to ReminderManager's next remind
 * time. The unlock screen instead logs one cup itself and stays open, ready for another tap.
 */
package com.health.lab.drink.water.tracker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bridazo.test.guide.SplashActivity;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.water.remind.ui.ExternalAlertRemindActivity;
import com.bridazo.test.module.water.remind.ui.ExternalFullScreenRemindActivity;
import com.bridazo.test.module.water.remind.ui.ExternalFullScreenUnlockedRemindActivity;
import com.bridazo.test.module.water.remind.ui.ExternalUserPresentRemindActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older reminder screens, each from its manifest entry (the reminder engine names none of
 * them): each shows the reminder, and its drink control logs the drink or hands it to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalRemindActivityTest {

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
    }

    /**
     * The value is read from the same preferences file the reminder screens write to. It is -1
     * when unset, so a screen that skips the write fails the comparison.
     */
    private static long allowedUserPresentRemindTime() {
        return PrefStore.getInstance(RuntimeEnvironment.getApplication(), "health_drink_remind")
                .getLong("PREF_KEY_ALLOWED_USER_PRESENT_REMIND_TIME", -1L);
    }

    @Test
    public void alertShowsTheReminderAndDrinkOpensTheMainScreen() {
        ExternalAlertRemindActivity activity = Robolectric.buildActivity(ExternalAlertRemindActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("It's time to drink water!", ((TextView) dialog.findViewById(R.id.an)).getText().toString());

        // ao is the dialog's drink control; idling lets the work of the click run, including the
        // start of the next screen and the finish.
        dialog.findViewById(R.id.ao).performClick();
        HostLooper.idleAll();

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The alert opens MainActivity directly and records where the start came from in
        // EXTRA_KEY_START_FROM.
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_START_FROM_NORMAL_ALERT_REMIND_CLICKED_DRINK", started.getStringExtra("EXTRA_KEY_START_FROM"));
        assertEquals(ReminderManager.getNextRemindTime(), allowedUserPresentRemindTime());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullScreenShowsTheReminderAndDrinkReachesTheApp() {
        assertFullScreenDrink(ExternalFullScreenRemindActivity.class);
    }

    @Test
    public void unlockedFullScreenShowsTheReminderAndDrinkReachesTheApp() {
        assertFullScreenDrink(ExternalFullScreenUnlockedRemindActivity.class);
    }

    /** The drink tap goes by broadcast to TransferReceiver, which opens the app at its splash. */
    private static void assertFullScreenDrink(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        assertEquals("It's time to drink water!", ((TextView) activity.findViewById(R.id.f5)).getText().toString());
        assertEquals("Drink now", ((TextView) activity.findViewById(R.id.e6)).getText().toString());

        // e4 is the drink control. Its tap travels by broadcast, so the loopers must run before
        // the receiver has started anything.
        activity.findViewById(R.id.e4).performClick();
        HostLooper.idleAll();

        assertTrue(activity.isFinishing());
        assertEquals(ReminderManager.getNextRemindTime(), allowedUserPresentRemindTime());
        // The receiver starts the splash from the application context, so the start is recorded on
        // the application, not on the activity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_START_FROM_FULL_SCREEN_REMIND_CLICKED_DRINK", started.getStringExtra("EXTRA_KEY_START_FROM"));
    }

    @Test
    public void unlockReminderLogsTheDrinkAndTakesAnother() {
        ExternalUserPresentRemindActivity activity = Robolectric.buildActivity(ExternalUserPresentRemindActivity.class).setup().get();
        // One second of the main looper lets the message fade in to full alpha before it is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView message = activity.findViewById(R.id.g1_user_present_message);
        assertEquals("Welcome back! Have a glass of water, then tap the cup.", message.getText().toString());
        assertEquals(1f, message.getAlpha(), 0.01f);
        android.view.View cup = activity.findViewById(R.id.g1_user_present_cup);
        assertTrue(cup.isClickable());

        cup.performClick();
        // The button's check mark runs its course, then the success text and the cup come back.
        HostLooper.idleAll();

        // Exactly one cup is logged: today's total equals the cup volume, and the success text
        // reports it as 200 ml.
        assertEquals(DrinkSettings.getCupVolume(), DrinkDataRepository.getInstance().getTodayDrinkCount(), 0.01f);
        TextView success = activity.findViewById(R.id.g1_user_present_success);
        assertEquals("Well done! 200 ml logged.", success.getText().toString());
        assertEquals(1f, success.getAlpha(), 0.01f);
        // The cup is clickable again, so the next tap logs another cup.
        assertTrue(cup.isClickable());
    }
}
