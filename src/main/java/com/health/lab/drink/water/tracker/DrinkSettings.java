/*
 * Static accessors for the user's profile, units, reminders and daily intake goal, all kept in one
 * PrefStore named "health_setting" that getSettings reopens on every call. Each getter returns a
 * default when its key is absent, and several defaults are computed from other settings: weight
 * from gender, height from weight, the intake target from weight, gender, activity and weather,
 * and cup size from the volume unit. Default units come from remote config flags. Quantities go
 * into the helpers as kg, cm and ml and are converted only for display. Some setters also log an
 * analytics event or refresh DrinkDataRepository, and migrateUnitSettings runs once to split an
 * older single unit-system key into separate weight and volume units.
 */
package com.health.lab.drink.water.tracker;

import android.app.AlarmManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DrinkSettings {
    /**
     * Each string is a key in the same store, and the PREF_ and MMKV_ prefixes share it. Renaming
     * a value orphans data already saved under the old key.
     */
    private static final String PREF_UNIT = "PREF_UNIT";
    private static final String PREF_USER_GENDER = "PREF_USER_GENDER";
    private static final String PREF_USER_WEIGHT = "PREF_USER_WEIGHT";
    private static final String MMKV_USER_HEIGHT = "MMKV_USER_HEIGHT";
    private static final String PREF_USER_SLEEP_TIME = "PREF_USER_SLEEP_TIME";
    private static final String PREF_USER_WAKE_UP_TIME = "PREF_USER_WAKE_UP_TIME";
    private static final String MMKV_WEEKEND_WAKE_UP_TIME = "MMKV_WEEKEND_WAKE_UP_TIME";
    public static final String PREF_ACTIVITY_LEVEL = "PREF_ACTIVITY_LEVEL";
    private static final String PREF_REMINDER_INTERVAL = "PREF_REMINDER_INTERVAL";
    private static final String PREF_REMINDER_SOUND_URI = "PREF_REMINDER_SOUND_URI";
    private static final String PREF_REMINDER_VIBRATION_ENABLE = "PREF_REMINDER_VIBRATION_ENABLE";
    private static final String PREF_UNLOCK_ALERT_REMINDER_ENABLE = "PREF_UNLOCK_ALERT_REMINDER_ENABLE";
    private static final String MMKV_HEIGHT_UNIT = "MMKV_HEIGHT_UNIT";
    private static final String MMKV_NAP_START_TIME = "MMKV_NAP_START_TIME";
    private static final String MMKV_NAP_END_TIME = "MMKV_NAP_END_TIME";
    private static final String MMKV_HAS_ADJUSTED_DEFAULT_UNIT = "MMKV_HAS_ADJUSTED_DEFAULT_UNIT";
    public static final String PREF_WEATHER = "PREF_WEATHER";
    private static final String PREF_DRINK_TARGET = "PREF_DRINK_TARGET";
    private static final String MMKV_HAS_USER_CUSTOMIZED_DRINK_TARGET = "MMKV_HAS_USER_CUSTOMIZED_DRINK_TARGET";
    private static final String PREF_USER_CUP_VOLUME = "PREF_USER_CUP_VOLUME";
    private static final String MMKV_VOLUME_UNIT = "MMKV_VOLUME_UNIT";
    private static final String MMKV_WEIGHT_UNIT = "MMKV_WEIGHT_UNIT";
    private static final String PREF_USER_CUP_IS_CUSTOMIZE = "PREF_USER_CUP_IS_CUSTOMIZE";
    private static final String PREF_USER_CUSTOMIZE_CUPS_VOLUME = "PREF_USER_CUSTOMIZE_CUPS_VOLUME";

    private static final String MMKV_NEED_ADJUSTED_FL_OZ_CUP_VOLUME_SINCE_UPGRADE = "MMKV_NEED_ADJUSTED_FL_OZ_CUP_VOLUME_SINCE_UPGRADE";
    private static final String PREF_NOTIFICATION_TOGGLE_IS_OPENED = "PREF_NOTIFICATION_TOGGLE_IS_OPENED";
    private static final String PREF_REMINDER_MODE = "PREF_REMINDER_MODE";

    private static final String PREF_FURTHER_REMINDER_ENABLE = "PREF_FURTHER_REMINDER_ENABLE";
    private static final String PREF_HAS_CHECKED_FURTHER_REMIND = "PREF_HAS_CHECKED_FURTHER_REMIND";

    /**
     * The stored value is the int code itself, so renumbering a constant would misread settings
     * that are already saved. The code ranges keep each setting family apart.
     */
    public static final int GENDER_FEMALE = 200;
    public static final int GENDER_MALE = 201;

    public static final int UNIT_SYSTEM_METRIC = 101;

    public static final int ACTIVITY_LEVEL_LOW = 500;
    public static final int ACTIVITY_LEVEL_MEDIUM = 501;
    public static final int ACTIVITY_LEVEL_HIGH = 502;

    public static final int WEATHER_SUNNY = 600;
    public static final int WEATHER_CLOUDY = 601;
    public static final int WEATHER_RAIN_SNOW = 602;

    public static final int WEIGHT_UNIT_KG = 102;
    public static final int WEIGHT_UNIT_POUND = 103;

    public static final int VOLUME_UNIT_ML = 104;
    public static final int VOLUME_UNIT_FL_OZ = 105;

    public static final int HEIGHT_UNIT_CM = 106;
    public static final int HEIGHT_UNIT_FT_IN = 107;

    /**
     * getReminderModeText also handles 300, which has no constant here.
     */
    public static final int REMIND_PERMANENT = 301;
    public static final int REMIND_ONCE = 302;

    /**
     * This is the older single unit-system key. It is read mainly by migrateUnitSettings, which
     * turns it into the separate weight and volume units.
     */
    public static int getUnitSystem() {
        return getSettings().get(PREF_UNIT, UNIT_SYSTEM_METRIC);
    }

    /**
     * Example: 150 lb / 2.2046225 = 68.04, stored as 68.0 kg.
     */
    public static float poundsToKg(int pounds) {
        return IntakeUtils.roundToOneDecimal(pounds / 2.2046225f);
    }

    /**
     * Example: 70 kg * 2.2046225 = 154.3, which rounds to 154 lb.
     */
    public static int kgToPounds(float kgs) {
        return Math.round(kgs * 2.2046225f);
    }

    /**
     * Example: 8 fl oz / 0.0341647 = 234.2, which rounds to 234 ml.
     */
    public static int flOzToMl(float flOz) {
        return Math.round(flOz / 0.0341647f);
    }

    /**
     * Whole feet of the height rounded to whole inches. Example: 175 cm is 68.9 in, so 69 in, which
     * gives 5. Rounding first lets a height stored from feet and inches (to one decimal of a cm)
     * show the same feet and inches again.
     */
    public static int cmToFeet(float cm) {
        return Math.round(cm / 2.54f) / 12;
    }

    public static int getHeightFeet() {
        return cmToFeet(getUserHeightCm());
    }

    /**
     * Example: 5 ft 9 in = 152.4 + 22.86 = 175.26 cm, kept as 175.3, which cmToFeet and
     * cmToInchesRemainder turn back into 5 and 9.
     */
    public static float feetInchesToHeight(int feet, int inches) {
        return IntakeUtils.roundToOneDecimal(feet * 30.48f + inches * 2.54f);
    }

    /**
     * Inches left over after cmToFeet, from the same rounded whole inches. Example: 175 cm is 69
     * in, 5 ft and 9 in.
     */
    public static int cmToInchesRemainder(float cm) {
        return Math.round(cm / 2.54f) % 12;
    }

    public static int getHeightInches() {
        return cmToInchesRemainder(getUserHeightCm());
    }

    /**
     * In cm the height shows to one decimal followed by the cm label. Otherwise the feet and inch
     * counts each get their own label, separated by a space.
     */
    public static String getHeightText(final Context context) {
        final float heightCm = getUserHeightCm();
        return getHeightUnit() == HEIGHT_UNIT_CM
                ? IntakeUtils.roundToOneDecimal(heightCm) + context.getString(R.string.b_)
                : cmToFeet(heightCm) + context.getString(R.string.dx)
                + " " + cmToInchesRemainder(heightCm) + context.getString(R.string.fh);
    }

    public static String getHeightUnitLabel(final Context context) {
        return getHeightUnit() == HEIGHT_UNIT_CM ? context.getString(R.string.b_)
                : context.getString(R.string.dy);
    }

    public static boolean isFurtherReminderEnabled() {
        return getSettings().get(PREF_FURTHER_REMINDER_ENABLE, true);
    }

    /**
     * A stored unit always wins. Only when none is stored does the remote config flag decide,
     * picking cm when it reports enabled and feet and inches when it does not.
     */
    public static int getHeightUnit() {
        int defValue = RemoteConfig.isEnabled(true,
                new String[]{"Application", "Modules", "DefaultUnit", "HeightUseMetricUnit"})
                ? HEIGHT_UNIT_CM : HEIGHT_UNIT_FT_IN;
        return getSettings().get(MMKV_HEIGHT_UNIT, defValue);
    }

    public static void setHeightUnit(int unit) {
        PrefStore settings = getSettings();
        settings.put(MMKV_HEIGHT_UNIT, unit);
        settings.save(MMKV_HEIGHT_UNIT);
    }

    /**
     * The default depends on gender, 70 for male and 60 otherwise. Because of this, the default
     * height and default target also shift with gender until a weight is saved.
     */
    public static float getUserWeight() {
        float defWeight = getGender() == GENDER_MALE ? 70f : 60;
        return getSettings().get(PREF_USER_WEIGHT, defWeight);
    }

    public static void setUserWeight(float weight) {
        PrefStore settings = getSettings();
        settings.put(PREF_USER_WEIGHT, weight);
        settings.save(PREF_USER_WEIGHT);
        AnalyticsTracker.trackEvent("weight_changed");
    }

    /**
     * Same scheme as getHeightUnit: a saved unit first, otherwise the remote flag chooses kg or
     * pounds.
     */
    public static int getWeightUnit() {
        int defValue = RemoteConfig.isEnabled(true,
                new String[]{"Application", "Modules", "DefaultUnit", "WeightUseMetricUnit"})
                ? WEIGHT_UNIT_KG : WEIGHT_UNIT_POUND;
        return getSettings().get(MMKV_WEIGHT_UNIT, defValue);
    }

    public static void setWeightUnit(int unit) {
        PrefStore settings = getSettings();
        settings.put(MMKV_WEIGHT_UNIT, unit);
        settings.save(MMKV_WEIGHT_UNIT);
    }

    public static String getWeightUnitLabel(final Context context) {
        return getWeightUnit() == WEIGHT_UNIT_KG ? context.getString(R.string.fp)
                : context.getString(R.string.fv);
    }

    public static int getGender() {
        return getSettings().get(PREF_USER_GENDER, GENDER_MALE);
    }

    public static void setGender(int gender) {
        PrefStore settings = getSettings();
        settings.put(PREF_USER_GENDER, gender);
        settings.save(PREF_USER_GENDER);
    }

    /**
     * Without a stored height, the default is the height that gives a body mass index of 21,
     * rounded to the nearest 10 cm. Example: 70 kg gives sqrt(70 / 21) = 1.826 m, so 182.6 → 18.26
     * → 18 → 180 cm, and 60 kg gives 170 cm.
     */
    public static float getUserHeightCm() {
        final float defHeight = Math.round(100f * (float) Math.sqrt(getUserWeight() / 21f) / 10f) * 10;
        return IntakeUtils.roundToOneDecimal(getSettings().get(MMKV_USER_HEIGHT, defHeight));
    }

    public static void setUserHeight(float heightInCm) {
        PrefStore settings = getSettings();
        settings.put(MMKV_USER_HEIGHT, IntakeUtils.roundToOneDecimal(heightInCm));
        settings.save(MMKV_USER_HEIGHT);
    }

    public static String getGenderText(Context context) {
        return context.getString(getGender() == GENDER_FEMALE ? R.string.dq : R.string.g0);
    }

    /**
     * The default is 22 hours in milliseconds (79,200,000).
     */
    public static long getSleepTime() {
        return getSettings().get(PREF_USER_SLEEP_TIME, TimeUnit.HOURS.toMillis(22));
    }

    public static void setSleepTime(long sleepTime) {
        PrefStore settings = getSettings();
        settings.put(PREF_USER_SLEEP_TIME, sleepTime);
        settings.save(PREF_USER_SLEEP_TIME);
        AnalyticsTracker.trackEvent("time_sleep_changed");
    }

    /**
     * The default is 8 hours in milliseconds (28,800,000).
     */
    public static long getWakeUpTime() {
        return getSettings().get(PREF_USER_WAKE_UP_TIME, TimeUnit.HOURS.toMillis(8));
    }

    public static void setWakeUpTime(long wakeUpTime) {
        PrefStore settings = getSettings();
        settings.put(PREF_USER_WAKE_UP_TIME, wakeUpTime);
        settings.save(PREF_USER_WAKE_UP_TIME);
        AnalyticsTracker.trackEvent("time_weekup_changed");
        // The repository's wake-up schedule is refreshed right after saving, so it picks up the
        // new time.
        DrinkDataRepository.getInstance().refreshWakeUpSchedule();
    }

    /**
     * Returns -1 when nothing has been stored, so callers must treat -1 as no weekend value. The
     * nap times below use the same -1.
     */
    public static long getWeekendWakeUpTime() {
        return getSettings().get(MMKV_WEEKEND_WAKE_UP_TIME, -1L);
    }

    public static void setWeekendWakeUpTime(long wakeUpTime) {
        PrefStore settings = getSettings();
        settings.put(MMKV_WEEKEND_WAKE_UP_TIME, wakeUpTime);
        settings.save(MMKV_WEEKEND_WAKE_UP_TIME);
    }

    public static int getActivityLevel() {
        return getSettings().get(PREF_ACTIVITY_LEVEL, ACTIVITY_LEVEL_MEDIUM);
    }

    /**
     * The default is AlarmManager.INTERVAL_HOUR, which is 3,600,000 ms.
     */
    public static long getReminderInterval() {
        return getSettings().get(PREF_REMINDER_INTERVAL, AlarmManager.INTERVAL_HOUR);
    }

    /**
     * The default URI points at the water_flow raw resource bundled in this app's own package.
     */
    public static String getReminderSoundUri() {
        return getSettings().get(PREF_REMINDER_SOUND_URI,
                "android.resource://" + AppContext.getContext().getPackageName() + "/" + R.raw.water_flow);
    }

    public static void setReminderSoundUri(String reminderSoundUri) {
        getSettings().put(PREF_REMINDER_SOUND_URI, reminderSoundUri);
    }

    public static boolean isReminderVibrationEnabled() {
        return getSettings().get(PREF_REMINDER_VIBRATION_ENABLE, true);
    }

    public static void setReminderVibrationEnabled(boolean reminderVibrationEnabled) {
        getSettings().put(PREF_REMINDER_VIBRATION_ENABLE, reminderVibrationEnabled);
    }

    public static boolean isUnlockAlertReminderEnabled() {
        return getSettings().get(PREF_UNLOCK_ALERT_REMINDER_ENABLE, true);
    }

    public static void setUnlockAlertReminderEnabled(boolean reminderEnabled) {
        getSettings().put(PREF_UNLOCK_ALERT_REMINDER_ENABLE, reminderEnabled);
    }

    public static long getNapStartTime() {
        return getSettings().get(MMKV_NAP_START_TIME, -1L);
    }

    public static void setNapStartTime(long napStartTime) {
        PrefStore settings = getSettings();
        settings.put(MMKV_NAP_START_TIME, napStartTime);
        settings.save(MMKV_NAP_START_TIME);
    }

    public static long getNapEndTime() {
        return getSettings().get(MMKV_NAP_END_TIME, -1L);
    }

    public static void setNapEndTime(long napEndTime) {
        PrefStore settings = getSettings();
        settings.put(MMKV_NAP_END_TIME, napEndTime);
        settings.save(MMKV_NAP_END_TIME);
    }

    public static int getWeather() {
        return getSettings().get(PREF_WEATHER, WEATHER_CLOUDY);
    }

    public static int getReminderMode() {
        return getSettings().get(PREF_REMINDER_MODE, REMIND_ONCE);
    }

    /**
     * REMIND_PERMANENT and 300 have their own texts. REMIND_ONCE, the default mode, falls to the
     * default branch, as does any other value.
     */
    public static String getReminderModeText(Context context) {
        switch (getReminderMode()) {
            case 300:
                return context.getString(R.string.l7);
            case REMIND_PERMANENT:
                return context.getString(R.string.gf);
            default:
                return context.getString(R.string.ai);
        }
    }

    /**
     * Low activity scales the target to 5/7 (about 0.714) and high to 1.4. Medium and any unknown
     * code leave it unchanged.
     */
    public static float getActivityFactor() {
        switch (getActivityLevel()) {
            case ACTIVITY_LEVEL_LOW:
                return 5f / 7f;
            case ACTIVITY_LEVEL_HIGH:
                return 1.4f;
            default:
                return 1f;
        }
    }

    /**
     * Sunny adds 20% and rain or snow adds 10%. Cloudy, the default weather, and any other code
     * add nothing.
     */
    public static float getWeatherFactor() {
        switch (getWeather()) {
            case WEATHER_SUNNY:
                return 1.2f;
            case WEATHER_RAIN_SNOW:
                return 1.1f;
            default:
                return 1f;
        }
    }

    /**
     * The target uses a log curve between 45 and 126 kg, with flat values of 1200 below and 3800
     * above; the curve meets them closely at both ends (about 1211 at 45 kg, 3804 at 126 kg).
     * Example: male, 70 kg, medium, cloudy gives 5798.8 * log10(70) - 8375.5 = 2323.9, so 232.39 →
     * 232 → 2320 ml. Female at 60 kg gives 1935.7 * 0.9 = 1742, so 1740 ml. The final step rounds
     * to the nearest 10.
     */
    public static float getDefaultDrinkTarget() {
        final float weight = getUserWeight();
        float intake = weight >= 126 ? 3800 : (weight >= 45
                ? (float) Math.log10(weight) * 5798.8f - 8375.5f : 1200);

        if (getGender() == GENDER_FEMALE) {
            intake *= 0.9f;
        }

        intake *= getActivityFactor();
        intake *= getWeatherFactor();

        return Math.round(0.1f * intake) * 10;
    }

    public static float getDrinkTarget() {
        // Until a target is saved, the default is recomputed on every read, so it follows changes
        // to weight, gender, activity and weather.
        return getSettings().get(PREF_DRINK_TARGET, getDefaultDrinkTarget());
    }

    public static void setDrinkTarget(float drinkTarget) {
        PrefStore settings = getSettings();
        settings.put(PREF_DRINK_TARGET, drinkTarget);
        settings.save(PREF_DRINK_TARGET);
        AnalyticsTracker.trackEvent("intake_goal_changed");
        // After saving, the repository is refreshed so it picks up the new goal.
        DrinkDataRepository.getInstance().refresh();
    }

    public static void markDrinkTargetCustomized() {
        getSettings().put(MMKV_HAS_USER_CUSTOMIZED_DRINK_TARGET, true);
    }

    public static boolean isDrinkTargetCustomized() {
        return getSettings().get(MMKV_HAS_USER_CUSTOMIZED_DRINK_TARGET, false);
    }

    public static void setCupVolume(float cupVolume) {
        PrefStore settings = getSettings();
        settings.put(PREF_USER_CUP_VOLUME, cupVolume);
        settings.save(PREF_USER_CUP_VOLUME);
    }

    /**
     * Volumes are stored in ml. The fl oz default of 205 ml shows as 205 * 0.0341647 = 7.0 fl oz,
     * a whole number, where 200 ml would show as 6.8.
     */
    public static float getCupVolume() {
        final float defVolume = getVolumeUnit() == VOLUME_UNIT_ML ? 200f : 205f;
        return getSettings().get(PREF_USER_CUP_VOLUME, defVolume);
    }

    public static void setCupCustomized(boolean customized) {
        PrefStore settings = getSettings();
        settings.put(PREF_USER_CUP_IS_CUSTOMIZE, customized);
        settings.save(PREF_USER_CUP_IS_CUSTOMIZE);
    }

    public static boolean isCupCustomized() {
        return getSettings().get(PREF_USER_CUP_IS_CUSTOMIZE, false);
    }

    public static int getVolumeUnit() {
        int defValue = RemoteConfig.isEnabled(true,
                new String[]{"Application", "Modules", "DefaultUnit", "VolumeUseMetricUnit"})
                ? VOLUME_UNIT_ML : VOLUME_UNIT_FL_OZ;
        return getSettings().get(MMKV_VOLUME_UNIT, defValue);
    }

    public static void setVolumeUnit(int unit) {
        PrefStore settings = getSettings();
        settings.put(MMKV_VOLUME_UNIT, unit);
        settings.save(MMKV_VOLUME_UNIT);
    }

    public static String getVolumeUnitLabel(Context context) {
        return context.getString(getVolumeUnit() == VOLUME_UNIT_ML
                ? R.string.g9 : R.string.ds);
    }

    public static String formatWeightWithUnit(Context context, float kgs) {
        return formatWeightWithUnit(context, kgs, true);
    }

    /**
     * Kg shows one decimal only when WeightUtils.isWeightTrackerEnabled() returns true, and
     * otherwise whole kg. Pounds are always whole. Example: 70.46 kg gives "70.5 kg" or "70 kg"
     * with the kg label, or 155 with the pound label.
     */
    public static String formatWeightWithUnit(Context context, float kgs, boolean withSpace) {
        return getWeightUnit() == WEIGHT_UNIT_KG
                ? WeightUtils.isWeightTrackerEnabled()
                ? IntakeUtils.roundToOneDecimal(kgs) + (withSpace ? " " : "") + context.getString(R.string.fp)
                : Math.round(kgs) + (withSpace ? " " : "") + context.getString(R.string.fp)
                : kgToPounds(kgs) + (withSpace ? " " : "") + context.getString(R.string.fv);
    }

    public static float toWeightUnit(float kgs) {
        return getWeightUnit() == WEIGHT_UNIT_KG ? kgs : kgToPounds(kgs);
    }

    /**
     * Example: 250 ml gives 8.54 fl oz. This value is not rounded, unlike the formatters below.
     */
    public static float toVolumeUnit(float ml) {
        return getVolumeUnit() == VOLUME_UNIT_ML ? ml : ml
                * 0.0341647f;
    }

    /**
     * Example: 205 ml gives 7.0 fl oz, shown as "7", or as "7.0" when keepDecimal is true, while
     * 250 ml gives "8.5" either way. Ml values are always whole.
     */
    public static String formatVolume(float ml, boolean keepDecimal) {
        if (getVolumeUnit() == VOLUME_UNIT_ML) {
            return String.valueOf(Math.round(ml));
        }
        float flOz = IntakeUtils.roundToOneDecimal(0.0341647f * ml);
        // Whole fl oz values are shown without a decimal part unless asked for
        return keepDecimal || flOz != Math.round(flOz)
                ? String.valueOf(flOz) : String.valueOf(Math.round(flOz));
    }

    public static String formatVolumeNumber(float ml) {
        return formatVolume(ml, false);
    }

    public static String formatVolumeWithUnit(Context context, float ml) {
        return formatVolumeWithUnit(context, ml, true);
    }

    /**
     * Unlike formatVolume, whole fl oz values always lose the decimal, so 205 ml gives "7" plus
     * the fl oz label.
     */
    public static String formatVolumeWithUnit(Context context, float ml, boolean withSpace) {
        if (getVolumeUnit() == VOLUME_UNIT_ML) {
            return Math.round(ml) + (withSpace ? " " : "") + context.getString(R.string.g9);
        }
        float flOz = IntakeUtils.roundToOneDecimal(ml * 0.0341647f);
        return (flOz == Math.round(flOz) ? String.valueOf(Math.round(flOz))
                : String.valueOf(IntakeUtils.roundToOneDecimal(ml * 0.0341647f)))
                + (withSpace ? " " : "") + context.getString(R.string.ds);
    }

    /**
     * The volumes are stored as one comma-joined string of Float text, and empty pieces from
     * leading or repeated commas are skipped. Example: ",250.0,300.0" gives [250.0, 300.0], and an
     * empty or absent value gives an empty list.
     */
    public static List<Float> getCustomCupVolumes() {
        List<Float> result = new ArrayList<>();
        for (String value : getSettings().get(PREF_USER_CUSTOMIZE_CUPS_VOLUME, "").split(",")) {
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            result.add(Float.valueOf(value));
        }
        return result;
    }

    /**
     * A volume that is already present is not added again. Each added volume gets a leading comma,
     * so adding 250 and then 300 to an empty value stores ",250.0,300.0".
     */
    public static void addCustomCupVolume(float volume) {
        if (isCustomCupVolume(volume)) {
            return;
        }
        String existedValue = getSettings().get(PREF_USER_CUSTOMIZE_CUPS_VOLUME, "");
        getSettings().put(PREF_USER_CUSTOMIZE_CUPS_VOLUME, existedValue + "," + String.valueOf(volume));
    }

    /**
     * Pieces are rebuilt with a trailing comma each, so removing 250 from ",250.0,300.0" stores
     * ",300.0,". getCustomCupVolumes skips the empty pieces that result.
     */
    public static void removeCustomCupVolume(float volume) {
        StringBuilder valueBuilder = new StringBuilder();
        for (String value : getSettings().get(PREF_USER_CUSTOMIZE_CUPS_VOLUME, "").split(",")) {
            if (!TextUtils.equals(value, String.valueOf(volume))) {
                valueBuilder.append(value).append(",");
            }
        }
        getSettings().put(PREF_USER_CUSTOMIZE_CUPS_VOLUME, valueBuilder.toString());
    }

    /**
     * Matching compares String.valueOf text rather than float values, so 250 and 250.0f both match
     * the piece "250.0".
     */
    public static boolean isCustomCupVolume(float volume) {
        String[] customVolumes = getSettings().get(PREF_USER_CUSTOMIZE_CUPS_VOLUME, "").split(",");
        for (String value : customVolumes) {
            if (TextUtils.equals(value, String.valueOf(volume))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNotificationToggleOpened() {
        return getSettings().get(PREF_NOTIFICATION_TOGGLE_IS_OPENED, true);
    }

    public static void setNotificationToggleOpened(boolean opened) {
        PrefStore settings = getSettings();
        settings.put(PREF_NOTIFICATION_TOGGLE_IS_OPENED, opened);
        settings.save(PREF_NOTIFICATION_TOGGLE_IS_OPENED);
    }

    public static void setReminderMode(int type) {
        PrefStore settings = getSettings();
        settings.put(PREF_REMINDER_MODE, type);
        settings.save(PREF_REMINDER_MODE);
    }

    public static void setFurtherReminderEnabled(boolean enabled) {
        PrefStore settings = getSettings();
        settings.put(PREF_FURTHER_REMINDER_ENABLE, enabled);
        settings.save(PREF_FURTHER_REMINDER_ENABLE);
    }

    public static boolean hasCheckedFurtherRemind() {
        return getSettings().get(PREF_HAS_CHECKED_FURTHER_REMIND, false);
    }

    public static void setHasCheckedFurtherRemind(boolean checked) {
        getSettings().put(PREF_HAS_CHECKED_FURTHER_REMIND, checked);
    }

    private static boolean hasAdjustedDefaultUnit() {
        return getSettings().get(MMKV_HAS_ADJUSTED_DEFAULT_UNIT, false);
    }

    private static void markDefaultUnitAdjusted() {
        getSettings().put(MMKV_HAS_ADJUSTED_DEFAULT_UNIT, true);
    }

    /**
     * This returns true until clearFlOzCupAdjustment has stored false.
     */
    public static boolean needsFlOzCupAdjustment() {
        return getSettings().get(MMKV_NEED_ADJUSTED_FL_OZ_CUP_VOLUME_SINCE_UPGRADE, true);
    }

    public static void clearFlOzCupAdjustment() {
        getSettings().put(MMKV_NEED_ADJUSTED_FL_OZ_CUP_VOLUME_SINCE_UPGRADE, false);
    }

    /**
     * This only changes cups in fl oz that the user has not customized. Round ml sizes are moved
     * to amounts near whole fl oz: for example, 100 becomes 88 (3.0 fl oz), 300 becomes 293
     * (10.0), and 500 becomes 498 (17.0). Any other size stays as it is.
     */
    public static void adjustDefaultCupVolume() {
        if (getVolumeUnit() == VOLUME_UNIT_ML) {
            return;
        }
        if (isCupCustomized()) {
            return;
        }
        switch (Math.round(getCupVolume())) {
            case 100:
                setCupVolume(88f);
                break;
            case 200:
                setCupVolume(205f);
                break;
            case 300:
                setCupVolume(293f);
                break;
            case 400:
                setCupVolume(410f);
                break;
            case 500:
                setCupVolume(498f);
                break;
            default:
                break;
        }
    }

    /**
     * The flag is set before any of the checks below, so this body runs at most once even when it
     * returns early. Units are derived only when the old unit-system key exists and neither new
     * unit key does, so saved per-unit choices are never overwritten.
     */
    public static void migrateUnitSettings() {
        if (hasAdjustedDefaultUnit()) {
            return;
        }
        markDefaultUnitAdjusted();
        PrefStore settings = getSettings();
        if (!settings.contains("PREF_UNIT")) {
            return;
        }
        if (settings.contains(MMKV_WEIGHT_UNIT) || settings.contains(MMKV_VOLUME_UNIT)) {
            return;
        }
        setWeightUnit(getUnitSystem() == UNIT_SYSTEM_METRIC ? WEIGHT_UNIT_KG : WEIGHT_UNIT_POUND);
        setVolumeUnit(getUnitSystem() == UNIT_SYSTEM_METRIC ? VOLUME_UNIT_ML : VOLUME_UNIT_FL_OZ);
    }

    /**
     * The store is reopened on every call instead of being cached. Every getter and setter in this
     * class goes through it.
     */
    private static PrefStore getSettings() {
        return PrefStore.open(AppContext.getContext(), "health_setting");
    }
}
