package com.health.lab.drink.water.tracker;

import android.content.Context;

/**
 * Whether this run of the app is its first since install. The first process that asks records
 * the launch, and keeps its answer for as long as it lives; every later process answers false.
 */
public class InterstitialGate {
    private static final String FILE = "framework_launch";
    private static final String KEY = "PREF_KEY_HAS_LAUNCHED";
    private static Boolean firstLaunch;

    public static synchronized boolean isFirstLaunch() {
        if (firstLaunch == null) {
            Context context = AppContext.getContext();
            PrefStore prefs = PrefStore.get(context, FILE);
            firstLaunch = !prefs.getBoolean(KEY, false);
            if (firstLaunch) {
                prefs.putBoolean(KEY, true);
            }
        }
        return firstLaunch;
    }
}
