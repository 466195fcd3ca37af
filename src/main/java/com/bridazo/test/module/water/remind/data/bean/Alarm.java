package com.bridazo.test.module.water.remind.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One drink-reminder alarm: a time of day, an on/off switch and the days it repeats on. A new
 * alarm is on and repeats every day. Alarms order by time of day.
 */
public class Alarm implements Comparable<Alarm>, Parcelable {
    private static final long HOUR_MILLIS = 3600000L;
    private static final long MINUTE_MILLIS = 60000L;

    private int hour;
    private int minute;
    private boolean enabled = true;
    private WeekInfo weekInfo = new WeekInfo(WeekInfo.EVERY_DAY);

    public Alarm(int hour, int minute) {
        setTime(hour, minute);
    }

    /**
     * TIME is milliseconds after midnight.
     */
    public Alarm(long time) {
        setTime(time);
    }

    private Alarm(Parcel in) {
        hour = in.readInt();
        minute = in.readInt();
        enabled = in.readInt() == 1;
        weekInfo = new WeekInfo(in.readInt());
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    /**
     * Milliseconds after midnight.
     */
    public long getTime() {
        return hour * HOUR_MILLIS + minute * MINUTE_MILLIS;
    }

    public void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * Takes milliseconds after midnight; whole days are dropped and seconds are cut off.
     */
    public void setTime(long time) {
        this.hour = (int) (time / HOUR_MILLIS % 24);
        this.minute = (int) (time % HOUR_MILLIS / MINUTE_MILLIS);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public WeekInfo getWeekInfo() {
        return weekInfo;
    }

    public void setWeekInfo(WeekInfo weekInfo) {
        this.weekInfo = weekInfo;
    }

    @Override
    public int compareTo(Alarm other) {
        return Long.compare(getTime(), other.getTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(weekInfo.getDaysFlag());
    }

    public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel in) {
            return new Alarm(in);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };
}
