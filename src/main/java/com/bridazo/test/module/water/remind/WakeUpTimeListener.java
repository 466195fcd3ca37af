package com.bridazo.test.module.water.remind;

/** Reschedules the reminder when the wake-up time (PREF_USER_WAKE_UP_TIME) changes. */
public class WakeUpTimeListener extends RemindSettingListener {
}
