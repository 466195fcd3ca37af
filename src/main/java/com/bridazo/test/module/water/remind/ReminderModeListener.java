package com.bridazo.test.module.water.remind;

/** Reschedules the reminder when the reminder mode (PREF_REMINDER_MODE) changes; mode 300 turns reminders off. */
public class ReminderModeListener extends RemindSettingListener {
}
