/*
 * Keeps one exact alarm for the next weight reminder and shows the reminder notification when it
 * fires. The alarm's PendingIntent (request code 1, fixed action) also records whether an alarm is
 * set. scheduleAlarm does nothing while it exists, so every reschedule calls cancelAlarm first,
 * and cancelAlarm cancels the PendingIntent itself so the lookup finds nothing afterwards.
 * observeSettings reschedules once, then again on each change to the enabled flags or times in the
 * health_weight store; WeightRemindReceiver reschedules after each alarm.
 */
package com.health.lab.drink.water.tracker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Build;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeightRemindScheduler {
    private static volatile WeightRemindScheduler instance;

    /**
     * new Handler() binds to the looper of the thread that first calls getInstance, so that thread
     * must have one. The settings observers' callbacks are delivered on it.
     */
    private android.os.Handler handler = new android.os.Handler();

    private static PendingIntent getExistingPendingIntent() {
        Intent intent = new Intent(AppContext.get(), WeightRemindReceiver.class);
        intent.setPackage(AppContext.get().getPackageName());
        // Must match the scheduled intent, action included, to find the pending alarm
        intent.setAction("com.health.lab.drink.water.tracker.weight.ACTION_WEIGHT_RECORD_REMIND_ALARM_TRIGGERED");
        // FLAG_NO_CREATE makes this return null, instead of creating a PendingIntent, when no
        // matching one is live.
        return PendingIntent.getBroadcast(AppContext.get(), 1, intent, PendingIntent.FLAG_NO_CREATE);
    }

    /**
     * Reminder times are offsets added to today's start. It returns the earliest enabled time
     * today that has not passed; if both have passed, the earliest one plus one day; and 0 if
     * neither is enabled. With morning at 7:00, night at 21:00 and now 22:00, both are past, so
     * the result is 7:00 tomorrow.
     */
    private long getNextReminderTime() {
        List<Long> remindList = new ArrayList<>();
        if (WeightUtils.isMorningRemindEnabled()) {
            remindList.add(DateUtils.getTodayStartMillis() + WeightUtils.getMorningRemindTime());
        }

        if (WeightUtils.isNightWeightRemindEnabled()) {
            remindList.add(DateUtils.getTodayStartMillis() + WeightUtils.getNightRemindTime());
        }

        Collections.sort(remindList);

        for (long time : remindList) {
            // Using <= means a reminder due at this exact millisecond still counts as today's.
            if (System.currentTimeMillis() <= time) {
                return time;
            }
        }

        return remindList.isEmpty() ? 0 : remindList.get(0) + 86400000L;
    }

    /**
     * Matches the alarm time against today's and tomorrow's morning and night times. It returns 1
     * only when the night time matches and the morning time does not. Otherwise it returns 0, so
     * if both share the same time, or neither matches, the morning type is used.
     */
    private int getReminderType(long nextAlarmTime) {
        boolean morningRemind =
                nextAlarmTime == DateUtils.getTodayStartMillis() + WeightUtils.getMorningRemindTime() ||
                        nextAlarmTime - 86400000L == DateUtils.getTodayStartMillis() + WeightUtils.getMorningRemindTime();
        boolean nightRemind =
                nextAlarmTime == DateUtils.getTodayStartMillis() + WeightUtils.getNightRemindTime() ||
                        nextAlarmTime - 86400000L == DateUtils.getTodayStartMillis() + WeightUtils.getNightRemindTime();
        return !morningRemind && nightRemind ? 1 : 0;
    }

    public static boolean isReminderEnabled() {
        return WeightUtils.isMorningRemindEnabled() || WeightUtils.isNightWeightRemindEnabled();
    }

    public static WeightRemindScheduler getInstance() {
        if (instance == null) {
            synchronized (WeightRemindScheduler.class) {
                if (instance == null) {
                    instance = new WeightRemindScheduler();
                }
            }
        }
        return instance;
    }

    private void showReminderNotification(int reminderType) {
        Intent clickIntent = new Intent(AppContext.get(), DrinkRemindClickReceiver.class);
        clickIntent.setPackage(AppContext.get().getPackageName());
        clickIntent.setAction("com.health.lab.drink.water.tracker.weight.ACTION_WEIGHT_RECORD_REMIND_NOTIFICATION_CLICKED");
        clickIntent.putExtra("EXTRA_WEIGHT_RECORD_REMIND_TYPE", reminderType);

        RemoteViews contentView = new RemoteViews(AppContext.get().getPackageName(), R.layout.fg);
        contentView.setImageViewBitmap(R.id.xh, DimenUtils.vectorToBitmap(AppContext.get(), R.drawable.ib));

        // 10002 is both the request code and the notification id. FLAG_UPDATE_CURRENT puts the
        // latest reminder type into an existing matching PendingIntent.
        PendingIntent rightCornerPendingIntent = PendingIntent.getBroadcast(AppContext.get(), 10002, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.qf, rightCornerPendingIntent);
        NotificationUtils.showNotification(rightCornerPendingIntent, contentView, 10002);

        // Type 0 is logged as morning and any other value as night.
        AnalyticsLogger.logEvent("Weight_Reminder_Push_Send", new String[]{"timing", reminderType == 0 ? "morning" : "night"});
        EventTracker.logEvent("topic-76stbpk8f", "weight_push_send");

    }

    public void scheduleAlarm() {
        PendingIntent existingPendingIntent = getExistingPendingIntent();
        // An alarm that is already set is left as it is, so callers that need new times must
        // cancel first.
        if (existingPendingIntent == null) {
            Intent intent = new Intent(AppContext.get(), WeightRemindReceiver.class);
            intent.setPackage(AppContext.get().getPackageName());
            intent.setAction("com.health.lab.drink.water.tracker.weight.ACTION_WEIGHT_RECORD_REMIND_ALARM_TRIGGERED");

            long nextAlarmTime = getNextReminderTime();
            intent.putExtra("EXTRA_WEIGHT_RECORD_REMIND_TYPE", getReminderType(nextAlarmTime));

            PendingIntent pendingIntent = PendingIntent.getBroadcast(AppContext.get(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            final AlarmManager alarmManager = (AlarmManager) AppContext.get().getSystemService(Context.ALARM_SERVICE);
            // Picks the most exact alarm call the API level offers: setExactAndAllowWhileIdle also
            // fires in Doze from API 23, setExact is used from API 19, and plain set below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextAlarmTime, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextAlarmTime, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarmTime, pendingIntent);
            }
        }
    }

    public void observeSettings() {
        if (WeightRemindScheduler.isReminderEnabled()) {
            cancelAlarm();
            scheduleAlarm();
        }

        // If turning a flag off leaves both reminders off, the alarm is cancelled; otherwise it is
        // rescheduled.
        PrefStore.registerObserver(AppContext.get(), new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                if (WeightRemindScheduler.isReminderEnabled()) {
                    cancelAlarm();
                    scheduleAlarm();
                } else {
                    cancelAlarm();
                }
            }
        }, "health_weight", "MMKV_MORNING_WEIGHT_REMIND_ENABLED");

        PrefStore.registerObserver(AppContext.get(), new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                if (WeightRemindScheduler.isReminderEnabled()) {
                    cancelAlarm();
                    scheduleAlarm();
                } else {
                    cancelAlarm();
                }
            }
        }, "health_weight", "MMKV_NIGHT_WEIGHT_REMIND_ENABLED");

        // Time changes only reschedule while a reminder is on; when both are off, nothing is done.
        PrefStore.registerObserver(AppContext.get(), new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                if (WeightRemindScheduler.isReminderEnabled()) {
                    cancelAlarm();
                    scheduleAlarm();
                }
            }
        }, "health_weight", "MMKV_MORNING_WEIGHT_REMIND_TIME");

        PrefStore.registerObserver(AppContext.get(), new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                if (WeightRemindScheduler.isReminderEnabled()) {
                    cancelAlarm();
                    scheduleAlarm();
                }
            }
        }, "health_weight", "MMKV_NIGHT_WEIGHT_REMIND_TIME");
    }

    public void onReminderTriggered(int reminderType) {
        showReminderNotification(reminderType);

        RemindEffects.playRemindEffects(false);
    }

    /**
     * Does nothing if no matching PendingIntent is live.
     */
    public void cancelAlarm() {
        PendingIntent pendingIntent = getExistingPendingIntent();
        if (pendingIntent != null) {
            AlarmManager alarm = (AlarmManager) AppContext.get().getSystemService(Context.ALARM_SERVICE);
            alarm.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }
}
