package com.bridazo.test.module.water.remind;

import com.health.lab.drink.water.tracker.AppContext;
import com.health.lab.drink.water.tracker.DrinkDataRepository;
import com.health.lab.drink.water.tracker.DrinkSettings;
import com.health.lab.drink.water.tracker.PrefStore;
import com.health.lab.drink.water.tracker.ReminderManager;

/**
 * The older reminder engine's entry points. Each hands on to ReminderManager, so one engine
 * schedules every reminder.
 */
public class DrinkRemindManager {
    private static final DrinkRemindManager INSTANCE = new DrinkRemindManager();

    /** Set by the Application; the reminder notification itself is posted by ReminderManager's strategy. */
    public DrinkRemindNotification remindNotification;

    public static DrinkRemindManager getInstance() {
        return INSTANCE;
    }

    /** Every reminder mode but 300 (off) reminds. */
    public boolean isRemindEnabled() {
        return DrinkSettings.getReminderMode() != 300;
    }

    /**
     * Whether a reminder is still due today: reminders are on, and the day's target is not yet
     * reached or further reminders are on (the rule ReminderManager's strategy reminds by).
     */
    public static boolean shouldRemind() {
        return getInstance().isRemindEnabled()
                && (DrinkSettings.isFurtherReminderEnabled()
                || DrinkDataRepository.getInstance().getTodayDrinkCount() < DrinkSettings.getDrinkTarget());
    }

    /**
     * Clears the pending reminder alarm and, with reminders on, sets the next one (in the process
     * that runs ReminderManager).
     */
    public static void scheduleRemind() {
        ReminderManager.updateRemindAlarm();
    }

    /**
     * The user put a due reminder off (closed it, pressed later or home): the engine sets the
     * next reminder.
     */
    public static void onRemindIgnored() {
        scheduleRemind();
    }

    /** A reminder alarm arrived: the engine shows the reminder and sets the next alarm. */
    public static void handleAlarm() {
        ReminderManager.getInstance().onAlarmTriggered();
    }

    /** The time of the next reminder; the unlock reminder is held back until then. */
    public static long nextAllowedRemindTime() {
        return ReminderManager.getNextRemindTime();
    }

    /** Non-zero while the launcher icon's red dot marks a reminder the user has not opened. */
    public static int getRemindStatus() {
        return PrefStore.getInstance(AppContext.getContext(), "health_drink_remind").getInt("PREF_KEY_REMIND_STATUS", 0);
    }

    public static void setRemindStatus(int status) {
        PrefStore.getInstance(AppContext.getContext(), "health_drink_remind").putInt("PREF_KEY_REMIND_STATUS", status);
    }
}
