package com.health.lab.drink.water.tracker;

import android.util.Log;

/** Writes to android.util.Log; debug lines only where the tag is loggable at DEBUG. */
public class Logger {
    private static final String TAG = "DrinkWater";
    private static final boolean debug = Log.isLoggable(TAG, Log.DEBUG);

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isDebugEnabled() {
        return debug;
    }

    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void log(String tag, String message) {
        d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
