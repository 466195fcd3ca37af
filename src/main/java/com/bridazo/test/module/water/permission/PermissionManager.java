package com.bridazo.test.module.water.permission;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.health.lab.drink.water.tracker.AppContext;

/** Opens the system settings where the user lets the app run (and remind) in the background. */
public class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    /** The app's own page in the system settings. */
    public void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + AppContext.getContext().getPackageName()));
        // Started from the application context, so it needs a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }
}
