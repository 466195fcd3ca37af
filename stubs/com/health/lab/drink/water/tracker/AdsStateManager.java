// Stand-in for the outside in-app purchase service's set-up: it keeps what it is given and contacts no server.
package com.health.lab.drink.water.tracker;

import android.app.Application;

import org.json.JSONObject;

public class AdsStateManager {
    private static boolean enabled;
    private static String userId;
    private static JSONObject userInfo;

    /** Would start the service with its notification handler; nothing to start. */
    public static void register(Application application, AdsNotifier notifier) {
    }

    /** Whether the service may run (set once consent is given). */
    public static void setAdsEnabled(boolean adsEnabled) {
        enabled = adsEnabled;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setUserInfo(JSONObject info) {
        userInfo = info;
    }
}
