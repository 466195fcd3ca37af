// Stand-in for the outside remote-config service's session tracker: counts started activities; a session ends when the last one stops.
package net.appcloudbox.autopilot;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * A session starts when the first activity starts and ends when the last one stops; its end is
 * broadcast to this package as net.appcloudbox.autopilot.SESSION_END.
 */
public class b_2$1 implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "RemoteConfig";
    private int startedActivities;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            Log.d(TAG, "session start");
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0 && --startedActivities == 0) {
            Log.d(TAG, "session end");
            activity.getApplicationContext().sendBroadcast(new Intent("net.appcloudbox.autopilot.SESSION_END")
                    .setPackage(activity.getPackageName()));
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
