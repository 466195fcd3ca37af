/*
 * Keeps one exact alarm pending for drink reminders and runs the attached ReminderHost when the
 * alarm fires or when the user comes or goes. attach must be called first. Until then host is
 * null, reschedule and the trigger methods do nothing, and the time methods return
 * Integer.MAX_VALUE. Each reschedule cancels the pending alarm and, if the host is enabled, sets a
 * new one at a randomised time just after the host's start time, storing that time and the
 * expected fire time in ReminderPrefs. The static getters go through ReminderProvider, so they
 * read the instance living in the provider's process.
 */
package com.health.lab.drink.water.tracker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.util.Random;

public class ReminderManager {
    /**
     * Observers of this URI are notified after each reminder the host reports as triggered.
     */
    public static final Uri REMIND_SUCCEED_URI = Uri.parse(ReminderProvider.CONTENT_URI + "/remind_succeed");
    private static volatile ReminderManager instance;
    private ReminderHost host;

    private ReminderManager() {
    }

    /**
     * Returns Long.MAX_VALUE when the provider call gives no bundle. The value is the host's start
     * time, not the randomised alarm time.
     */
    public static long getShowToUserNextRemindTime() {
        Bundle result = ProviderClient.call(ReminderProvider.CONTENT_URI,
                ReminderProvider.METHOD_GET_SHOW_TO_USER_NEXT_REMIND_TIME, null, null);

        if (result != null) {
            return result.getLong(ReminderProvider.EXTRA_SHOW_TO_USER_NEXT_REMIND_TIME, Long.MAX_VALUE);
        }
        return Long.MAX_VALUE;
    }

    public static boolean isForcedStopped() {
        return ReminderPrefs.hasForcedStopped();
    }

    /**
     * Cancels both the alarm and the PendingIntent itself, so getExistingAlarmIntent returns null
     * afterwards and scheduleAlarm can set a new one.
     */
    private void cancelAlarm() {
        PendingIntent alarmIntent = getExistingAlarmIntent();
        if (alarmIntent != null) {
            AlarmManager am = (AlarmManager) AppContext.getContext().getSystemService(Context.ALARM_SERVICE);
            am.cancel(alarmIntent);
            alarmIntent.cancel();
        }
    }

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static ReminderManager getInstance() {
        if (instance == null) {
            synchronized (ReminderManager.class) {
                if (instance == null) {
                    instance = new ReminderManager();
                }
            }
        }
        return instance;
    }

    public static void setHasForcedStopped(boolean hasForcedStopped) {
        ReminderPrefs.setHasForcedStopped(hasForcedStopped);
    }

    public static long getNextRemindTime() {
        Bundle result = ProviderClient.call(ReminderProvider.CONTENT_URI,
                ReminderProvider.METHOD_GET_NEXT_REMIND_TIME, null, null);

        if (result != null) {
            return result.getLong(ReminderProvider.EXTRA_NEXT_REMIND_TIME, Long.MAX_VALUE);
        }
        return Long.MAX_VALUE;
    }

    public static void updateRemindAlarm() {
        ProviderClient.call(ReminderProvider.CONTENT_URI,
                ReminderProvider.METHOD_UPDATE_REMIND_ALARM, null, null);
    }

    /**
     * Does nothing if a matching PendingIntent already exists. Each API branch uses the most exact
     * setter that level offers. The expected time stored at the end is what attach later compares
     * with the clock to detect a missed alarm.
     */
    private void scheduleAlarm() {
        if (getExistingAlarmIntent() == null) {
            Intent alarmIntent = new Intent(AppContext.getContext(), RemindReceiver.class);
            PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(AppContext.getContext(),
                    this.host.getRequestCode(),
                    alarmIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) AppContext.getContext().getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, computeNextRemindTime(), pendingAlarmIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, computeNextRemindTime(), pendingAlarmIntent);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, computeNextRemindTime(), pendingAlarmIntent);
            }
            ReminderPrefs.setExpectedNextRemindTime(computeNextRemindTime());
        }
    }

    /**
     * Matches by request code and the RemindReceiver target. FLAG_NO_CREATE makes this return
     * null, rather than create an intent, when none is pending.
     */
    private PendingIntent getExistingAlarmIntent() {
        return PendingIntent.getBroadcast(AppContext.getContext(),
                this.host.getRequestCode(),
                new Intent(AppContext.getContext(), RemindReceiver.class),
                PendingIntent.FLAG_NO_CREATE);
    }

    public static long getLastRemindTime() {
        return ReminderPrefs.getLastRemindTime();
    }

    /**
     * Records the remind time only if the host calls back onTriggered. Unlike the alarm path, this
     * path does not reschedule.
     */
    public void onUserPresent() {
        if (this.host != null && this.host.isEnabled()) {
            this.host.trigger("REMIND_TRIGGER_TYPE_USER_PRESENT", new RemindListener() {
                public void onTriggered() {
                    AppContext.getContext().getContentResolver().notifyChange(ReminderManager.REMIND_SUCCEED_URI, null);
                    ReminderPrefs.setLastRemindTime(System.currentTimeMillis());
                }
            });
        }
    }

    /**
     * Package-private so that ReminderProvider can run it for updateRemindAlarm.
     */
    void reschedule() {
        if (this.host != null) {
            cancelAlarm();
            if (this.host.isEnabled()) {
                scheduleAlarm();
            }
        }
    }

    /**
     * Returns Integer.MAX_VALUE, widened to long, when no host is attached.
     */
    long getBaseTime() {
        return this.host == null ? Integer.MAX_VALUE : this.host.getStartTime();
    }

    /**
     * If the expected fire time has already passed when an enabled host attaches, the alarm counts
     * as missed: the forced-stop flag is set and the miss is logged. The stored default of
     * Long.MAX_VALUE means a first attach never counts as a miss. reschedule then replaces any
     * pending alarm.
     */
    public void attach(ReminderHost host) {
        this.host = host;
        if (host.isEnabled()) {
            long expectedNextRemindTime = ReminderPrefs.getExpectedNextRemindTime();
            if (System.currentTimeMillis() > expectedNextRemindTime) {
                ReminderPrefs.setHasForcedStopped(true);
                AnalyticsLogger.logEvent("HasMissedRemind");
                EventTracker.logEvent("has_missed_remind");
            }
        }
        reschedule();
    }

    /**
     * Keeps the stored time while it is not behind the clock and lies within base to base plus
     * RandomTime seconds. Otherwise it picks the base plus a random whole number of seconds below
     * RandomTime. With the default of 60 and base B, a stored B+90000 is out of range, so a new
     * value from B to B+59000 is stored. RandomTime must be positive, because Random.nextInt
     * rejects a bound of 0 or less.
     */
    long computeNextRemindTime() {
        if (this.host == null) {
            return Integer.MAX_VALUE;
        }
        int RANDOM_TIME_DEFAULT = 60;
        int remindRandomTime = RemoteConfig.getInt(RANDOM_TIME_DEFAULT, new String[]{"Application", "Modules", "DrinkReminder", "RandomTime"});
        long baseTime = getBaseTime();
        long nextRemindTime = ReminderPrefs.getNextRemindTime();
        // Pick a new random offset (in seconds) after the base time when the stored one is stale or out of range
        if (System.currentTimeMillis() > nextRemindTime || baseTime > nextRemindTime || nextRemindTime > remindRandomTime * 1000 + baseTime) {
            nextRemindTime = new Random().nextInt(remindRandomTime) * 1000 + baseTime;
            ReminderPrefs.setNextRemindTime(nextRemindTime);
        }
        return nextRemindTime;
    }

    /**
     * Reschedules after triggering because the alarm that fired has been used up; without this no
     * further alarm would be pending.
     */
    public void onAlarmTriggered() {
        if (this.host != null && this.host.isEnabled()) {
            this.host.trigger("REMIND_TRIGGER_TYPE_ALARM", new RemindListener() {
                public void onTriggered() {
                    AppContext.getContext().getContentResolver().notifyChange(ReminderManager.REMIND_SUCCEED_URI, null);
                    ReminderPrefs.setLastRemindTime(System.currentTimeMillis());
                }
            });
            reschedule();
        }
    }

    public void onUserAbsent() {
        if (this.host != null && this.host.isEnabled()) {
            this.host.trigger("REMIND_TRIGGER_TYPE_USER_ABSENT", new RemindListener() {
                public void onTriggered() {
                    AppContext.getContext().getContentResolver().notifyChange(ReminderManager.REMIND_SUCCEED_URI, null);
                    ReminderPrefs.setLastRemindTime(System.currentTimeMillis());
                }
            });
        }
    }

    /**
     * The host calls this after running a reminder. Each listener here notifies REMIND_SUCCEED_URI
     * observers and stores the last remind time.
     */
    public interface RemindListener {
        void onTriggered();
    }
}
