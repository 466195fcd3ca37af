// Stand-in for the outside analytics service's client: "sending" an event writes it to android.util.Log.
package com.health.lab.drink.water.tracker;

import android.util.Log;

public class AnalyticsClient {
    private static final AnalyticsClient INSTANCE = new AnalyticsClient();

    private AnalyticsClient() {
    }

    public static AnalyticsClient getInstance() {
        return INSTANCE;
    }

    public void send(AnalyticsEvent event) {
        Log.i("Analytics", event.toString());
    }
}
