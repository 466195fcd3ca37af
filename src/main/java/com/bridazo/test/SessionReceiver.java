/*
 * On each "hs.app.session.SESSION_START" broadcast, schedules the drink reminder unless the
 * reminder mode is 300. A null intent, a null action or any other action is ignored.
 */
package com.bridazo.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.module.water.remind.DrinkRemindManager;
import com.health.lab.drink.water.tracker.DrinkSettings;

public class SessionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case "hs.app.session.SESSION_START":
                // Mode 300 skips scheduling. Any other mode reschedules the reminder on every
                // session start.
                if (DrinkSettings.getReminderMode() != 300) {
                    DrinkRemindManager.scheduleRemind();
                }
                break;
            default:
                break;
        }
    }
}
