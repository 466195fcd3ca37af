package com.bridazo.test.guide;

import android.app.Activity;

import com.health.lab.drink.water.tracker.AppContext;
import com.health.lab.drink.water.tracker.PrefStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open guide steps, so that skipping or finishing the guide can close them all at once,
 * and records in the "health_guide" store that the guide has been through once.
 */
public class GuideHelper {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every registered step. Each one unregisters itself in onDestroy, which runs later,
     * so the list is walked over a copy.
     */
    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Called when the main screen opens: the guide counts as shown from then on. */
    public static void showGuide() {
        PrefStore.getInstance(AppContext.getContext(), "health_guide")
                .putBoolean("PREF_KEY_GUIDE_SHOWN", true);
    }
}
