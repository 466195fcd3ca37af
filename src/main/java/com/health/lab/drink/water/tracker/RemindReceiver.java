/*
 * Handles the reminder alarm broadcast by passing it to ReminderManager, which runs the host's
 * reminder and sets the next alarm, then logs the receipt.
 */
package com.health.lab.drink.water.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RemindReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        Logger.info("RemindReceiver", "RemindReceiver onReceive");
        ReminderManager.getInstance().onAlarmTriggered();
        EventTracker.logReceived();
    }
}
