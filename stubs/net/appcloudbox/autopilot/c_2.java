// Stand-in for the outside remote-config service's event logger: writes each event to android.util.Log.
package net.appcloudbox.autopilot;

import android.content.Context;
import android.util.Log;

public class c_2 {
    private static final String TAG = "RemoteConfig";

    /** The application context, set by the application at start-up. */
    public static Context a;

    /** Logs an event that belongs to no topic. */
    public static void a(String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    /** Logs an event of one topic. */
    public static void a(String topic, String eventName) {
        Log.i(TAG, "event " + topic + "/" + eventName);
    }
}
