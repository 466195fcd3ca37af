// Stand-in for the outside crash-reporting service: nothing is uploaded, so a recorded exception is only logged.
package com.health.lab.drink.water.tracker;

import android.util.Log;

public class CrashReporter {
    private static final CrashReporter INSTANCE = new CrashReporter();

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w("CrashReporting", "not reported: " + throwable);
    }
}
