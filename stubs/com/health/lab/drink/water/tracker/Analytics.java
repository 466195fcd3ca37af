// Stand-in for the outside analytics service's event facade: writes each event and its parameters to android.util.Log.
package com.health.lab.drink.water.tracker;

import android.util.Log;

import java.util.Arrays;

public class Analytics {
    private static final String TAG = "Analytics";

    public static void logEvent(String eventName) {
        Log.i(TAG, eventName);
    }

    /** KEY_VALUE holds key/value pairs. */
    public static void logEvent(String eventName, String... keyValue) {
        Log.i(TAG, eventName + " " + Arrays.toString(keyValue));
    }

    /** PARAMETARIZED: the service would also count the event under a versioned name. */
    public static void logEvent(String eventName, boolean parametarized) {
        Log.i(TAG, eventName + (parametarized ? " (parametarized)" : ""));
    }

    public static void logEvent(String eventName, boolean parametarized, String... keyValue) {
        Log.i(TAG, eventName + (parametarized ? " (parametarized) " : " ") + Arrays.toString(keyValue));
    }
}
