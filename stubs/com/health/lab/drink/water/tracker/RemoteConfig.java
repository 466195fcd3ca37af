// Stand-in for the app's config facade: values by key path come from the local config file (through the framework's config reader),
// remote topic values from the remote-config service's stand-in (net.appcloudbox.autopilot.b_2).
package com.health.lab.drink.water.tracker;

import com.ihs.commons.config.a_2;

import java.util.Map;

/**
 * Two kinds of getter: by key path into the app's config file (path getters, most with the
 * default first), and by remote topic ("topic-..." first, the default last).
 */
public class RemoteConfig {
    /** The root key every config path of the app starts with. */
    private static final String ROOT = "Application";

    /** The remote topic's value, or DEF_VALUE. */
    public static boolean getBoolean(String topic, String key, boolean defValue) {
        return net.appcloudbox.autopilot.b_2.a(topic, key, defValue);
    }

    /** The remote topic's number, or DEF_VALUE. */
    public static double getNumber(String topic, String key, double defValue) {
        return net.appcloudbox.autopilot.b_2.a(topic, key, defValue);
    }

    public static boolean getBoolean(boolean defValue, String... path) {
        return a_2.a(defValue, path);
    }

    public static boolean getConfigBoolean(boolean defValue, String... path) {
        return a_2.a(defValue, path);
    }

    public static boolean getConfigSwitch(boolean defValue, String... path) {
        return a_2.a(defValue, path);
    }

    public static boolean isEnabled(boolean defValue, String... path) {
        return a_2.a(defValue, path);
    }

    public static int getInt(int defValue, String... path) {
        return a_2.a(defValue, path);
    }

    public static int getConfigInt(int defValue, String... path) {
        return a_2.a(defValue, path);
    }

    public static String getStringOr(String defValue, String... path) {
        return a_2.a(defValue, path);
    }

    /** The value at PATH as text, or "" where there is none. */
    public static String getConfig(String... path) {
        return a_2.a("", path);
    }

    /**
     * Callers use this one name for two things: a key path with no default
     * (getString("Application", "ProductID", "AnnualSubscription")) and a default followed by a
     * path (getString("Unknown", "Application", "UserLevel")). FIRST is taken as the start of the
     * path when it is the config's root key or any other key at the top of the config, and as the
     * default otherwise. A path with no default answers "" where it has no value.
     */
    public static String getString(String first, String... rest) {
        if (ROOT.equals(first) || isTopLevelKey(first)) {
            String[] path = new String[rest.length + 1];
            path[0] = first;
            System.arraycopy(rest, 0, path, 1, rest.length);
            return a_2.a("", path);
        }
        return a_2.a(first, rest);
    }

    /** The map (config section) at PATH, or null where there is none. */
    public static Map<String, ?> getMap(String... path) {
        return a_2.b(path);
    }

    /** The reader hands back the very default object it was given where the key is absent. */
    private static boolean isTopLevelKey(String key) {
        String absent = new String("\u0000absent");
        return a_2.a(absent, key) != absent;
    }
}
