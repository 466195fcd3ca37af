package com.bridazo.test.module.water.remind;

/** Reschedules the reminder when the sleep time (PREF_USER_SLEEP_TIME) changes. */
public class SleepTimeListener extends RemindSettingListener {
}
