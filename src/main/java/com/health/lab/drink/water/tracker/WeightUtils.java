/*
 * Static accessors for weight-tracking settings in the "health_weight" store: morning and night
 * reminder flags and times, and the target weight. It also holds BMI math, BMI band colours and
 * labels, and formatting helpers. Reminder times are milliseconds after the start of the day; they
 * are shown by adding today's start and formatting the result. Each setter puts a single key and
 * then commits that same key. Defaults come from DrinkSettings sleep and wake-up times, the user's
 * height, or a remote flag.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;

public class WeightUtils {

    public static boolean isNightWeightRemindEnabled() {
        return PrefStore.of(AppContext.getAppContext(), "health_weight").getBoolean("MMKV_NIGHT_WEIGHT_REMIND_ENABLED", false);
    }

    public static String getMorningRemindTimeText() {
        // For example, an offset of 26,100,000 ms (7 h 15 min) is formatted as 07:15 today.
        return DateUtils.formatTime(DateUtils.getTodayStartMillis() + getMorningRemindTime());
    }

    public static long getNightRemindTime() {
        // With nothing stored, the default is 900,000 ms (15 minutes) before sleep time; a 23:00
        // sleep time gives 22:45.
        return PrefStore.of(AppContext.getAppContext(), "health_weight").getLong("MMKV_NIGHT_WEIGHT_REMIND_TIME", DrinkSettings.getSleepTime() - 15 * 60 * 1000L);
    }

    public static boolean isWeightTrackerEnabled() {
        // Remote flag; off unless the remote config turns it on.
        return RemoteConfig2.getBoolean("topic-76stbpk8f", "weight_tracker_enabled", false);
    }

    public static float getTargetWeight() {
        float height = DrinkSettings.getUserHeightCm();
        float bmi = 21f;
        // height × 21 × height / 10000 equals 21 × (height in m)², the weight for a BMI of 21. At
        // 170 cm that is 170 × 3570 / 10000 = 60.69 before IntakeUtils.roundOneDecimal. Any stored
        // target takes precedence over this default.
        float targetWeight = IntakeUtils.roundOneDecimal(height * (bmi * height) / 10000);
        return PrefStore.of(AppContext.getAppContext(), "health_weight").getFloat("MMKV_USER_TARGET_WEIGHT", targetWeight);
    }

    public static void setTargetWeight(float weight) {
        PrefStore prefStore = PrefStore.of(AppContext.getAppContext(), "health_weight");
        // Stored already passed through IntakeUtils.roundOneDecimal, so reads get the rounded
        // value.
        prefStore.put("MMKV_USER_TARGET_WEIGHT", IntakeUtils.roundOneDecimal(weight));
        prefStore.commit("MMKV_USER_TARGET_WEIGHT");
    }

    public static void setMorningRemindTime(long time) {
        PrefStore prefStore = PrefStore.of(AppContext.getAppContext(), "health_weight");
        prefStore.put("MMKV_MORNING_WEIGHT_REMIND_TIME", time);
        prefStore.commit("MMKV_MORNING_WEIGHT_REMIND_TIME");
    }

    public static void setMorningRemindEnabled(boolean enabled) {
        PrefStore prefStore = PrefStore.of(AppContext.getAppContext(), "health_weight");
        prefStore.put("MMKV_MORNING_WEIGHT_REMIND_ENABLED", enabled);
        prefStore.commit("MMKV_MORNING_WEIGHT_REMIND_ENABLED");
    }

    public static float getBmi() {
        // Passes the target weight, not a measured one, through DrinkSettings.toWeightUnit and
        // rounds the result to one decimal.
        return IntakeUtils.roundOneDecimal(DrinkSettings.toWeightUnit(getTargetWeight()));
    }

    public static String getWeightText(Context context) {
        if (DrinkSettings.getWeightUnit() == DrinkSettings.WEIGHT_UNIT_KG) {
            // The kg branch keeps one decimal. The other branch uses Math.round to an integer, so
            // 132.6 is shown as 133.
            return IntakeUtils.roundOneDecimal(getBmi()) + context.getString(R.string.fp);
        } else {
            return Math.round(getBmi()) + context.getString(R.string.fv);
        }
    }

    public static float calculateBmi(float weight) {
        // Weight divided by the square of height in metres: 70 at 175 cm gives 70 / 3.0625 ≈
        // 22.86. A height of 0 makes the float divisor 0, giving Infinity, or NaN for a weight of
        // 0, rather than throwing.
        return IntakeUtils.roundOneDecimal(weight / ((DrinkSettings.getUserHeightCm() / 100f) * (DrinkSettings.getUserHeightCm() / 100f)));
    }

    public static int getBmiColor(float bmi) {
        int color;
        // Bands are below 18.5, 18.5 up to 25, 25 up to 30, and 30 or more. NaN fails every
        // comparison and lands in the last band.
        if (bmi < 18.5f) {
            color = DimenUtils.getColor2(R.color.be);
        } else if (bmi < 25f) {
            color = DimenUtils.getColor2(R.color.eu);
        } else if (bmi < 30f) {
            color = DimenUtils.getColor2(R.color.hz);
        } else {
            color = DimenUtils.getColor2(R.color.gi);
        }
        return color;
    }

    public static String getBmiLabel(float bmi) {
        String label;
        // Uses the same bands as getBmiColor; the two must change together to stay consistent.
        if (bmi < 18.5f) {
            label = AppContext.getAppContext().getString(R.string.l8);
        } else if (bmi < 25f) {
            label = AppContext.getAppContext().getString(R.string.f7);
        } else if (bmi < 30f) {
            label = AppContext.getAppContext().getString(R.string.h4);
        } else {
            label = AppContext.getAppContext().getString(R.string.h1);
        }
        return label;
    }

    public static String formatRemindTime(long remindTime) {
        // Same formatting as the morning and night text getters, but for any offset the caller
        // supplies.
        return DateUtils.formatTime(DateUtils.getTodayStartMillis() + remindTime);
    }

    public static boolean isMorningRemindEnabled() {
        return PrefStore.of(AppContext.getAppContext(), "health_weight").getBoolean("MMKV_MORNING_WEIGHT_REMIND_ENABLED", false);
    }

    public static void setNightRemindTime(long time) {
        PrefStore prefStore = PrefStore.of(AppContext.getAppContext(), "health_weight");
        prefStore.put("MMKV_NIGHT_WEIGHT_REMIND_TIME", time);
        prefStore.commit("MMKV_NIGHT_WEIGHT_REMIND_TIME");
    }

    public static void setNightRemindEnabled(boolean enabled) {
        PrefStore prefStore = PrefStore.of(AppContext.getAppContext(), "health_weight");
        prefStore.put("MMKV_NIGHT_WEIGHT_REMIND_ENABLED", enabled);
        prefStore.commit("MMKV_NIGHT_WEIGHT_REMIND_ENABLED");
    }

    public static long getMorningRemindTime() {
        // With nothing stored, the default is 15 minutes after the DrinkSettings wake-up time.
        return PrefStore.of(AppContext.getAppContext(), "health_weight").getLong("MMKV_MORNING_WEIGHT_REMIND_TIME", DrinkSettings.getWakeUpTime() + 15 * 60 * 1000L);
    }

    public static String getNightRemindTimeText() {
        return DateUtils.formatTime(DateUtils.getTodayStartMillis() + getNightRemindTime());
    }
}
