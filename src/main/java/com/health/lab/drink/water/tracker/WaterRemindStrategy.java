/*
 * Decides when the next water reminder fires and what it shows, working from an in-memory copy of
 * the user's alarms. The constructor loads and sorts the alarms, reloads them whenever the alarm
 * provider changes, and asks ReminderManager to reschedule each time. ReminderManager then calls
 * getStartTime for the next fire time and trigger when it fires. getStartTime first runs
 * scheduleReminders, which writes today's RemindRecord entries and, once a day, reports
 * yesterday's failures. Both the scheduling pass and getStartTime skip the first upcoming alarm
 * when the user drank, or saw an unlock alert, too shortly before it, using a window built from
 * findLastAlarmTime.
 */
package com.health.lab.drink.water.tracker;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.bridazo.test.module.remind.analyze.data.bean.RemindRecord;
import com.bridazo.test.module.water.remind.data.bean.Alarm;
import com.bridazo.test.module.water.remind.data.bean.WeekInfo;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WaterRemindStrategy implements ReminderHost {
    /**
     * Each load callback replaces this list as a whole rather than changing it, and every scan
     * below walks it in the sorted order that callback set. Until the first load arrives it is
     * empty, so scheduleReminders does nothing and getStartTime returns a time ten years ahead.
     */
    private List<Alarm> alarms = new CopyOnWriteArrayList<>();

    public WaterRemindStrategy() {
        AlarmScheduler.getInstance().loadAlarms(AppContext.getContext(), new AlarmScheduler.AlarmListCallback() {
            @Override
            public void onAlarmsLoaded(List<Alarm> alarms) {
                // Sorts with the Alarm type's natural order before publishing, then reschedules so
                // the new list takes effect.
                Collections.sort(alarms);
                WaterRemindStrategy.this.alarms = alarms;

                ReminderManager.updateRemindAlarm();
            }
        }, null);

        // Watches the provider URI and its descendants; with a null Handler, onChange runs on a
        // binder thread rather than the main thread.
        AppContext.getContext().getContentResolver().registerContentObserver(AlarmProvider.CONTENT_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                AlarmScheduler.getInstance().loadAlarms(AppContext.getContext(), new AlarmScheduler.AlarmListCallback() {
                    @Override
                    public void onAlarmsLoaded(List<Alarm> alarms) {
                        Collections.sort(alarms);
                        WaterRemindStrategy.this.alarms = alarms;

                        // Clearing the flag makes the next scheduleReminders pass rerun
                        // initRecords, so records follow the edited alarms.
                        RemindRecordStore.setInitialized(false);
                        ReminderManager.updateRemindAlarm();
                    }
                }, null);
            }
        });
    }

    @Override
    public boolean isEnabled() {
        // Both trigger and notifyUserPresent check this, so mode 300 silences alarm and unlock
        // reminders alike.
        return DrinkSettings.getReminderMode() != 300;
    }

    @Override
    public int getRequestCode() {
        return 0;
    }

    @Override
    public long getStartTime() {
        // Called for its side effect: each time the next fire time is computed, today's reminder
        // records are refreshed first.
        scheduleReminders();


        // currentDay starts at local midnight today; each alarm's getTime() is added to a midnight
        // value, so it works as an offset into the day.
        Calendar currentDay = Calendar.getInstance();
        currentDay.set(Calendar.HOUR_OF_DAY, 0);
        currentDay.set(Calendar.MINUTE, 0);
        currentDay.set(Calendar.SECOND, 0);
        currentDay.set(Calendar.MILLISECOND, 0);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.HOUR_OF_DAY, 0);
        endCalendar.set(Calendar.MINUTE, 0);
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);
        endCalendar.add(Calendar.DAY_OF_MONTH, 7);

        // Fallback result when no enabled alarm matches: ten years from now, which means no
        // reminder in practice.
        Calendar farCalendar = Calendar.getInstance();
        farCalendar.add(Calendar.YEAR, 10);
        long timeInMillis = farCalendar.getTimeInMillis();
        // Daily target reached: the next reminder is the first alarm after the end of today
        if (!DrinkSettings.isFurtherReminderEnabled() && DrinkDataRepository.getInstance().getTodayDrinkCount() >= DrinkSettings.getDrinkTarget()) {
            // Uses <=, so eight days are scanned (today through today+7); only alarm times after
            // the end of today qualify, so nothing fires for the rest of today.
            while (currentDay.getTimeInMillis() <= endCalendar.getTimeInMillis()) {
                for (Alarm alarm : alarms) {
                    if (!alarm.isEnabled() || !alarm.getWeekInfo().getDayList().contains(WeekInfo.getDayFlag(currentDay.get(Calendar.DAY_OF_WEEK)))) {
                        continue;
                    }
                    if (currentDay.getTimeInMillis() + alarm.getTime() > DateUtils.getDayEndMillis()) {
                        return currentDay.getTimeInMillis() + alarm.getTime();
                    }
                }
                currentDay.add(Calendar.DAY_OF_MONTH, 1);
            }
            return timeInMillis;
        }

        long lastRealDrinkTime = DrinkDataRepository.getInstance().getLastDrinkTime();
        long lastUserPresentShownTime = PrefStore.getPrefs(AppContext.getContext(), "health_drink_remind").getLong("PREF_KEY_LAST_SHOWN_USER_PRESENT_REMIND_TIME", 0L);

        // The first upcoming alarm is skipped when the user drank or saw an unlock reminder shortly before it
        boolean backToDefaultRules = false;
        // Scans seven days from today. Example: last alarm at 10:00, next at 11:00, so minInterval
        // is one hour. A drink after 10:45 (within minInterval/4) skips 11:00. When unlock alerts
        // are preferred, an unlock alert after 10:50 (within minInterval/6) skips it too. The next
        // matching alarm is then returned without checks.
        while (currentDay.getTimeInMillis() < endCalendar.getTimeInMillis()) {
            for (Alarm alarm : alarms) {
                if (!alarm.isEnabled() || !alarm.getWeekInfo().getDayList().contains(WeekInfo.getDayFlag(currentDay.get(Calendar.DAY_OF_WEEK)))) {
                    continue;
                }
                if (currentDay.getTimeInMillis() + alarm.getTime() >= System.currentTimeMillis()) {
                    // Only the first alarm at or after now is checked; once backToDefaultRules is
                    // set, later alarms are returned as they are.
                    if (!backToDefaultRules) {
                        long nextAlarmTime = currentDay.getTimeInMillis() + alarm.getTime();
                        // Kept as the result if no later alarm exists in the window, so a skipped
                        // alarm is still returned in that case.
                        timeInMillis = nextAlarmTime;
                        // findLastAlarmTime returns 0 when no alarm passed in the last week, which
                        // makes this difference huge; the two-hour cap then sets the window.
                        long minInterval = nextAlarmTime - findLastAlarmTime();
                        if (minInterval > 2 * AlarmManager.INTERVAL_HOUR) {
                            minInterval = 2 * AlarmManager.INTERVAL_HOUR;
                        }
                        if (nextAlarmTime - lastRealDrinkTime < minInterval / 4L) {
                            backToDefaultRules = true;
                            continue;
                        }

                        if (isUnlockAlertPreferred()) {
                            if (nextAlarmTime - lastUserPresentShownTime < minInterval / 6L) {
                                backToDefaultRules = true;
                                continue;
                            }
                        }
                    }
                    return currentDay.getTimeInMillis() + alarm.getTime();
                }
            }
            currentDay.add(Calendar.DAY_OF_MONTH, 1);
        }
        return timeInMillis;


    }

    @Override
    public void trigger(String fromType, ReminderManager.RemindListener listener) {
        // Guards, in order: reminders off; the guide or home screen open while the work process
        // runs (API 21 and up); or today's target met with further reminders off. Any of these
        // drops the trigger without writing a record.
        if (!isEnabled()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (ProcessUtils.isWorkProcessRunning() && (InstallUtils.isActivityRunning(AppContext.getContext(), GuideActivity.class) || InstallUtils.isActivityRunning(AppContext.getContext(), HomeActivity2.class))) {
                return;
            }
        }
        if (!DrinkSettings.isFurtherReminderEnabled() && DrinkDataRepository.getInstance().getTodayDrinkCount() >= DrinkSettings.getDrinkTarget()) {
            return;
        }
        switch (fromType) {
            case "REMIND_TRIGGER_TYPE_ALARM":
                NotificationManager nm = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Clears the previous drink notification, which uses the same id 10000, before a
                // new reminder is shown.
                nm.cancel(10000);

                listener.onTriggered();

                AnalyticsLogger.logEvent("Hourly_Alarm_Send");
                EventTracker.logEvent("hourly_alarm_send");

                // Records the alarm reminder as type 0 before deciding how to present it.
                addRecord(0);

                // The half-screen path needs both remote switches on, an unrestricted keyguard and
                // portrait orientation; the break then skips the notification and the effects.
                if (RemoteConfig.getConfigSwitch(true, new String[]{"Application", "Modules", "HalfScreenPush", "Enable"})
                        && !DeviceLock.isKeyguardRestricted() && DeviceStatus.isPortrait()
                        && RemoteConfig2.getBoolean("topic-771e0ddid", "halfscreenalert_enabled", true)) {
                    showHalfScreenRemind();
                    break;
                }
                showDrinkRemindNotification();
                // Extra effects play only in reminder mode 302, and only on the notification path.
                if (DrinkSettings.getReminderMode() == 302) {
                    RemindEffects.playRemindEffects(true);
                }

                break;
            case "REMIND_TRIGGER_TYPE_USER_PRESENT":
                notifyUserPresent(listener);
                break;
            // User-absent events and unknown types do nothing.
            case "REMIND_TRIGGER_TYPE_USER_ABSENT":
            default:
                break;
        }
    }

    /**
     * Builds a custom RemoteViews notification with two broadcasts, one for the button and one for
     * the background. Both use request code 10000 but different actions, so they stay separate
     * PendingIntents, and FLAG_UPDATE_CURRENT makes repeat calls reuse and update them.
     */
    private static void showDrinkRemindNotification() {
        Intent clickIntent = new Intent("com.health.lab.drink.water.tracker.remind.DRINK_REMIND_NORMAL_NOTIFICATION_DRINK_CLICKED");
        // Limits delivery of the broadcast to this app's own receivers.
        clickIntent.setPackage(AppContext.getContext().getPackageName());
        PendingIntent pi = PendingIntent.getBroadcast(
                AppContext.getContext(),
                10000,
                clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews customLayout = new RemoteViews(AppContext.getContext()
                .getPackageName(), R.layout.f2);

        String contentTextOne = AppContext.getContext().getString(R.string.kk);

        customLayout.setOnClickPendingIntent(R.id.h6, pi);

        // The coin text and its companion view appear only when the coin system is on and the
        // reward is above zero; the gf text also differs between the two branches.
        if (BonusManager.isCoinSystemEnabled() && BonusManager.getCurrentCoinReward() > 0) {
            customLayout.setTextViewText(R.id.pw, AppContext.getContext().getString(R.string.ba, BonusManager.getCurrentCoinReward()));

            customLayout.setViewVisibility(R.id.pw, View.VISIBLE);
            customLayout.setViewVisibility(R.id.pv, View.VISIBLE);
            customLayout.setTextViewText(R.id.gf, AppContext.getContext().getString(R.string.gz));
        } else {

            customLayout.setTextViewText(R.id.gf, AppContext.getContext().getString(R.string.lg));
        }

        customLayout.setTextViewText(R.id.h7, AppContext.getContext().getString(R.string.cz));

        customLayout.setTextViewText(R.id.gc, contentTextOne);

        Intent backgroundIntent = new Intent("com.health.lab.drink.water.tracker.remind.DRINK_REMIND_NOTIFICATION_BACKGROUND_CLICKED");

        backgroundIntent.setPackage(AppContext.getContext().getPackageName());
        PendingIntent onClickIntent = PendingIntent.getBroadcast(
                AppContext.getContext(),
                10000,
                backgroundIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Shown under id 10000, the same id that trigger cancels first.
        NotificationUtils.showNotification(onClickIntent, customLayout, 10000);

        AnalyticsTracker.trackEvent("DrinkReminder_Push_Send");
        AnalyticsLogger.logEvent("DrinkReminder_Push_Send", true, new String[]{"from", "lockscreen"});
    }

    private void scheduleReminders() {
        if (!alarms.isEmpty()) {
            // Expired records go first; initRecords then runs once, until the alarm observer
            // clears the flag.
            RemindRecordStore.getInstance().clearExpiredRecords();

            if (!RemindRecordStore.isInitialized()) {
                RemindRecordStore.getInstance().initRecords();
                RemindRecordStore.setInitialized(true);
            }

            Calendar currentDay = Calendar.getInstance();
            currentDay.set(Calendar.HOUR_OF_DAY, 0);
            currentDay.set(Calendar.MINUTE, 0);
            currentDay.set(Calendar.SECOND, 0);
            currentDay.set(Calendar.MILLISECOND, 0);

            // Counts the future alarms recorded so far; only the first one (index 0) gets the
            // drink and unlock checks, matching the skip in getStartTime.
            int alarmIndex = 0;
            for (Alarm alarm : alarms) {
                if (!alarm.isEnabled() || !alarm.getWeekInfo().getDayList().contains(WeekInfo.getDayFlag(currentDay.get(Calendar.DAY_OF_WEEK)))) {
                    continue;
                }
                if (currentDay.getTimeInMillis() + alarm.getTime() > System.currentTimeMillis()) {
                    // Future alarms start with reason 102. The checks below can change it to 103
                    // (recent drink), 104 (recent unlock alert) or 105 (target met with further
                    // reminders off).
                    RemindRecord remindRecord = new RemindRecord(currentDay.getTimeInMillis() + alarm.getTime(), 0,
                            102);
                    if (DrinkSettings.isFurtherReminderEnabled() || DrinkDataRepository.getInstance().getTodayDrinkCount() < DrinkSettings.getDrinkTarget()) {
                        if (alarmIndex == 0) {
                            long lastRealDrinkTime = DrinkDataRepository.getInstance().getLastDrinkTime();
                            long lastUserPresentShownTime = PrefStore.getPrefs(AppContext.getContext(), "health_drink_remind").getLong("PREF_KEY_LAST_SHOWN_USER_PRESENT_REMIND_TIME", 0L);

                            long nextAlarmTime = currentDay.getTimeInMillis() + alarm.getTime();

                            // Same window as getStartTime: the gap from the last passed alarm,
                            // capped at two hours, with the drink checked against a quarter of it
                            // and the unlock alert against a sixth.
                            long minInterval = nextAlarmTime - findLastAlarmTime();
                            if (minInterval > 2 * AlarmManager.INTERVAL_HOUR) {
                                minInterval = 2 * AlarmManager.INTERVAL_HOUR;
                            }
                            if (nextAlarmTime - lastRealDrinkTime < minInterval / 4L) {
                                remindRecord.setReason(103);
                            } else if (isUnlockAlertPreferred() && nextAlarmTime - lastUserPresentShownTime < minInterval / 6L) {
                                remindRecord.setReason(104);
                            }
                        }

                    } else {
                        remindRecord.setReason(105);
                    }
                    RemindRecordStore.getInstance().insertRecord(AppContext.getContext(), remindRecord);
                    alarmIndex++;
                } else {
                    // Passed alarms are recorded only when the app was not installed today and the
                    // store's last record time is not today.
                    if (!DateUtils.isSameDay(InstallUtils.getFirstInstallTime(AppContext.getContext()))) {
                        if (!DateUtils.isSameDay(RemindRecordStore.getLastRecordTime())) {
                            // The passed alarm equal to findLastAlarmTime, the most recent one,
                            // gets reason 100; earlier ones get 101.
                            if (currentDay.getTimeInMillis() + alarm.getTime() == findLastAlarmTime()) {
                                RemindRecord remindRecord = new RemindRecord(currentDay.getTimeInMillis() + alarm.getTime(), 0,
                                        100);
                                RemindRecordStore.getInstance().insertRecord(AppContext.getContext(), remindRecord);
                            } else {
                                RemindRecord remindRecord = new RemindRecord(currentDay.getTimeInMillis() + alarm.getTime(), 0,
                                        101);
                                RemindRecordStore.getInstance().insertRecord(AppContext.getContext(), remindRecord);
                            }
                        }
                    }
                }
            }

            // Stamped on every pass, whether or not a report follows.
            RemindRecordStore.setLastRemindCheckTime(System.currentTimeMillis());
            // Also skips a query time set in the future; the same day check is repeated inside the
            // callback before anything is reported.
            if (RemindRecordStore.getLastQueryTime() < System.currentTimeMillis() && !DateUtils.isSameDay(RemindRecordStore.getLastQueryTime())) {
                // Report yesterday's failed reminders
                Calendar startTime = Calendar.getInstance();
                // The window runs from yesterday's start to yesterday's end, found by shifting
                // today's bounds back one day.
                startTime.setTimeInMillis(DateUtils.getDayStartMillis());
                startTime.add(Calendar.DAY_OF_MONTH, -1);
                long start = startTime.getTimeInMillis();

                Calendar endTime = Calendar.getInstance();
                endTime.setTimeInMillis(DateUtils.getDayEndMillis());
                endTime.add(Calendar.DAY_OF_MONTH, -1);
                long end = endTime.getTimeInMillis();

                RemindRecordStore.getInstance().queryRecords(AppContext.getContext(), start, end, new RemindRecordStore.RecordQueryCallback() {
                    @Override
                    public void onRecordsLoaded(List<RemindRecord> records) {
                        if (records.isEmpty()) {
                            return;
                        }

                        if (!DateUtils.isSameDay(RemindRecordStore.getLastQueryTime())) {
                            // Failures are total minus successes. The query time is saved only
                            // when this is positive, so a day with no failures, or with no
                            // records, is queried again on the next pass.
                            int failCount = RemindRecordStats.getTotalCount(records) - RemindRecordStats.getSuccessCount(records);
                            if (failCount > 0) {
                                RemindRecordStore.setLastQueryTime(System.currentTimeMillis());
                                int unlockRemindFailCount = RemindRecordStats.getUnlockTotalCount(records) - RemindRecordStats.getUnlockSuccessCount(records);

                                // Rates are sent as 100 minus the success rate, followed by a
                                // percent sign.
                                AnalyticsLogger.logEvent("Remind_Send_Failed", new String[]{"FailCount", String.valueOf(failCount),
                                        "FailRate", (100 - RemindRecordStats.getSuccessRate(records)) + "%", "AddUnlockFailCount",
                                        String.valueOf(unlockRemindFailCount), "AddUnlockFailRate", (100 - RemindRecordStats.getUnlockSuccessRate(records)) + "%"});
                                EventTracker.reportMetric("topic-77lnf9y48", "reminder_send_failrate", Double.valueOf(100 - RemindRecordStats.getSuccessRate(records)));
                                EventTracker.reportMetric("topic-77lnf9y48", "addunlock_failrate", Double.valueOf(100 - RemindRecordStats.getUnlockSuccessRate(records)));
                            }
                        }
                    }
                }, null);
            }
        }
    }

    /**
     * Returns the latest alarm time before now, scanning from seven days ago through today in day
     * order and, within a day, in list order; returns 0 when nothing matched. The break ends a
     * day's scan at the first alarm at or after now, so later alarms in that day are not looked
     * at.
     */
    private long findLastAlarmTime() {
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.HOUR_OF_DAY, 0);
        endCalendar.set(Calendar.MINUTE, 0);
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);

        Calendar beginningCalendar = Calendar.getInstance();
        beginningCalendar.set(Calendar.HOUR_OF_DAY, 0);
        beginningCalendar.set(Calendar.MINUTE, 0);
        beginningCalendar.set(Calendar.SECOND, 0);
        beginningCalendar.set(Calendar.MILLISECOND, 0);
        beginningCalendar.add(Calendar.DATE, -7);
        long lastAlarmTime = 0;
        while (beginningCalendar.getTimeInMillis() <= endCalendar.getTimeInMillis()) {
            for (Alarm alarm : alarms) {
                if (!alarm.isEnabled() || !alarm.getWeekInfo().getDayList().contains(WeekInfo.getDayFlag(beginningCalendar.get(Calendar.DAY_OF_WEEK)))) {
                    continue;
                }
                if (beginningCalendar.getTimeInMillis() + alarm.getTime() >= System.currentTimeMillis()) {
                    break;
                }
                lastAlarmTime = beginningCalendar.getTimeInMillis() + alarm.getTime();
            }
            beginningCalendar.add(Calendar.DATE, 1);
        }
        return lastAlarmTime;
    }

    private void addRecord(int remindType) {
        // Type 1 (unlock alert) is stamped with the current time. Any other type is stamped with
        // the latest passed alarm time instead of now. Both use reason 100.
        if (remindType == 1) {
            RemindRecord newRecord = new RemindRecord(
                    System.currentTimeMillis(), 1,
                    100
            );
            RemindRecordStore.getInstance().insertRecord(AppContext.getContext(), newRecord);
        } else {
            RemindRecord newRecord = new RemindRecord(
                    findLastAlarmTime(), 0,
                    100
            );
            RemindRecordStore.getInstance().insertRecord(AppContext.getContext(), newRecord);
        }
    }

    private void notifyUserPresent(ReminderManager.RemindListener listener) {
        // Shows the unlock alert screen after a user-present event, but only when both remote
        // switches, reminders and the user's unlock setting are on, and none of the spacing rules
        // below blocks it.
        if (RemoteConfig.getConfigSwitch(true, new String[]{"Application", "Modules", "UnlockAlert", "UnlockAlertSwitch"}) && isEnabled()
                && RemoteConfig2.getBoolean("topic-771e0ddid", "unlockalert_enabled", true)
                && DrinkSettings.isUnlockAlertReminderEnabled()) {
            // defaultInterval is the gap between ReminderManager's last and next reminder, capped
            // at two hours; for example, 90 minutes gives a 15-minute guard before the next alarm.
            long minInterval = ReminderManager.getNextRemindTime() - ReminderManager.getLastRemindTime();
            long defaultInterval = 2 * AlarmManager.INTERVAL_HOUR;
            if (minInterval <= 2 * AlarmManager.INTERVAL_HOUR) {
                defaultInterval = minInterval;
            }

            // Calling getStartTime here also reruns scheduleReminders. When unlock alerts are
            // preferred this guard is not applied; getStartTime instead skips an alarm that falls
            // shortly after an unlock alert.
            if (!isUnlockAlertPreferred() && getStartTime() - System.currentTimeMillis() < defaultInterval / 6L) {
                Logger.log("WaterRemindRemindStrategy", "notifyUserPresent：距离下次固定提醒时间的间隔小于MinimumIntervalMin");
            } else if (System.currentTimeMillis() < PrefStore.getPrefs(AppContext.getContext(), "health_drink_remind").getLong("PREF_KEY_ALLOWED_USER_PRESENT_REMIND_TIME", 0L)) {
                Logger.log("WaterRemindRemindStrategy", "notifyUserPresent：一个提醒间隔中，点击过Drink Water按钮，则在该间隔中不在进行UserPresentRemind");
            } else if (System.currentTimeMillis() - PrefStore.getPrefs(AppContext.getContext(), "health_drink_remind")
                    .getLong("PREF_KEY_CLICK_DRINK_NOTIFICATION_BACKGROUND_TIME", 0L) < 60 * 1000) {
                Logger.log("WaterRemindRemindStrategy", "notifyUserPresent：点击过Notification background 后 一分钟内，不进行UserPresentRemind");

            } else if (System.currentTimeMillis() - PrefStore.getPrefs(AppContext.getContext(), "health_drink_remind")
                    .getLong("PREF_KEY_LAST_SHOWN_USER_PRESENT_REMIND_TIME", 0L) < 20 * 60 * 1000) {
                Logger.log("WaterRemindRemindStrategy", "notifyUserPresent：每个提醒间隔至少20min");
            } else {
                // The shown time is saved before the screen starts; getStartTime and
                // scheduleReminders read this same key for their unlock checks.
                PrefStore.getPrefs(AppContext.getContext(), "health_drink_remind").putLong("PREF_KEY_LAST_SHOWN_USER_PRESENT_REMIND_TIME", System.currentTimeMillis());
                AdPreloader.logPlacement("WaterRemindUnlock");
                Intent intent = new Intent(AppContext.getContext(), UnlockAlertActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an unlock screen already in the task instead of
                // stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AppContext.getContext().startActivity(intent);
                listener.onTriggered();
                addRecord(1);
            }
        }
    }

    private void showHalfScreenRemind() {
        AdPreloader.logPlacement("WaterRemindHalfScreen");
        Intent intent = new Intent(AppContext.getContext(), HalfScreenRemindActivity.class);
        // CLEAR_TASK together with NEW_TASK clears the task the half-screen activity starts in
        // before launching it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AppContext.getContext().startActivity(intent);
    }

    private boolean isUnlockAlertPreferred() {
        // Read fresh on each call. When true, getStartTime and scheduleReminders add the
        // unlock-alert check, and notifyUserPresent drops its guard before the next alarm.
        return RemoteConfig2.getBoolean("topic-75lylkq7n", "unlockalert_prefer_enable", false);
    }
}
