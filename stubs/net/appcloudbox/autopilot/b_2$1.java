// Stand-in for the outside remote-config service's session tracker: counts started activities and logs session start and end.
package net.appcloudbox.autopilot;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * A session starts when the first activity starts and ends when the last one stops. The stand-in
 * only logs this: it sends no SESSION_END broadcast, so receivers
 * that wait for that action are never called.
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
            Log.d(TAG, "session end (no SESSION_END broadcast is sent)");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
