/*
 * Throttles TrackingReporter.report to at most one start per day, and only in the process named
 * after the package plus ":work". The last start time lives in a static field that is loaded
 * lazily from preferences and written back to preferences whenever a report starts.
 */
package com.health.lab.drink.water.tracker;

import android.app.AlarmManager;
import android.content.Context;
import android.text.TextUtils;

public class DailyReportTracker {

    private static long lastReportTime = -1;

    public static void reportDaily(final Context context) {
        if (!TextUtils.equals(AppSettings.getProcessName(), context.getPackageName() + ":work")) {
            return;
        }
        if (lastReportTime <= 0) {
            lastReportTime = PrefStore.get(context, "optimizer_external_base_activity")
                    .getLong("PREF_KEY_LAST_REPORT_TRACK_TIME", 0L);
        }
        long current = System.currentTimeMillis();
        if (current - lastReportTime < AlarmManager.INTERVAL_DAY) {
            return;
        }

        // start reporting
        new Thread(new Runnable() {
            @Override
            public void run() {
                TrackingReporter.report(context);
            }
        }).start();

        // The time is recorded as soon as the thread starts, not when the report finishes, so a
        // failed report still waits a full day.
        lastReportTime = current;
        PrefStore.get(context, "optimizer_external_base_activity")
                .putLong("PREF_KEY_LAST_REPORT_TRACK_TIME", current);
    }
}
