package com.bridazo.test.module.water.remind;

import android.database.ContentObserver;

/**
 * Watches one reminder setting; a change reschedules the reminder through DrinkRemindManager. The
 * Application registers one subclass per setting key.
 */
abstract class RemindSettingListener extends ContentObserver {
    RemindSettingListener() {
        super(null);
    }

    @Override
    public void onChange(boolean selfChange) {
        DrinkRemindManager.scheduleRemind();
    }
}
