// Stand-in for the outside app framework's upgrade check: compares the app's version code with the last one seen, kept in SharedPreferences.
package com.ihs.app.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class c {
    private static final String FILE = "framework_upgrade";
    private static final String KEY = "last_version_code";
    private static Boolean firstLaunchSinceUpgrade;

    /**
     * True on the first launch after the version code changed. A fresh install (no code stored
     * yet) is not an upgrade. The answer is worked out once per process, when the code seen is
     * also stored, so later calls in the same process give the same answer; a second process
     * started later in the same launch sees the code already stored and answers false.
     */
    public static synchronized boolean d() {
        if (firstLaunchSinceUpgrade == null) {
            Context context = com.ihs.app.framework.a_2.a();
            int current = versionCode(context);
            SharedPreferences prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
            int last = prefs.getInt(KEY, -1);
            firstLaunchSinceUpgrade = last != -1 && last != current;
            if (last != current) {
                prefs.edit().putInt(KEY, current).commit();
            }
        }
        return firstLaunchSinceUpgrade;
    }

    @SuppressWarnings("deprecation")
    private static int versionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
