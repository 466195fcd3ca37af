// Stand-in for the app's feature-config facade: values by key path come from the local config file through the framework's config reader.
package com.health.lab.drink.water.tracker;

import com.ihs.commons.config.a_2;

public class FeatureConfig {
    public static boolean getBoolean(boolean defValue, String... path) {
        return a_2.a(defValue, path);
    }

    public static boolean isModuleEnabled(boolean defValue, String... path) {
        return a_2.a(defValue, path);
    }

    public static int getInt(int defValue, String... path) {
        return a_2.a(defValue, path);
    }

    /** The value at PATH, or "" where there is none. Callers pass the path as one array. */
    public static String getString(String... path) {
        return a_2.a("", path);
    }

    /** The value at PATH, or DEF_VALUE where there is none. Callers pass the path as an array. */
    public static String getString(String defValue, String... path) {
        return a_2.a(defValue, path);
    }
}
