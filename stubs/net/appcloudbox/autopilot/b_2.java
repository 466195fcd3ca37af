// Stand-in for the outside remote-config service's entry point: holds its context and answers each topic value with the caller's default.
package net.appcloudbox.autopilot;

import android.content.Context;

/**
 * The remote service cannot be reached, so no topic value is ever fetched: every getter answers
 * the default the caller passes. No anonymous classes here: the top-level class b_2$1 uses the
 * name an anonymous class of this class would get.
 */
public class b_2 {
    /** The application context; the caller sets it once and uses it as the initialised flag. */
    public static Context a;

    /** The topic's boolean value; always the caller's default. */
    public static boolean a(String topic, String key, boolean defValue) {
        return defValue;
    }

    /** The topic's number value; always the caller's default. */
    public static double a(String topic, String key, double defValue) {
        return defValue;
    }
}
