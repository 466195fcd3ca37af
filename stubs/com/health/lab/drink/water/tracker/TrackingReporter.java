// Stand-in for the outside framework's daily install report: there is no server, so it only logs.
package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.util.Log;

public class TrackingReporter {
    public static void report(Context context) {
        Log.d("Analytics", "daily report not sent");
    }
}
