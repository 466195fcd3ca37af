// Stand-in for the outside remote-config service's facade: it cannot be reached, so each topic value is the caller's default (test code may deliver a boolean one); user properties and features are only logged.
package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfig2 {
    private static final String TAG = "RemoteConfig";
    private static volatile boolean ready;

    /**
     * Boolean topic values as the service would deliver them, by "topic/key". Empty in the app;
     * only test code in this package fills it, to see a remotely switched feature on.
     */
    static final Map<String, Boolean> deliveredSwitches = new HashMap<>();

    /**
     * Would connect to the service; the stand-in's answers (the callers' defaults) are ready as
     * soon as this has run.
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

    /** The remote topic's value: DEF_VALUE unless a value was delivered. */
    public static boolean getBoolean(String topic, String key, boolean defValue) {
        Boolean delivered = deliveredSwitches.get(topic + "/" + key);
        return delivered != null ? delivered : defValue;
    }

    /** The remote topic's value: always DEF_VALUE. */
    public static String getString(String topic, String key, String defValue) {
        return defValue;
    }

    /** The remote topic's text: always DEF_VALUE. */
    public static String getText(String topic, String key, String defValue) {
        return defValue;
    }

    /** The remote topic's number: always DEF_VALUE. */
    public static double getDouble(String topic, String key, double defValue) {
        return defValue;
    }
}
