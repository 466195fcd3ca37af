// Stand-in for the outside ad SDK's interstitial-chance logging; the same call as LauncherReturnTracker.trackPage.
package com.health.lab.drink.water.tracker;

public class PageTracker {
    public static void trackPage(String page) {
        LauncherReturnTracker.trackPage(page);
    }
}
