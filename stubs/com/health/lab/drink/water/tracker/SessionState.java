// Stand-in for the outside framework's session tracker: a session runs from the app's first started
// activity to its last stopped one; its start and end are broadcast to this package.
package com.health.lab.drink.water.tracker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/** Registered by the framework's Application base (com.ihs.app.framework.a_2). */
public class SessionState implements Application.ActivityLifecycleCallbacks {
    /** The tracker of the running Application. */
    private static SessionState current;
    private int startedActivities;

    public SessionState() {
        current = this;
    }

    /** Whether an activity of the app is started. */
    public static boolean isActive() {
        return current != null && current.startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            send(activity, "hs.app.session.SESSION_START");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0 && --startedActivities == 0) {
            send(activity, "hs.app.session.SESSION_END");
        }
    }

    private static void send(Activity activity, String action) {
        activity.getApplicationContext().sendBroadcast(new Intent(action).setPackage(activity.getPackageName()));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
