package com.health.lab.drink.water.tracker;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens an app's page in the app store. Each launch is a plain ACTION_VIEW intent started from
 * the application context; when nothing handles it, nothing happens.
 */
public class MarketLauncher {
    private static final String MARKET_DETAILS = "market://details?id=";
    /** The store's web page, for devices without a store app. */
    private static final String WEB_DETAILS = "https://play.google.com/store/apps/details?id=";

    /** This app's store page. */
    public static void openMarket() {
        launchMarket(AppContext.getContext().getPackageName());
    }

    /** The store page of PACKAGENAME, or its web page where no store app handles the link. */
    public static void launchMarket(String packageName) {
        if (!startView(MARKET_DETAILS + packageName)) {
            startView(WEB_DETAILS + packageName);
        }
    }

    /**
     * For a promoted app: MARKET is the app's store link, URLSCHEME the app's own link. An app
     * that is already installed is opened through its own link; otherwise its store link opens.
     */
    public static void openMarket(String market, String urlScheme) {
        if (SchemeChecker.isAppInstalled(urlScheme) && startView(urlScheme)) {
            return;
        }
        startView(market);
    }

    /** Whether something on the device opens the store link MARKET. */
    public static boolean isMarketAvailable(String market) {
        if (TextUtils.isEmpty(market)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(market));
        return !AppContext.getContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    private static boolean startView(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        Context context = AppContext.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.warn("MarketLauncher", "nothing opens " + uri);
            return false;
        }
    }
}
