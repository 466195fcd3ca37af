// Stand-in for the outside analytics service's session and event tracker: writes each session mark, screen and event to android.util.Log.
package com.health.lab.drink.water.tracker;

import android.util.Log;

import java.util.Arrays;

public class AnalyticsTracker {
    private static final String TAG = "Analytics";

    public static void startSession() {
        Log.i(TAG, "session start");
    }

    public static void endSession() {
        Log.i(TAG, "session end");
    }

    public static void trackScreen(String screenName) {
        Log.i(TAG, "screen " + screenName);
    }

    public static void trackEvent(String eventName) {
        Log.i(TAG, eventName);
    }

    /** KEY_VALUE holds key/value pairs. */
    public static void trackEvent(String eventName, String... keyValue) {
        Log.i(TAG, eventName + " " + Arrays.toString(keyValue));
    }

    public static void track(String eventName) {
        Log.i(TAG, eventName);
    }

    public static void logEvent(String eventName) {
        Log.i(TAG, eventName);
    }
}
