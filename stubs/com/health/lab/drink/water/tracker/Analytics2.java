// Stand-in for the outside analytics service's second event facade (plain and topic events): writes each event to android.util.Log.
package com.health.lab.drink.water.tracker;

import android.util.Log;

public class Analytics2 {
    private static final String TAG = "Analytics";

    /** Would connect to the service; only logs. */
    public static void initialize() {
        Log.i(TAG, "initialize");
    }

    public static void logEvent(String eventName) {
        Log.i(TAG, eventName);
    }

    /** An event of one remote topic. */
    public static void logEvent(String topic, String eventName) {
        Log.i(TAG, topic + "/" + eventName);
    }

    public static void logTopicEvent(String topic, String eventName) {
        Log.i(TAG, topic + "/" + eventName);
    }
}
