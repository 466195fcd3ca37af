package com.bridazo.test.module.water.remind;

import com.health.lab.drink.water.tracker.DrinkSettings;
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
     * Clears the pending reminder alarm and, with reminders on, sets the next one (in the process
     * that runs ReminderManager).
     */
    public static void scheduleRemind() {
        ReminderManager.updateRemindAlarm();
    }

    /** The time of the next reminder; the unlock reminder is held back until then. */
    public static long nextAllowedRemindTime() {
        return ReminderManager.getNextRemindTime();
    }
}
