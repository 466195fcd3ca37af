package com.health.lab.drink.water.tracker;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.guide.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older receivers, reached by the broadcasts the code names. */
@RunWith(RobolectricTestRunner.class)
public class TransferReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The engine and its record store are process-wide singletons; the next test starts
        // without them, as the main process does.
        ReflectionHelpers.setStaticField(ReminderManager.class, "instance", null);
        ReflectionHelpers.setStaticField(RemindRecordStore.class, "instance", null);
        ReflectionHelpers.setStaticField(RemindRecordStore.class, "initialized", false);
    }

    private long allowedUserPresentRemindTime() {
        return PrefStore.getInstance(app, "health_drink_remind").getLong("PREF_KEY_ALLOWED_USER_PRESENT_REMIND_TIME", -1L);
    }

    @Test
    public void notificationDrinkClickOpensTheAppAtItsSplash() {
        app.sendBroadcast(new Intent("com.health.lab.drink.water.tracker.remind.DRINK_REMIND_NOTIFICATION_DRINK_CLICKED")
                .setPackage(app.getPackageName()).putExtra("EXTRA_IS_DELAY_REMIND", true));
        HostLooper.idleAll();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_START_FROM_NOTIFICATION_REMIND_CLICKED_DRINK", started.getStringExtra("EXTRA_KEY_START_FROM"));
        assertTrue(started.getBooleanExtra("EXTRA_IS_DELAY_REMIND", false));
        assertEquals(ReminderManager.getNextRemindTime(), allowedUserPresentRemindTime());
    }

    /** On a secure lock screen the click waits for the user: only the unlock screen opens. */
    @Test
    public void drinkClickOnASecureLockScreenWaitsForTheUser() {
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setinRestrictedInputMode(true);
        shadowOf(keyguard).setIsKeyguardSecure(true);

        app.sendBroadcast(new Intent("com.health.lab.drink.water.tracker.remind.DRINK_REMIND_FULL_SCREEN_DRINK_CLICKED")
                .setPackage(app.getPackageName()));
        HostLooper.idleAll();

        assertEquals(LockScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The older alarm receiver and session receiver hand on to the one reminder engine: the alarm
     * shows the engine's reminder and sets the next alarm; a session start sets the alarm again.
     */
    @Test
    public void olderAlarmAndSessionStartReachTheReminderEngine() {
        // What the Application does in the ":work" process, which the host does not start.
        RemindRecordStore.getInstance().init("work_process_work_thread");
        ReminderManager.getInstance().attach(new WaterRemindStrategy());
        HostLooper.idleAll();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent(app, com.bridazo.test.module.water.remind.RemindReceiver.class));
        HostLooper.idleAll();
        assertEquals(HalfScreenRemindActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertEquals(RemindReceiver.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());

        alarms.getScheduledAlarms().clear();
        next.operation.cancel();
        app.sendBroadcast(new Intent("hs.app.session.SESSION_START").setPackage(app.getPackageName()));
        HostLooper.idleAll();
        next = alarms.peekNextScheduledAlarm();
        assertEquals(RemindReceiver.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
    }
}
