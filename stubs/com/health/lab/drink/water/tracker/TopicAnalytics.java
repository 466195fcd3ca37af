// Stand-in for the outside analytics service's topic-event facade: writes each event to android.util.Log.
package com.health.lab.drink.water.tracker;

import android.util.Log;

public class TopicAnalytics {
    private static final String TAG = "Analytics";

    public static void logEvent(String eventName) {
        Log.i(TAG, eventName);
    }

    /** An event of one remote topic. */
    public static void logEvent(String topic, String eventName) {
        Log.i(TAG, topic + "/" + eventName);
    }
}
