// Stand-in for the outside ad SDK's interstitial placements by page ("Splash", "DonePage", "BackToLauncher"): chances are only logged and no ad is ever fetched.
package com.health.lab.drink.water.tracker;

import android.util.Log;

import java.util.Collections;
import java.util.List;

public class LauncherReturnTracker {
    /** Records that the page had a chance to show an interstitial. */
    public static void trackPage(String page) {
        Log.d("Ads", "interstitial chance at " + page);
    }

    public static void record(String page) {
        trackPage(page);
    }

    /** Would load interstitials for the page; none are available. */
    public static void prepare(String page) {
    }

    /** The interstitials ready for the page: always none. */
    public static List<RemoteServiceProxy> fetch(String page) {
        return Collections.emptyList();
    }
}
