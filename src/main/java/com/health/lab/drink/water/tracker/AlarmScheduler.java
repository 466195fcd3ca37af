/*
 * Keeps the drink-reminder alarms in AlarmProvider's table and regenerates a default list from the
 * wake-up, sleep, nap and weekend wake-up settings. init() must run first: it creates the
 * main-thread handler and a worker HandlerThread. Every load, save, replace, delete and refresh
 * posts to that worker, so these run one at a time in posting order. refreshAlarms places alarms
 * hourly between wake-up and sleep. It drops alarms inside the nap window, strips two day flags
 * before the weekend wake-up, adds one alarm ten minutes after nap end, and thins close
 * neighbours. It then hands the list to the provider's table-replace method. Observers on five
 * settings keys repeat this until the user has adjusted alarms.
 */
package com.health.lab.drink.water.tracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.bridazo.test.module.water.remind.data.bean.Alarm;
import com.bridazo.test.module.water.remind.data.bean.WeekInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AlarmScheduler {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile AlarmScheduler instance;

    /**
     * Both handlers stay null until init(), so each posting method requires init() to have run
     * first.
     */
    private Handler mainHandler;
    private Handler workHandler;

    private AlarmScheduler() {
    }

    /**
     * Set by markDrinkAlarmAdjusted. While it is true, the settings observers registered in init()
     * stop regenerating alarms.
     */
    public static boolean hasAdjustedDrinkAlarm() {
        return PrefStore.get(AppContext.getContext(), "health_alarm_data").getBoolean(
                "PREF_KEY_HAS_ADJUSTED_DRINK_ALARM", false);
    }

    public static AlarmScheduler getInstance() {
        if (instance == null) {
            synchronized (AlarmScheduler.class) {
                if (instance == null) {
                    instance = new AlarmScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null to drop an alarm; callers skip nulls. The nap window applies only when wake-up
     * comes before nap start. With wake-up 7:00 and a nap from 12:00 to 13:30, a 13:00 alarm is
     * dropped, a 12:00 alarm becomes 11:50, and 14:00 is kept.
     */
    private Alarm filterAlarm(Alarm alarm) {
        long wakeUp = DrinkSettings.getWakeUpTime();
        long napStart = DrinkSettings.getNapStartTime();
        long napEnd = DrinkSettings.getNapEndTime();
        if (wakeUp < napStart) {  //午睡
            if (alarm.getTime() <= napStart || napEnd < alarm.getTime() //不在午睡时间内
                    || (alarm.getTime() == napStart && alarm.getTime() - 600000L > wakeUp)
                    ) {
                // An alarm exactly at nap start is moved ten minutes earlier if that is still after wake-up
                if (alarm.getTime() == napStart && alarm.getTime() - 600000L > wakeUp) {
                    alarm.setTime(alarm.getTime() - 600000L);
                }
                return applyRepeatFlags(alarm);
            }
            // Alarms after nap start and up to nap end inclusive are dropped.
            return null;

        } else {
            // When wake-up is not before nap start, the nap settings are ignored.
            return applyRepeatFlags(alarm);
        }
    }

    /**
     * Mutates the alarm's WeekInfo in place, removing day flags 32 and 64 for alarms earlier than
     * the weekend wake-up. The window depends on how wake-up compares with sleep. Equal times
     * change nothing. If wake-up comes after sleep, the window is wake-up to weekend wake-up or
     * day start to weekend wake-up. If wake-up comes before sleep, the window is wake-up to
     * weekend wake-up. Example: with wake-up 7:00 and weekend wake-up 9:00, the 7:00 and 8:00
     * alarms lose both flags and 9:00 keeps them.
     */
    private Alarm applyRepeatFlags(Alarm alarm) {
        long wakeUp = DrinkSettings.getWakeUpTime();
        long sleep = DrinkSettings.getSleepTime();
        long weekendWakeUp = DrinkSettings.getWeekendWakeUpTime();
        if (wakeUp == sleep) {
            return alarm;
        } else if (wakeUp > sleep) {
            if (wakeUp < weekendWakeUp && weekendWakeUp < DateUtils.getDayEndMillis()) {
                if (wakeUp <= alarm.getTime() && alarm.getTime() < weekendWakeUp) {
                    alarm.getWeekInfo().removeDay(32);
                    alarm.getWeekInfo().removeDay(64);
                }
            } else if (DateUtils.getDayStartMillis() <= weekendWakeUp && weekendWakeUp < sleep) {
                if (DateUtils.getDayStartMillis() <= alarm.getTime() && alarm.getTime() < weekendWakeUp) {
                    alarm.getWeekInfo().removeDay(32);
                    alarm.getWeekInfo().removeDay(64);
                }
            }
        } else {
            // A weekend wake-up of -1, or one not later than wake-up, leaves every alarm's flags
            // unchanged.
            if (weekendWakeUp != -1L && weekendWakeUp > wakeUp) {
                if (wakeUp <= alarm.getTime() && alarm.getTime() < weekendWakeUp) {
                    alarm.getWeekInfo().removeDay(32);
                    alarm.getWeekInfo().removeDay(64);
                }
            }
        }
        return alarm;
    }

    /**
     * Nothing in this class resets the flag, so regeneration by the observers stops for good once
     * it is set.
     */
    public static void markDrinkAlarmAdjusted() {
        PrefStore.get(AppContext.getContext(), "health_alarm_data").putBoolean("PREF_KEY_HAS_ADJUSTED_DRINK_ALARM", true);
    }

    public interface AlarmListCallback {
        void onAlarmsLoaded(List<Alarm> alarms);
    }

    /**
     * The query runs on the worker, sorted by hour then minute, and the result goes to
     * replyHandler or, if that is null, to the main thread. If the query fails outside debug mode,
     * the rows read so far are still delivered. In debug mode the exception is rethrown and no
     * callback is posted.
     */
    public void loadAlarms(Context context, AlarmListCallback callback, Handler replyHandler) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                List<Alarm> list = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(AlarmProvider.CONTENT_URI, null, null, null, "Hour asc,Minute asc");
                    while (cursor.moveToNext()) {
                        int hour = cursor.getInt(cursor.getColumnIndex("Hour"));
                        int minute = cursor.getInt(cursor.getColumnIndex("Minute"));
                        int enableWeek = cursor.getInt(cursor.getColumnIndex("SelectedDaysOfWeek"));
                        // Enable is stored as 1 or 0, as both the provider and saveAlarm write it.
                        boolean enableAlarm = cursor.getInt(cursor.getColumnIndex("Enable")) == 1;
                        Alarm alarm = new Alarm(hour, minute);
                        alarm.setEnabled(enableAlarm);
                        alarm.setWeekInfo(new WeekInfo(enableWeek));
                        list.add(alarm);
                    }
                } catch (Exception e) {
                    if (Logger.isDebug()) {
                        throw e;
                    } else {
                        e.printStackTrace();
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (replyHandler != null) {
                    replyHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAlarmsLoaded(list);
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAlarmsLoaded(list);
                        }
                    });
                }
            }
        });
    }

    /**
     * Upserts by hour and minute. If any row has the same time, every such row is updated;
     * otherwise a new row is inserted. A null alarm is ignored. The values are read from the alarm
     * before posting, but the hour and minute used for the lookup are read when the task runs.
     */
    public void saveAlarm(final Context context, final Alarm alarm) {
        if (alarm == null) {
            return;
        }
        final ContentValues values = new ContentValues();
        values.put("Enable", alarm.isEnabled() ? 1 : 0);
        values.put("Hour", alarm.getHour());
        values.put("Minute", alarm.getMinute());
        values.put("SelectedDaysOfWeek", alarm.getWeekInfo().getDaysFlag());
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(AlarmProvider.CONTENT_URI, null, "Hour = ? AND Minute = ?", new String[]{String.valueOf(alarm.getHour()), String.valueOf(alarm.getMinute())}, "Hour asc,Minute asc");
                    if (cursor.getCount() > 0) {
                        context.getContentResolver().update(AlarmProvider.CONTENT_URI, values, "Hour = ? AND Minute = ?", new String[]{String.valueOf(alarm.getHour()), String.valueOf(alarm.getMinute())});
                    } else {
                        context.getContentResolver().insert(AlarmProvider.CONTENT_URI, values);
                    }
                } catch (Exception e) {
                    if (Logger.isDebug()) {
                        throw e;
                    } else {
                        e.printStackTrace();
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    /**
     * Rewrites the rows at oldAlarm's hour and minute with newAlarm's values; no row is inserted
     * if none match. oldAlarm is first dereferenced on the worker, so a null oldAlarm throws
     * there. synchronized covers only the building and posting, not the update itself.
     */
    public synchronized void replaceAlarm(final Context context, final Alarm newAlarm, final Alarm oldAlarm) {
        if (newAlarm == null) {
            return;
        }
        final ContentValues values = new ContentValues();
        values.put("Enable", newAlarm.isEnabled() ? 1 : 0);
        values.put("Hour", newAlarm.getHour());
        values.put("Minute", newAlarm.getMinute());
        values.put("SelectedDaysOfWeek", newAlarm.getWeekInfo().getDaysFlag());
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                context.getContentResolver().update(AlarmProvider.CONTENT_URI, values, "Hour = ? AND Minute = ?", new String[]{String.valueOf(oldAlarm.getHour()), String.valueOf(oldAlarm.getMinute())});
            }
        });
    }

    public void init(String name) {
        mainHandler = new Handler(Looper.getMainLooper());
        final HandlerThread thread = new HandlerThread(name);
        thread.start();
        workHandler = new Handler(thread.getLooper());
        if (!PrefStore.get(AppContext.getContext(),
                "health_alarm_data")
                .getBoolean("PREF_KEY_HAS_AUTO_GENERATED_DRINK_ALARM", false)) {
            refreshAlarms();
            PrefStore.get(AppContext.getContext(), "health_alarm_data")
                    .putBoolean("PREF_KEY_HAS_AUTO_GENERATED_DRINK_ALARM", true);
        }
        PrefStore.registerObserver(AppContext.getContext(), new ContentObserver(workHandler) {
            @Override
            public void onChange(boolean selfChange) {
                // Regenerates only in the process whose name is the package name plus ":work", and
                // only while the user has not adjusted the alarms.
                if (!hasAdjustedDrinkAlarm() && AppContext.getProcessName()
                        .equals(AppContext.getContext().getPackageName() + ":work")) {
                    refreshAlarms();
                }
            }
        }, "health_setting", "MMKV_WEEKEND_WAKE_UP_TIME");
        PrefStore.registerObserver(AppContext.getContext(), new ContentObserver(workHandler) {
            @Override
            public void onChange(boolean selfChange) {
                if (!hasAdjustedDrinkAlarm() && AppContext.getProcessName()
                        .equals(AppContext.getContext().getPackageName() + ":work")) {
                    refreshAlarms();
                }
            }
        }, "health_setting", "MMKV_NAP_START_TIME");
        PrefStore.registerObserver(AppContext.getContext(), new ContentObserver(workHandler) {
            @Override
            public void onChange(boolean selfChange) {
                if (!hasAdjustedDrinkAlarm() && AppContext.getProcessName()
                        .equals(AppContext.getContext().getPackageName() + ":work")) {
                    refreshAlarms();
                }
            }
        }, "health_setting", "MMKV_NAP_END_TIME");
        PrefStore.registerObserver(AppContext.getContext(), new ContentObserver(workHandler) {
            @Override
            public void onChange(boolean selfChange) {
                if (!hasAdjustedDrinkAlarm() && AppContext.getProcessName()
                        .equals(AppContext.getContext().getPackageName() + ":work")) {
                    refreshAlarms();
                }
            }
        }, "health_setting", "PREF_USER_WAKE_UP_TIME");
        PrefStore.registerObserver(AppContext.getContext(), new ContentObserver(workHandler) {
            @Override
            public void onChange(boolean selfChange) {
                if (!hasAdjustedDrinkAlarm() && AppContext.getProcessName()
                        .equals(AppContext.getContext().getPackageName() + ":work")) {
                    refreshAlarms();
                }
            }
        }, "health_setting", "PREF_USER_SLEEP_TIME");
    }

    /**
     * Makes the provider build a new AlarmDbHelper; no alarms are passed.
     */
    public void updateAlarmsDbHelper() {
        ProviderClient.call(AlarmProvider.CONTENT_URI, "METHOD_UPDATE_ALARMS_DB_HELPER", null, null);
    }

    /**
     * Builds the list on the worker in one of three cases, depending on whether sleep comes after,
     * equals or precedes wake-up. Each hourly alarm passes through filterAlarm. The list is then
     * sorted and thinned before being sent to the provider.
     */
    public void refreshAlarms() {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                final List<Alarm> list = new ArrayList<>();
                final long wakeUpTime = DrinkSettings.getWakeUpTime();
                final long sleepTime = DrinkSettings.getSleepTime();
                // Same-day span. Example: wake-up 7:00 and sleep 22:00 give alarms at 7:00, 8:00
                // and so on through 21:00, which is 15 before filtering. 22:00 is excluded because
                // the loop requires time plus one hour to be strictly below sleep.
                if (sleepTime > wakeUpTime) {
                    Alarm alarm = new Alarm(wakeUpTime);
                    alarm = filterAlarm(alarm);
                    if (alarm != null) {
                        list.add(alarm);
                    }
                    for (long time = wakeUpTime; time + 3600000L < sleepTime; time += 3600000L) {
                        alarm = new Alarm(time + 3600000L);
                        alarm = filterAlarm(alarm);
                        if (alarm != null) {
                            list.add(alarm);
                        }
                    }
                    final long napStart = DrinkSettings.getNapStartTime();
                    final long napEnd = DrinkSettings.getNapEndTime();
                    // The nap-end alarm is ten minutes after nap end. -1 for either nap bound
                    // skips it. It bypasses filterAlarm, so it keeps whatever day flags the Alarm
                    // constructor gives it.
                    if (napEnd != -1L && napStart != -1L
                            && wakeUpTime < napStart && wakeUpTime < 600000L + napEnd
                            && 600000L + napEnd < sleepTime) {
                        list.add(new Alarm(600000L + napEnd));
                    }
                } else if (sleepTime == wakeUpTime) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(DateUtils.getDayStartMillis() + wakeUpTime);
                    Alarm alarm = new Alarm(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                    alarm = filterAlarm(alarm);
                    if (alarm != null) {
                        list.add(alarm);
                    }
                    Calendar endCalendar = Calendar.getInstance();
                    endCalendar.setTimeInMillis(calendar.getTimeInMillis());
                    endCalendar.add(Calendar.DATE, 1);
                    while (calendar.getTimeInMillis() + 3600000L < endCalendar.getTimeInMillis()) {
                        calendar.setTimeInMillis(calendar.getTimeInMillis() + 3600000L);
                        alarm = new Alarm(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                        alarm = filterAlarm(alarm);
                        if (alarm != null) {
                            list.add(alarm);
                        }
                    }
                    final long napStart = DrinkSettings.getNapStartTime();
                    final long napEnd = DrinkSettings.getNapEndTime();
                    if (napEnd != -1L && napStart != -1L
                            && wakeUpTime < napStart) {
                        // Unlike the first case, this nap-end alarm is not checked against the
                        // sleep time.
                        list.add(new Alarm(600000L + napEnd));
                    }
                } else {
                    Alarm alarm = new Alarm(wakeUpTime);
                    alarm = filterAlarm(alarm);
                    if (alarm != null) {
                        list.add(alarm);
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(DateUtils.getDayStartMillis() + wakeUpTime);
                    Calendar endCalendar = Calendar.getInstance();
                    endCalendar.setTimeInMillis(DateUtils.getDayStartMillis() + sleepTime);
                    endCalendar.add(Calendar.DATE, 1);
                    while (calendar.getTimeInMillis() + 3600000L < endCalendar.getTimeInMillis()) {
                        calendar.setTimeInMillis(calendar.getTimeInMillis() + 3600000L);
                        alarm = new Alarm(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                        alarm = filterAlarm(alarm);
                        if (alarm != null) {
                            list.add(alarm);
                        }
                    }
                    final long napStart = DrinkSettings.getNapStartTime();
                    final long napEnd = DrinkSettings.getNapEndTime();
                    if (napEnd != -1L && napStart != -1L
                            && wakeUpTime < napStart) {
                        // Accepted if it falls between wake-up and day end, or between day start
                        // and sleep, so either side of midnight works.
                        if (wakeUpTime < 600000L + napEnd
                                && 600000L + napEnd < DateUtils.getDayEndMillis()) {
                            list.add(new Alarm(600000L + napEnd));
                        } else if (DateUtils.getDayStartMillis() <= 600000L + napEnd
                                && 600000L + napEnd < sleepTime) {
                            list.add(new Alarm(600000L + napEnd));
                        }
                    }
                }
                Alarm previousAlarm = null;
                // Sorted by Alarm's natural ordering before thinning, because the thinning only
                // compares neighbours.
                Collections.sort(list);
                // Drop alarms that follow the previous one within ten minutes
                for (Iterator<Alarm> iterator = list.iterator(); iterator.hasNext(); ) {
                    Alarm alarm = iterator.next();
                    if (previousAlarm == null) {
                        previousAlarm = new Alarm(alarm.getTime());
                        continue;
                    }
                    // previousAlarm advances even when an alarm is removed, so each alarm is
                    // compared with its immediate predecessor. Example: 8:00, 8:05 and 8:12 keep
                    // only 8:00, because 8:05 is five minutes after 8:00 and 8:12 is seven minutes
                    // after 8:05.
                    if (alarm.getTime() - previousAlarm.getTime() <= 600000L) {
                        previousAlarm = new Alarm(alarm.getTime());
                        iterator.remove();
                    } else {
                        previousAlarm = new Alarm(alarm.getTime());
                    }
                }
                Collections.sort(list);
                Bundle bundle = new Bundle();
                // The list was created as an ArrayList, so the cast holds. The provider sets its
                // own class loader before it reads the list.
                bundle.setClassLoader(getClass().getClassLoader());
                bundle.putParcelableArrayList("EXTRA_ALARM_LIST", (ArrayList<Alarm>) list);
                // The provider replaces the whole table with this list. If the list is empty, the
                // table keeps its old rows.
                ProviderClient.call(AlarmProvider.CONTENT_URI,
                        "METHOD_REFRESH_ALARMS_TABLE", null, bundle);
            }
        });
    }

    /**
     * Deletes every row with this hour and minute. The time is captured before posting, so later
     * changes to the alarm object do not affect which rows are deleted.
     */
    public void deleteAlarm(final Context context, Alarm alarm) {
        if (alarm == null) {
            return;
        }
        final int hour = alarm.getHour();
        final int minute = alarm.getMinute();
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                context.getContentResolver().delete(AlarmProvider.CONTENT_URI, "Hour = ? AND Minute = ?",
                        new String[]{String.valueOf(hour), String.valueOf(minute)});
            }
        });
    }
}
