// Stand-in for the outside remote-config service's debug logger: writes to android.util.Log.
package net.appcloudbox.autopilot.d;

import android.util.Log;

public class f {
    public static void b(String message) {
        Log.d("RemoteConfig", message);
    }
}
