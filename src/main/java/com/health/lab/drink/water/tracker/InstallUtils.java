/*
 * Package queries: the app's first install time, and whether an activity class is the base
 * activity of any running task. Both return a neutral 0 or false when a lookup fails.
 */
package com.health.lab.drink.water.tracker;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class InstallUtils {

    public static long getFirstInstallTime(Context context) {
        long installTime = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            installTime = packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return installTime;
    }

    public static boolean isActivityRunning(Context context, Class<?> activityClass) {
        // Resolving through the package manager gives the component to compare. A class with no
        // matching activity returns false.
        ComponentName activity = new Intent(context, activityClass).resolveActivity(context.getPackageManager());
        if (activity == null) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }

        try {
            // Integer.MAX_VALUE asks for every task the system will report, not a capped count.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
            if (taskInfo == null) {
                return false;
            }

            for (ActivityManager.RunningTaskInfo task : taskInfo) {
                if (activity.equals(task.baseActivity)) {
                    return true;
                }
            }
        } catch (Exception e) {
            if (Logger.isDebug()) {
                // When Logger.isDebug() is true the exception propagates; otherwise it is printed
                // and the method returns false.
                throw e;
            }
            e.printStackTrace();
        }

        return false;
    }
}
