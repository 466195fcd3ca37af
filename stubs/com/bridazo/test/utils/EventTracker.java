// Stand-in for the outside analytics service's event tracker (events with key/value parameters): writes each event and its parameters to android.util.Log.
package com.bridazo.test.utils;

import android.util.Log;

import java.util.Arrays;

public class EventTracker {
    private static final String TAG = "Analytics";

    public static void logEvent(String eventName) {
        Log.i(TAG, eventName);
    }

    /** KEY_VALUE holds key/value pairs. */
    public static void logEvent(String eventName, String... keyValue) {
        Log.i(TAG, eventName + " " + Arrays.toString(keyValue));
    }

    /** An event with one parameter. */
    public static void logEventWithParam(String eventName, String key, String value) {
        Log.i(TAG, eventName + " [" + key + ", " + value + "]");
    }
}
