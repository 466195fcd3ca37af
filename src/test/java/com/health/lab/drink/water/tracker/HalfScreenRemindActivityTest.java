/*
 * Drives the half-screen drink reminder end to end under Robolectric. Each test presses "drink"
 * either on the activity itself or through the notification left after backing out of it. It then
 * follows the started launcher intent through SplashActivity into HomeActivity2 and checks how
 * much today's total grew. setUp marks the first-run guide as done and swaps in a config with
 * AutoPunchIn on, before any activity is built. sendDrinkClick looks up the notification's pending
 * broadcast by request code 10000 and action, so it only succeeds after a reminder has backed out
 * and registered it.
 */
package com.health.lab.drink.water.tracker;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.bridazo.test.guide.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HalfScreenRemindActivityTest {
    /**
     * Action of the notification's "drink" broadcast; sendDrinkClick matches the PendingIntent by
     * this action plus the package.
     */
    private static final String SENT_BY_HALF_SCREEN_DRINK =
            "com.health.lab.drink.water.tracker.remind.DRINK_REMIND_SENT_BY_HALF_SCREEN_REMIND_NOTIFICATION_DRINK_CLICKED";
    private Application app;

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
        HostLooper.idleAll();
        app = RuntimeEnvironment.getApplication();
        // The first-run guide is done, and the config lets a reminder's "drink" log the drink
        // (the default config leaves AutoPunchIn off: then the main screen just opens).
        PrefStore.getInstance(app, "health_main").putBoolean("PREF_KEY_IS_MAIN_FIRST_SHOWN", false);
        // Replaces the static "config" map with Application → Modules → PunchIn → AutoPunchIn =
        // true, so every test here runs with the automatic punch-in on.
        ReflectionHelpers.setStaticField(com.ihs.commons.config.a_2.class, "config",
                Collections.singletonMap("Application", Collections.singletonMap("Modules",
                        Collections.singletonMap("PunchIn", Collections.singletonMap("AutoPunchIn", true)))));
    }

    @Test
    public void drinkOpensTheProgramThroughTheLauncherAndLogsTheDrink() {
        HalfScreenRemindActivity remind = Robolectric.buildActivity(HalfScreenRemindActivity.class).setup().get();
        // Clicking this view finishes the reminder and starts the launcher directly from the
        // activity, so the next started intent is read from the activity's shadow, not the
        // application's.
        remind.findViewById(R.id.j7).performClick();
        assertTrue(remind.isFinishing());

        // Exactly 200 must be added to today's total, within 0.01.
        assertEquals(200f, openMainScreenFrom(shadowOf(remind).getNextStartedActivity()), 0.01f);
    }

    /** Backing out of the half-screen reminder leaves a notification; its "drink" does the same. */
    @Test
    public void drinkOnTheNotificationOpensTheProgramAndLogsTheDrink() {
        HalfScreenRemindActivity remind = Robolectric.buildActivity(HalfScreenRemindActivity.class).setup().get();
        // Back is sent through onKeyDown rather than onBackPressed; it must both finish the
        // reminder and post notification 10000.
        remind.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(remind.isFinishing());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(10000));

        sendDrinkClick();
        // This time the launcher is started from the broadcast receiver, so it is read from the
        // application's shadow.
        assertEquals(200f, openMainScreenFrom(shadowOf(app).getNextStartedActivity()), 0.01f);
        // Handling the click also cancels notification 10000.
        assertNull(shadowOf(notifications).getNotification(10000));
    }

    /**
     * On a secure lock screen the click asks to unlock and waits: the program opens once the user
     * is present.
     */
    @Test
    public void drinkOnALockedPhoneOpensTheProgramAfterUnlocking() {
        Robolectric.buildActivity(HalfScreenRemindActivity.class).setup().get()
                .onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Nulls both classes' static instance fields before the lock is simulated, so later uses
        // do not see instances built earlier.
        ReflectionHelpers.setStaticField(UserPresentMonitor.class, "instance", null);
        ReflectionHelpers.setStaticField(UserPresentPlacement.class, "instance", null);
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // Locked, in restricted input mode and secure together make the click take the unlock path
        // instead of opening the launcher.
        shadowOf(keyguard).setKeyguardLocked(true);
        shadowOf(keyguard).setinRestrictedInputMode(true);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        HostLooper.idleAll();

        sendDrinkClick();
        Intent askToUnlock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), askToUnlock.getComponent().getClassName());
        // Only the unlock prompt was started; the launcher is held back until the user is present.
        assertNull(shadowOf(app).getNextStartedActivity());
        LockScreenActivity lockScreen = Robolectric.buildActivity(LockScreenActivity.class, askToUnlock).setup().visible().get();
        // Two seconds on the main looper let the lock screen finish by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(lockScreen.isFinishing());

        shadowOf(keyguard).setKeyguardLocked(false);
        shadowOf(keyguard).setinRestrictedInputMode(false);
        // Clears the lock flags first, then sends USER_PRESENT; the waiting click now starts the
        // launcher.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        HostLooper.idleAll();
        Intent launcher = shadowOf(app).getNextStartedActivity();
        // The launcher carries the source extra naming the half-screen notification's drink click.
        assertEquals("EXTRA_VALUE_START_FROM_SENT_BY_HALF_SCREEN_REMIND_NOTIFICATION_REMIND_CLICKED_DRINK",
                launcher.getStringExtra("EXTRA_KEY_START_FROM"));
        assertEquals(200f, openMainScreenFrom(launcher), 0.01f);
    }

    /** Sends the notification's "drink" button intent. */
    private void sendDrinkClick() {
        // FLAG_NO_CREATE returns null instead of creating an intent when no matching one exists,
        // so the assertion proves the reminder registered this action under request code 10000.
        PendingIntent drink = PendingIntent.getBroadcast(app, 10000,
                new Intent(SENT_BY_HALF_SCREEN_DRINK).setPackage(app.getPackageName()), PendingIntent.FLAG_NO_CREATE);
        assertNotNull(drink);
        try {
            drink.send();
        } catch (PendingIntent.CanceledException e) {
            // A cancelled intent fails the test as an assertion rather than an unexpected checked
            // exception.
            throw new AssertionError(e);
        }
        HostLooper.idleAll();
    }

    /** Follows the launcher to the main screen and returns what was drunk today. */
    private static float openMainScreenFrom(Intent launcher) {
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        // Read before the splash is built, so only drinks logged by this launch count in the
        // returned difference.
        float before = DrinkDataRepository.getInstance().getTodayDrinkCount();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        // The splash must route straight to HomeActivity2; any other target fails here.
        assertEquals(HomeActivity2.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(HomeActivity2.class, main).setup().visible().windowFocusChanged(true);
        HostLooper.idleAll();
        // The main screen's punch-in animation runs its course.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        HostLooper.idleAll();
        // Difference of today's totals, for example 0 before and 200 after gives 200.
        return DrinkDataRepository.getInstance().getTodayDrinkCount() - before;
    }
}
