package com.bridazo.test.module.water.setting.bean;

/**
 * The user's profile as backed up to Drive (PersonalData.json, written and read with Gson):
 * gender, weight in kg, daily drink target in ml, and wake-up and bed times in milliseconds from
 * midnight.
 */
public class PersonalData {
    private int gender;
    private float weight;
    private float drinkTarget;
    private long wakeUpTime;
    private long bedTime;

    public PersonalData(int gender, float weight, float drinkTarget, long wakeUpTime, long bedTime) {
        this.gender = gender;
        this.weight = weight;
        this.drinkTarget = drinkTarget;
        this.wakeUpTime = wakeUpTime;
        this.bedTime = bedTime;
    }

    public int getGender() {
        return gender;
    }

    public float getWeight() {
        return weight;
    }

    public float getDrinkTarget() {
        return drinkTarget;
    }

    public long getWakeUpTime() {
        return wakeUpTime;
    }

    public long getBedTime() {
        return bedTime;
    }
}
