/*
 * Static helpers around the keyguard: two queries that answer false when the service or the call
 * fails, and a launcher for LockScreenActivity.
 */
package com.health.lab.drink.water.tracker;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Method;

public class DeviceLock {
    /**
     * Uses the global AppContext and returns true only while the keyguard is restricting input; it
     * returns false if the service is missing or throws.
     */
    public static boolean isKeyguardRestricted() {
        boolean restricted = false;
        try {
            KeyguardManager km = (KeyguardManager) AppContext.getContext().getSystemService(Context.KEYGUARD_SERVICE);
            if (km != null && km.inKeyguardRestrictedInputMode()) {
                restricted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return restricted;
    }

    public static boolean isKeyguardSecure(Context context) {
        boolean secured = false;
        try {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // The method is called through reflection, and any failure, including a null service,
            // is caught and reported as not secure.
            Method method = KeyguardManager.class.getDeclaredMethod("isKeyguardSecure");
            method.setAccessible(true);
            secured = (boolean)method.invoke(km);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return secured;
    }

    public static void startLockScreenActivity(Context context) {
        Intent intent = new Intent(context, LockScreenActivity.class);
        // NEW_TASK is required when the given context is not an Activity, for example an
        // application or service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
