// Stand-in for the outside analytics service's event tracker (plain and topic events, metrics): writes each to android.util.Log.
package com.health.lab.drink.water.tracker;

import android.util.Log;

public class EventTracker {
    private static final String TAG = "Analytics";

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

    public static void track(String eventName) {
        Log.i(TAG, eventName);
    }

    /** An event of one remote topic. */
    public static void track(String topic, String eventName) {
        Log.i(TAG, topic + "/" + eventName);
    }

    public static void trackEvent(String eventName) {
        Log.i(TAG, eventName);
    }

    /** An event of one remote topic. */
    public static void trackEvent(String topic, String eventName) {
        Log.i(TAG, topic + "/" + eventName);
    }

    /** A reminder alarm was received. */
    public static void logReceived() {
        Log.i(TAG, "remind_alarm_received");
    }

    /** A number reported for one remote topic. */
    public static void reportMetric(String topic, String name, double value) {
        Log.i(TAG, topic + "/" + name + " = " + value);
    }
}
