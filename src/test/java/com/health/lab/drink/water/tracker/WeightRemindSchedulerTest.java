/*
 * Robolectric tests for the weight reminder alarm. The first test turns both reminders on from the
 * weight page's dialog. It then picks out the one alarm aimed at WeightRemindReceiver and checks
 * its trigger time against the default morning and night times. Finally it fires the alarm, checks
 * notification 10002 and follows its content intent back through the splash screen to the weight
 * tab. The second test moves a passed morning time to tomorrow, then turns the reminder off and
 * checks that the alarm is cancelled and a late broadcast posts nothing. Each test calls
 * observeSettings before changing any setting, so the scheduler sees those changes.
 */
package com.health.lab.drink.water.tracker;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.bridazo.test.guide.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WeightRemindSchedulerTest {

    @Before
    public void setUp() throws Exception {
        HostLooper.dropMainThreadGuard();
        // The remote service switches the weight tracker on.
        DeviceState.useRemoteTopics("topic-76stbpk8f/weight_tracker_enabled = true");
        // The reminder sound is played by the host's media player, which needs to know the file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void tearDown() throws Exception {
        DeviceState.useRemoteTopics();
    }

    @Test
    public void morningAndNightRemindersSetTheAlarmAndTheNotificationOpensTheWeightPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PrefStore.getInstance(app, "health_main").putBoolean("PREF_KEY_IS_MAIN_FIRST_SHOWN", false);
        // On a device the ":work" process, whose Application does this, follows the settings.
        WeightRemindScheduler.getInstance().observeSettings();

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class, Shadows.shadowOf(splash).getNextStartedActivity()).setup().get();
        HostLooper.idleAll();
        TabLayout tabs = home.findViewById(R.id.ug);
        ((View) tabs.getTabAt(2).getCustomView().getParent()).performClick();
        HostLooper.idleAll();
        // The bubble over the weight page opens the reminder dialog; the morning one starts on.
        home.findViewById(R.id.uh).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // After these two dialog clicks and an idle, both the morning and the night flags must be
        // on.
        dialog.findViewById(R.id.xo).performClick();
        dialog.findViewById(R.id.sh).performClick();
        HostLooper.idleAll();
        assertTrue(WeightUtils.isMorningRemindEnabled() && WeightUtils.isNightWeightRemindEnabled());

        // Defaults: 15 minutes after waking (8:00) and before sleep (22:00).
        long morning = DateUtils.getTodayStartMillis() + (8 * 60 + 15) * 60000L;
        // Night is 15 minutes before the 22:00 default, which is 21:45 after midnight, mirroring
        // the morning's 15 minutes after 8:00.
        long night = DateUtils.getTodayStartMillis() + (21 * 60 + 45) * 60000L;
        long now = System.currentTimeMillis();
        // The expected trigger is the next of today's two times still ahead of now, or else
        // tomorrow's morning. For example, at 12:00 it is 21:45 today, and at 23:00 it is 8:15
        // tomorrow.
        long first = now <= morning ? morning : now <= night ? night : morning + 86400000L;
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Beside the drink reminder that the session start re-arms, one weight alarm.
        List<ShadowAlarmManager.ScheduledAlarm> weightAlarms = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms()) {
            // Weight alarms are told apart by the component of each PendingIntent's saved intent,
            // because other alarms, such as the drink reminder, share the same manager.
            if (WeightRemindReceiver.class.getName().equals(Shadows.shadowOf(scheduled.operation).getSavedIntent().getComponent().getClassName())) {
                weightAlarms.add(scheduled);
            }
        }
        // The test requires a single alarm for the nearer of the two times, not one alarm per
        // reminder.
        assertEquals(1, weightAlarms.size());
        ShadowAlarmManager.ScheduledAlarm alarm = weightAlarms.get(0);
        assertEquals(first, alarm.getTriggerAtMs());

        // Sending the operation delivers its intent to WeightRemindReceiver, as the alarm going
        // off would.
        alarm.operation.send();
        HostLooper.idleAll();
        ShadowNotificationManager notifications = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification notification = notifications.getNotification(10002);
        // The check is on the layout of the notification's custom content view.
        assertEquals(R.layout.fg, notification.contentView.getLayoutId());

        notification.contentIntent.send();
        HostLooper.idleAll();
        // The content intent is started from the application context, so the started activity is
        // read from the application's shadow.
        Intent launcher = Shadows.shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Activity splash2 = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The splash screen's outgoing intent carries the notification's target on to
        // HomeActivity2, which must then show page index 2.
        HomeActivity2 reopened = Robolectric.buildActivity(HomeActivity2.class, Shadows.shadowOf(splash2).getNextStartedActivity())
                .setup().windowFocusChanged(true).get();
        HostLooper.idleAll();
        assertEquals(2, reopened.getViewPager().getCurrentItem());
        // Opening the weight page through the notification has removed notification 10002.
        assertNull(notifications.getNotification(10002));
    }

    @Test
    public void aTimePassedTodayMovesToTomorrowAndTurningBothOffCancelsTheAlarm() {
        Context app = RuntimeEnvironment.getApplication();
        WeightRemindScheduler.getInstance().observeSettings();
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // The time is an offset from today's midnight, which is the form setMorningRemindTime
        // takes, set one minute before now.
        long aMinuteAgo = System.currentTimeMillis() - DateUtils.getTodayStartMillis() - 60000L;
        WeightUtils.setMorningRemindTime(aMinuteAgo);
        // The time is set before the reminder is enabled, so the scheduling that the enable
        // triggers sees the new time.
        WeightUtils.setMorningRemindEnabled(true);
        HostLooper.idleAll();
        // The time has already passed today, so the trigger is today's midnight plus the offset
        // plus 86,400,000 ms, one day.
        assertEquals(DateUtils.getTodayStartMillis() + aMinuteAgo + 86400000L, alarms.getNextScheduledAlarm().getTriggerAtMs());

        WeightUtils.setMorningRemindEnabled(false);
        HostLooper.idleAll();
        // An empty list shows that the weight alarm was cancelled rather than left pending.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // An alarm still on its way when the reminders were turned off shows nothing.
        app.sendBroadcast(new Intent("com.health.lab.drink.water.tracker.weight.ACTION_WEIGHT_RECORD_REMIND_ALARM_TRIGGERED")
                .setClass(app, WeightRemindReceiver.class));
        // The receiver gets the broadcast after the reminder is off, and no notification of any id
        // may appear.
        HostLooper.idleAll();
        assertTrue(Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }
}
