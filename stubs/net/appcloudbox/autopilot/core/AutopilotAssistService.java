// Stand-in for the outside remote-config service's helper service: it has no work to do, so starting it only logs.
package net.appcloudbox.autopilot.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class AutopilotAssistService extends Service {
    /** Would start the service; the stand-in only logs. */
    public static void b(Context context) {
        Log.d("RemoteConfig", "assist service not started: the remote service is not available");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
