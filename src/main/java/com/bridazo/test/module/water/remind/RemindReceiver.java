package com.bridazo.test.module.water.remind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public class RemindReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // With reminders off the alarm is dropped, and no next reminder is scheduled from here.
        if (DrinkRemindManager.getInstance().isRemindEnabled()) {
            PowerManager powerManager = ((PowerManager) context.getSystemService(Context.POWER_SERVICE));
            if (null != powerManager) {
                // Briefly wakes the screen up
                PowerManager.WakeLock cpuLock = powerManager
                        .newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "RemindReceiver");
                // Releasing right after acquiring only triggers the wakeup flag. The lock is never
                // held, so nothing else has to release it.
                cpuLock.acquire();
                cpuLock.release();
            }
            DrinkRemindManager.handleAlarm();
        }

    }


}
