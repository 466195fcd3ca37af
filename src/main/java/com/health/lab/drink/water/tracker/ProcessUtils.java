/*
 * Checks whether the current process is the ":work" process of an app process that is in the
 * foreground or visible.
 */
package com.health.lab.drink.water.tracker;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {
    public static boolean isWorkProcessRunning() {
        ActivityManager am = (ActivityManager) AppContext.getContext().getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Lower importance values rank higher, so this keeps only foreground and visible
                // processes.
                if (info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    // Matches when, for example, AppContext.getProcessName() is "pkg:work" and the
                    // listed process is "pkg".
                    if (AppContext.getProcessName().equals(info.processName + ":work")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
