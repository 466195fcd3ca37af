package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Colour and permission lookups that work the same on every API level.
 */
public class ColorUtils {

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    /**
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
