/*
 * Handles the reminder alarm. If either reminder is still on, it shows the notification for the
 * type carried in the intent (0 when absent), then cancels and reschedules so the next alarm is
 * set.
 */
package com.health.lab.drink.water.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WeightRemindReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WeightRemindScheduler.isReminderEnabled()) {
            WeightRemindScheduler.getInstance().onReminderTriggered(intent.getIntExtra("EXTRA_WEIGHT_RECORD_REMIND_TYPE", 0));
            WeightRemindScheduler.getInstance().cancelAlarm();
            WeightRemindScheduler.getInstance().scheduleAlarm();
        }
    }
}
