// Stand-in for the outside remote-config service's debug switch-on: a debug build of the service is not present, so both calls only log.
package net.appcloudbox.autopilot.d;

import android.content.Context;
import android.util.Log;

public class b_2 {
    public static void a() {
        Log.d("RemoteConfig", "debug mode not available");
    }

    public static void a(Context context) {
        Log.d("RemoteConfig", "debug mode not available");
    }
}
