/*
 * Stores the reminder scheduler's state in the "health_drink_remind" preference file: the last
 * reminder time, the randomised next reminder time, the expected alarm fire time, and whether an
 * alarm was missed. The last and next times default to 0, the expected time to Long.MAX_VALUE, and
 * the missed flag to false.
 */
package com.health.lab.drink.water.tracker;

class ReminderPrefs {
    private static final String HEALTH_DRINK_REMIND = "health_drink_remind";
    private static final String PREF_KEY_LAST_REMIND_TIME = "PREF_KEY_LAST_REMIND_TIME";
    private static final String PREF_KEY_EXPECTED_NEXT_DRINK_REMIND_TIME = "PREF_KEY_EXPECTED_NEXT_DRINK_REMIND_TIME";
    private static final String PREF_KEY_HAS_FORCED_STOPPED = "PREF_KEY_HAS_FORCED_STOPPED";
    private static final String PREF_KEY_NEXT_DRINK_REMIND_TIME = "PREF_KEY_NEXT_DRINK_REMIND_TIME";

    static void setLastRemindTime(long lastRemindTime) {
        PrefStore.of(AppContext.getContext(), HEALTH_DRINK_REMIND).putLong(PREF_KEY_LAST_REMIND_TIME, lastRemindTime);
    }

    /**
     * The Long.MAX_VALUE default means a missing value never looks like a time that has already
     * passed, so attach reports no miss.
     */
    static long getExpectedNextRemindTime() {
        return PrefStore.of(AppContext.getContext(), HEALTH_DRINK_REMIND).getLong(PREF_KEY_EXPECTED_NEXT_DRINK_REMIND_TIME, Long.MAX_VALUE);
    }

    static void setHasForcedStopped(boolean hasForcedStopped) {
        PrefStore.of(AppContext.getContext(), HEALTH_DRINK_REMIND).putBoolean(PREF_KEY_HAS_FORCED_STOPPED, hasForcedStopped);
    }

    static boolean hasForcedStopped() {
        return PrefStore.of(AppContext.getContext(), HEALTH_DRINK_REMIND).getBoolean(PREF_KEY_HAS_FORCED_STOPPED, false);
    }

    /**
     * The default of 0 is always behind the clock, so computeNextRemindTime picks a fresh time
     * when nothing is stored.
     */
    static long getNextRemindTime() {
        return PrefStore.of(AppContext.getContext(), HEALTH_DRINK_REMIND).getLong(PREF_KEY_NEXT_DRINK_REMIND_TIME, 0L);
    }

    static void setExpectedNextRemindTime(long expectedNextRemindTime) {
        PrefStore.of(AppContext.getContext(), HEALTH_DRINK_REMIND).putLong(PREF_KEY_EXPECTED_NEXT_DRINK_REMIND_TIME, expectedNextRemindTime);
    }

    static long getLastRemindTime() {
        return PrefStore.of(AppContext.getContext(), HEALTH_DRINK_REMIND).getLong(PREF_KEY_LAST_REMIND_TIME, 0L);
    }

    static void setNextRemindTime(long nextRemindTime) {
        PrefStore.of(AppContext.getContext(), HEALTH_DRINK_REMIND).putLong(PREF_KEY_NEXT_DRINK_REMIND_TIME, nextRemindTime);
    }
}
