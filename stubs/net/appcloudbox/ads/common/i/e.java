// Stand-in for the outside ad SDK's logger.
package net.appcloudbox.ads.common.i;

import android.util.Log;

public class e {
    /** Logs MESSAGE under TAG at debug level. */
    public static void c(String tag, String message) {
        Log.d(tag, message);
    }
}
