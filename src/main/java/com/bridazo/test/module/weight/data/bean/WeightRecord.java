package com.bridazo.test.module.weight.data.bean;

/**
 * One weighing: when it was taken (epoch milliseconds) and the weight in kilograms.
 */
public class WeightRecord {
    private long recordTime;
    private float weight;

    public WeightRecord(long recordTime, float weight) {
        this.recordTime = recordTime;
        this.weight = weight;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public float getWeight() {
        return weight;
    }
}
