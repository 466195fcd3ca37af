package com.bridazo.test.module.water.remind;

/** Reschedules the reminder when the remind-me-later switch (PREF_REMIND_ME_LATER_IS_OPENED) changes. */
public class RemindLaterListener extends RemindSettingListener {
}
