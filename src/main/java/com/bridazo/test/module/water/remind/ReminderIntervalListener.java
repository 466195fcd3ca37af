package com.bridazo.test.module.water.remind;

/** Reschedules the reminder when the reminder interval (PREF_REMINDER_INTERVAL) changes. */
public class ReminderIntervalListener extends RemindSettingListener {
}
