package com.bridazo.test.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

/** Window helpers for the reminder screens that show over the lock screen. */
public class ActivityHelper {

    /**
     * Asks the system to take the keyguard away from ACTIVITY, so that what the reminder opens is
     * seen at once. A secure keyguard still asks for the credentials first.
     */
    public static void dismissKeyguard(Activity activity) {
        if (Build.VERSION.SDK_INT >= 26) {
            KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            if (km != null && km.isKeyguardLocked()) {
                km.requestDismissKeyguard(activity, null);
            }
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }
}
