// Stand-in for the outside ad SDK's start-up: no ad is ever served, so there is nothing to start.
package com.health.lab.drink.water.tracker;

import android.app.Application;

public class AdSdkHelper {
    private static final AdSdkHelper INSTANCE = new AdSdkHelper();
    private boolean enabled;

    public static AdSdkHelper getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
