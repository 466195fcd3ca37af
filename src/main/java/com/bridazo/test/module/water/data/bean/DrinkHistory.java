package com.bridazo.test.module.water.data.bean;

/**
 * One day of drinking: the day's start time, the summed amount in ml, the target in ml that was in
 * force that day, and the number of drinks. Natural order is by day, oldest first.
 */
public class DrinkHistory implements Comparable<DrinkHistory> {

    private long timestamp;
    private float amount;
    private float target;
    private int count;

    public DrinkHistory(long timestamp, float amount, float target, int count) {
        this.timestamp = timestamp;
        this.amount = amount;
        this.target = target;
        this.count = count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getDate() {
        return getTimestamp();
    }

    public float getAmount() {
        return amount;
    }

    public float getVolume() {
        return getAmount();
    }

    public float getTarget() {
        return target;
    }

    public float getGoal() {
        return getTarget();
    }

    public int getCount() {
        return count;
    }

    @Override
    public int compareTo(DrinkHistory another) {
        return timestamp > another.timestamp ? 1 : (timestamp == another.timestamp ? 0 : -1);
    }
}
