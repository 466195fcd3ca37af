// Stand-in for the outside remote-config service's stored state: a device id kept in SharedPreferences and the config-ready flag.
package net.appcloudbox.autopilot.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class b_2 {
    private static final String FILE = "framework_autopilot";

    /**
     * Whether the service has its config ready. Its answers come from the operator's topics
     * file, ready as soon as it has a context, so: true for any non-null context.
     */
    public static boolean h(Context context) {
        return context != null;
    }

    /** The service's device id: a random id made on first use and kept from then on. */
    public static String n(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
