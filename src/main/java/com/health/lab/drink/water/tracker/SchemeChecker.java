package com.health.lab.drink.water.tracker;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Tells whether an app is installed by its URL scheme (a link such as "someapp://"). */
public class SchemeChecker {
    /** True when an installed activity opens the link; an empty link is never installed. */
    public static boolean isAppInstalled(String urlScheme) {
        if (TextUtils.isEmpty(urlScheme)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlScheme));
        return !AppContext.getContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
