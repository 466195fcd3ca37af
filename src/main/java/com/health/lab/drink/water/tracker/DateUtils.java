package com.health.lab.drink.water.tracker;

import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers in the device's time zone. Times of day (wake-up, sleep, reminders) are
 * stored as milliseconds since midnight, so 07:30 is 27,000,000; they are turned into an instant
 * by adding getDayStartMillis(). Weeks start on Sunday, as in the history charts.
 */
public class DateUtils {
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentMillis() {
        return now();
    }

    public static long currentTime() {
        return now();
    }

    /** Local midnight at the start of today. */
    public static long getDayStartMillis() {
        return startOfDay(now()).getTimeInMillis();
    }

    public static long getTodayStartMillis() {
        return getDayStartMillis();
    }

    public static long getTodayStartTime() {
        return getDayStartMillis();
    }

    /** The last millisecond of today, 23:59:59.999, so it still falls on today. */
    public static long getDayEndMillis() {
        Calendar calendar = startOfDay(now());
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    public static long getEndOfToday() {
        return getDayEndMillis();
    }

    public static boolean isSameDay(long time1, long time2) {
        return startOfDay(time1).getTimeInMillis() == startOfDay(time2).getTimeInMillis();
    }

    public static boolean isToday(long time) {
        return isSameDay(time, now());
    }

    /** Same as isToday: whether time falls on today. */
    public static boolean isSameDay(long time) {
        return isToday(time);
    }

    /** Whether both times fall in the same Sunday-to-Saturday week. */
    public static boolean isSameWeek(long time1, long time2) {
        return startOfWeek(time1) == startOfWeek(time2);
    }

    public static boolean isSameMonth(long time1, long time2) {
        Calendar calendar1 = calendarAt(time1);
        Calendar calendar2 = calendarAt(time2);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH);
    }

    public static boolean isSameYear(long time1, long time2) {
        return calendarAt(time1).get(Calendar.YEAR) == calendarAt(time2).get(Calendar.YEAR);
    }

    /**
     * Calendar days from start to end, negative when end is on an earlier day. Times of day are
     * ignored: 23:00 to 01:00 the next day is 1.
     */
    public static int daysBetween(long start, long end) {
        long diff = startOfDay(end).getTimeInMillis() - startOfDay(start).getTimeInMillis();
        // Rounded, because a day with a daylight-saving change is 23 or 25 hours long.
        return (int) Math.round((double) diff / DAY_MILLIS);
    }

    /**
     * Number of days in a month, with month 0-based as in Calendar.MONTH (0 = January). A month
     * of 12 rolls over to January of the next year.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Number of days in a month, with month 1-based (1 = January). */
    public static int daysInMonth(int year, int month) {
        return getDaysInMonth(year, month - 1);
    }

    /** Whether the date exists, with month 0-based: (2023, 1, 29) is false. */
    public static boolean isValidDay(int year, int month, int day) {
        return month >= Calendar.JANUARY && month <= Calendar.DECEMBER
                && day >= 1 && day <= getDaysInMonth(year, month);
    }

    /**
     * Day of the month of the first Sunday in the month (month 0-based), from 1 to 7. For
     * example, a month starting on a Thursday gives 4.
     */
    public static int getFirstDayOffset(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return 1 + (Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK) + 7) % 7;
    }

    /** Milliseconds since midnight for a time of day. For example, 7:30 gives 27,000,000. */
    public static long toMillis(int hour, int minute) {
        return hour * 60 * 60 * 1000L + minute * 60 * 1000L;
    }

    public static long hourMinuteToMillis(int hour, int minute) {
        return toMillis(hour, minute);
    }

    public static long timeToMillis(int hour, int minute) {
        return toMillis(hour, minute);
    }

    public static long toMillisOfDay(int hour, int minute) {
        return toMillis(hour, minute);
    }

    public static long getTimeMillis(int hour, int minute) {
        return toMillis(hour, minute);
    }

    /** Minutes since midnight. For example, 13:30 gives 810. */
    public static int toMinutes(int hour, int minute) {
        return hour * 60 + minute;
    }

    /**
     * Local midnight of 1 January 1970, which is minus the zone's offset from UTC (-28,800,000 at
     * UTC+8). Adding a time of day in milliseconds gives an instant that formats to that time.
     */
    public static long getZoneOffset() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(1970, Calendar.JANUARY, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * The time of day, "21:30" when the system setting TIME_12_24 is "24" and otherwise "9:30 PM",
     * with the AM/PM marker of the given locale after a space.
     */
    public static String formatTime(long time, Locale locale) {
        String timeFormat = Settings.System.getString(AppContext.getContext().getContentResolver(),
                Settings.System.TIME_12_24);
        String pattern = "24".equals(timeFormat) ? "HH:mm" : "h:mm a";
        return new SimpleDateFormat(pattern, locale).format(new Date(time));
    }

    /** Uses the locale of the app's resources. Needs AppContext to be set. */
    public static String formatTime(long time) {
        return formatTime(time, AppContext.getContext().getResources().getConfiguration().locale);
    }

    /** A time of day given as hour and minute, shown on today's date. */
    public static String formatTime(int hour, int minute) {
        return formatTime(getDayStartMillis() + toMillis(hour, minute));
    }

    /** Same as formatTime: the reminder and record labels show the time of day. */
    public static String formatDate(long time, Locale locale) {
        return formatTime(time, locale);
    }

    public static String formatDate(long time) {
        return formatTime(time);
    }

    /** Same as formatTime; callers split the text at the first space into time and AM/PM. */
    public static String formatDateTime(long time, Locale locale) {
        return formatTime(time, locale);
    }

    private static Calendar calendarAt(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    private static Calendar startOfDay(long time) {
        Calendar calendar = calendarAt(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static long startOfWeek(long time) {
        Calendar calendar = startOfDay(time);
        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
        return calendar.getTimeInMillis();
    }
}
