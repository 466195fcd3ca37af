package com.bridazo.test.module.water.remind.data.bean;

import android.content.Context;

import com.health.lab.drink.water.tracker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The days of the week an alarm repeats on, as a bit mask: Monday 1, Tuesday 2, Wednesday 4,
 * Thursday 8, Friday 16, Saturday 32, Sunday 64 (127 is every day).
 */
public class WeekInfo {
    public static final int EVERY_DAY = 127;
    private static final int WEEKDAYS = 31;
    private static final int WEEKEND = 96;

    /**
     * The day flags from Sunday to Saturday, the order of the day labels (R.array.o).
     */
    public static final int[] DAY_VALUES = {64, 1, 2, 4, 8, 16, 32};
    public static final int[] DAY_FLAGS = DAY_VALUES;

    public int daysMask;

    public WeekInfo(int daysMask) {
        this.daysMask = daysMask;
    }

    /**
     * The flag of a Calendar.DAY_OF_WEEK value (Calendar.SUNDAY is 1 ... Calendar.SATURDAY is 7).
     */
    public static int getDayFlag(int calendarDayOfWeek) {
        return calendarDayOfWeek == 1 ? 64 : 1 << (calendarDayOfWeek - 2);
    }

    public int getDaysFlag() {
        return daysMask;
    }

    public void setDay(int daysMask) {
        this.daysMask = daysMask;
    }

    public void addDay(int dayFlag) {
        daysMask |= dayFlag;
    }

    public void removeDay(int dayFlag) {
        daysMask &= ~dayFlag;
    }

    /**
     * The flags of the selected days, Sunday first.
     */
    public List<Integer> getDayList() {
        List<Integer> days = new ArrayList<>();
        for (int flag : DAY_VALUES) {
            if ((daysMask & flag) != 0) {
                days.add(flag);
            }
        }
        return days;
    }

    public List<Integer> getSelectedDays() {
        return getDayList();
    }

    /**
     * "Every day", "Weekdays", "Weekends", or the selected day names joined with commas.
     */
    public String getDescription(Context context) {
        if (daysMask == EVERY_DAY) {
            return context.getString(R.string.remind_repeat_every_day);
        } else if (daysMask == WEEKDAYS) {
            return context.getString(R.string.remind_repeat_weekdays);
        } else if (daysMask == WEEKEND) {
            return context.getString(R.string.remind_repeat_weekends);
        }
        String[] names = context.getResources().getStringArray(R.array.remind_week_days);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < DAY_VALUES.length; i++) {
            if ((daysMask & DAY_VALUES[i]) != 0) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(names[i]);
            }
        }
        return sb.toString();
    }
}
