package com.health.lab.drink.water.tracker;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.guide.SplashActivity;
import com.bridazo.test.module.water.data.bean.DrinkRecord;
import com.bridazo.test.module.water.remind.data.bean.Alarm;
import com.bridazo.test.module.water.remind.data.bean.WeekInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reminder engine lives in the ":work" process; Robolectric runs one process, so each test
 * attaches its pieces the way AppSettings.initWorkProcess does, in a fresh process state. The wall
 * clock can't be moved, so the local time of day is chosen through the default time zone; an
 * instant the app stored earlier stays where it was, so moving the local time never ages it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderManagerTest {
    private static final long HOUR = 3600000L;
    private TimeZone savedZone;
    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
        HostLooper.idleAll();
        savedZone = TimeZone.getDefault();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        setLocalTime(10, 30);
        startWorkProcessReminders();
        HostLooper.idleAll();
    }

    /** The reminder part of AppSettings.initWorkProcess, with no monitor or player left from before. */
    static void startWorkProcessReminders() {
        ReflectionHelpers.setStaticField(UserPresentMonitor.class, "instance", null);
        ReflectionHelpers.setStaticField(RemindEffects.class, "mediaPlayer", null);
        RemindRecordStore.getInstance().init("work_process_work_thread");
        ReminderManager.getInstance().attach(new WaterRemindStrategy());
        UserPresentMonitor.getInstance().addListener(new UserPresentMonitor.UserPresentListener() {
            @Override
            public void onUserPresent() {
                ReminderManager.getInstance().onUserPresent();
            }

            @Override
            public void onUserAbsent() {
                ReminderManager.getInstance().onUserAbsent();
            }
        });
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    /** The 11:00 alarm shows the half-screen reminder and sets the 12:00 alarm. */
    @Test
    public void alarmShowsHalfScreenReminderAndSetsNextAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertAlarmAt(11, alarm);

        setLocalTime(11, 1);
        alarms.fireAlarm(alarm);
        HostLooper.idleAll();

        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(HalfScreenRemindActivity.class.getName(), shown.getComponent().getClassName());
        assertAlarmAt(12, alarms.peekNextScheduledAlarm());
    }

    /**
     * On a locked phone the reminder is a notification; mode 302 adds the sound, 301 is silent and
     * 300 shows nothing and sets no further alarm.
     */
    @Test
    public void lockedPhoneGetsNotificationAndModeDecidesSoundOrNothing() {
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        setLocalTime(11, 1);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        HostLooper.idleAll();
        assertNotNull(shadowOf(notifications).getNotification(10000));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, players.size());
        assertTrue(players.get(0).isReallyPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        DrinkSettings.setReminderMode(301);
        notifications.cancelAll();
        setLocalTime(12, 1);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        HostLooper.idleAll();
        assertNotNull(shadowOf(notifications).getNotification(10000));
        assertEquals(1, players.size());
        assertAlarmAt(13, alarms.peekNextScheduledAlarm());

        DrinkSettings.setReminderMode(300);
        notifications.cancelAll();
        setLocalTime(13, 1);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        HostLooper.idleAll();
        assertNull(shadowOf(notifications).getNotification(10000));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /**
     * With today's goal reached and further reminders off, the next alarm is tomorrow's first;
     * turning further reminders on brings today's back.
     */
    @Test
    public void noReminderAfterTheGoalUnlessFurtherRemindersAreOn() {
        DrinkSettings.setFurtherReminderEnabled(false);
        DrinkDataRepository.getInstance().save(new DrinkRecord(System.currentTimeMillis(), 2400f, 2400f, true), false);
        HostLooper.idleAll();
        setLocalTime(11, 1);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        HostLooper.idleAll();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10000));
        assertAlarmAt(24 + 8, alarms.peekNextScheduledAlarm());

        DrinkSettings.setFurtherReminderEnabled(true);
        ReminderManager.updateRemindAlarm();
        HostLooper.idleAll();
        assertAlarmAt(12, alarms.peekNextScheduledAlarm());
        setLocalTime(12, 1);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        HostLooper.idleAll();
        assertEquals(HalfScreenRemindActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The next alarm skips one right after a drink, ends at sleep time, crosses midnight into the
     * next waking hours, and waits for the weekday the times repeat on.
     */
    @Test
    public void nextAlarmAcrossDrinkWakeSleepMidnightAndWeekdays() {
        setLocalTime(10, 50);
        DrinkDataRepository.getInstance().save(new DrinkRecord(System.currentTimeMillis(), 200f, 200f, false), false);
        HostLooper.idleAll();
        ReminderManager.updateRemindAlarm();
        HostLooper.idleAll();
        assertAlarmAt(12, alarms.peekNextScheduledAlarm());

        // Awake from 08:00 until 01:00: the hourly times run 08:00 ... 00:00.
        DrinkSettings.setWakeUpTime(8 * HOUR);
        DrinkSettings.setSleepTime(HOUR);
        AlarmScheduler.getInstance().refreshAlarms();
        HostLooper.idleAll();
        setLocalTime(23, 30);
        ReminderManager.updateRemindAlarm();
        HostLooper.idleAll();
        assertAlarmAt(24, alarms.peekNextScheduledAlarm());
        setLocalTime(0, 30);
        ReminderManager.updateRemindAlarm();
        HostLooper.idleAll();
        assertAlarmAt(8, alarms.peekNextScheduledAlarm());

        // Every time repeats only on the day after tomorrow, whose first is its 00:00.
        Calendar dayAfterTomorrow = Calendar.getInstance();
        dayAfterTomorrow.add(Calendar.DAY_OF_MONTH, 2);
        WeekInfo days = new WeekInfo(WeekInfo.getDayFlag(dayAfterTomorrow.get(Calendar.DAY_OF_WEEK)));
        final List<Alarm> stored = new ArrayList<>();
        AlarmScheduler.getInstance().loadAlarms(app, stored::addAll, null);
        HostLooper.idleAll();
        for (Alarm alarm : stored) {
            Alarm changed = new Alarm(alarm.getHour(), alarm.getMinute());
            changed.setWeekInfo(days);
            AlarmScheduler.getInstance().replaceAlarm(app, changed, alarm);
        }
        HostLooper.idleAll();
        assertAlarmAt(48, alarms.peekNextScheduledAlarm());
    }

    /**
     * Unlocking at 10:30, with the 10:00 reminder gone unseen, shows the unlock reminder; its
     * "drink" opens the launcher.
     */
    @Test
    public void unlockAfterMissedReminderShowsUnlockReminder() {
        unlock();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(UnlockAlertActivity.class.getName(), shown.getComponent().getClassName());

        UnlockAlertActivity unlock = Robolectric.buildActivity(UnlockAlertActivity.class, shown).setup().get();
        HostLooper.idleAll();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.findViewById(R.id.hr).performClick();
        HostLooper.idleAll();
        Intent launcher = shadowOf(unlock).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_START_FROM_USER_PRESENT_ALERT_CLICKED_DRINK", launcher.getStringExtra("EXTRA_KEY_START_FROM"));
        assertTrue(unlock.isFinishing());
    }

    /**
     * No unlock reminder while the setting is off, within a sixth of the interval (20 minutes)
     * before the next alarm, or after "drink" was tapped on a notification before the next alarm.
     */
    @Test
    public void unlockReminderHoldsBackNearAlarmsAfterDrinkClicksAndWhenOff() {
        DrinkSettings.setUnlockAlertReminderEnabled(false);
        unlock();
        assertNull(shadowOf(app).getNextStartedActivity());
        DrinkSettings.setUnlockAlertReminderEnabled(true);

        setLocalTime(10, 45);
        unlock();
        assertNull(shadowOf(app).getNextStartedActivity());

        setLocalTime(10, 30);
        app.sendBroadcast(new Intent("com.health.lab.drink.water.tracker.remind.DRINK_REMIND_NORMAL_NOTIFICATION_DRINK_CLICKED")
                .setPackage(app.getPackageName()));
        HostLooper.idleAll();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        unlock();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void unlock() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        HostLooper.idleAll();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        HostLooper.idleAll();
    }

    /**
     * Reminders switched off and on again while the reminder process was away: the app's next
     * start, a new session, re-arms the alarm; leaving the app ends the session.
     */
    @Test
    public void theNextAppStartRearmsARemindSwitchedBackOnAndLeavingEndsTheSession() {
        DrinkSettings.setReminderMode(300);
        ReminderManager.updateRemindAlarm();
        DrinkSettings.setReminderMode(301);
        assertNull(alarms.peekNextScheduledAlarm());

        PrefStore.getInstance(app, "health_main").putBoolean("PREF_KEY_IS_MAIN_FIRST_SHOWN", false);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ActivityController<HomeActivity2> home = Robolectric.buildActivity(HomeActivity2.class,
                shadowOf(splash.get()).getNextStartedActivity()).setup();
        HostLooper.idleAll();
        assertAlarmAt(11, alarms.peekNextScheduledAlarm());

        splash.pause().stop();
        home.pause().stop();
        List<String> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction().startsWith("hs.app.session.")) {
                sent.add(intent.getAction());
            }
        }
        assertEquals(Arrays.asList("hs.app.session.SESSION_START", "hs.app.session.SESSION_END"), sent);
    }

    private void assertAlarmAt(int hour, ShadowAlarmManager.ScheduledAlarm alarm) {
        assertNotNull(alarm);
        assertEquals(1, alarms.getScheduledAlarms().size());
        long expected = DateUtils.getDayStartMillis() + hour * HOUR;
        long at = alarm.getTriggerAtMs();
        assertTrue("alarm at " + (at - DateUtils.getDayStartMillis()) / 60000 + " min, expected " + hour + ":00",
                at >= expected && at < expected + 60000);
        assertEquals(RemindReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    /** Picks the default time zone so that the local time now is HOUR:MINUTE. */
    private static void setLocalTime(int hour, int minute) {
        long day = 24 * HOUR;
        long offset = (hour * 60 + minute) * 60000L - Math.floorMod(System.currentTimeMillis(), day);
        if (offset > day / 2) {
            offset -= day;
        } else if (offset <= -day / 2) {
            offset += day;
        }
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
    }
}
