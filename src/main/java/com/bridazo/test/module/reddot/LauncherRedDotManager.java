package com.bridazo.test.module.reddot;

import android.content.Context;
import android.content.Intent;

import com.health.lab.drink.water.tracker.AppContext;

import java.util.List;

/**
 * The red dot (badge count) on the app's launcher icon, for launchers that take the badge-count
 * broadcast.
 */
public class LauncherRedDotManager {
    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    /** True when some launcher on the device listens for the badge-count broadcast. */
    public static boolean isSupported() {
        List<?> receivers = AppContext.getContext().getPackageManager()
                .queryBroadcastReceivers(new Intent(ACTION_BADGE_COUNT_UPDATE), 0);
        return receivers != null && !receivers.isEmpty();
    }

    /** Shows COUNT on the launcher icon; 0 takes the dot away. */
    public static void setRedDotState(Context context, int count) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null || launchIntent.getComponent() == null) {
            return;
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launchIntent.getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}
