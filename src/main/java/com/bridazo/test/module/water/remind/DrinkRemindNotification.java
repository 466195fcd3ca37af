package com.bridazo.test.module.water.remind;

/**
 * The older engine's reminder notification. The reminder notification is now posted by
 * ReminderManager's strategy (WaterRemindStrategy), so this holds nothing of its own.
 */
public class DrinkRemindNotification {
}
