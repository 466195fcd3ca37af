// Stand-in for the outside remote-config service's facade: topic values come from the service's stand-in
// (net.appcloudbox.autopilot.b_2, the operator's topics file); user properties and features are only logged.
package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.util.Log;

public class RemoteConfig2 {
    private static final String TAG = "RemoteConfig";
    private static volatile boolean ready;

    /**
     * Would connect to the service; the stand-in's answers are ready as soon as this has run.
     */
    public static void init(Context context) {
        ready = true;
    }

    /** Whether init() has run. */
    public static boolean isReady() {
        return ready;
    }

    public static void setUserProperty(String name, String value) {
        Log.i(TAG, "user property " + name + " = " + value);
    }

    public static void setFeature(String name, boolean enabled) {
        Log.i(TAG, "feature " + name + " = " + enabled);
    }

    /** The remote topic's value, or DEF_VALUE. */
    public static boolean getBoolean(String topic, String key, boolean defValue) {
        return net.appcloudbox.autopilot.b_2.a(topic, key, defValue);
    }

    /** The remote topic's value, or DEF_VALUE. */
    public static String getString(String topic, String key, String defValue) {
        return net.appcloudbox.autopilot.b_2.a(topic, key, defValue);
    }

    /** The remote topic's text, or DEF_VALUE. */
    public static String getText(String topic, String key, String defValue) {
        return net.appcloudbox.autopilot.b_2.a(topic, key, defValue);
    }

    /** The remote topic's number, or DEF_VALUE. */
    public static double getDouble(String topic, String key, double defValue) {
        return net.appcloudbox.autopilot.b_2.a(topic, key, defValue);
    }
}
