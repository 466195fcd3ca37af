/*
 * Listens for the "hs.app.appsflyer.result" broadcast and logs a "UserLevel" event whose "Name"
 * parameter is the string returned for the path Application/UserLevel. A null intent, an empty
 * action or any other action does nothing.
 */
package com.bridazo.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bridazo.test.utils.EventTracker;

final class AppsFlyerReceiver extends BroadcastReceiver {
    private final OptimizerApplication application;

    static final String ACTION_HS_APPSFLYER_RESULT = "hs.app.appsflyer.result";

    AppsFlyerReceiver(OptimizerApplication application) {
        this.application = application;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        String value;
        final String UserLevel = "Name";
        switch (action) {
            case ACTION_HS_APPSFLYER_RESULT:
                value = "Unknown";
                // The call receives "Unknown" together with the path. The event value is whatever
                // string the call returns.
                value = com.ihs.commons.config.a_2.a(value, new String[]{"Application", "UserLevel"});
                EventTracker.logEvent("UserLevel", UserLevel, value);
                break;
        }
    }
}
