// Stand-in for the outside ad SDK's express-ad calls of the older screens: no ad is ever served, so preloading and showing only log.
package com.bridazo.test.ads.express;

import android.util.Log;

public class AdManager {
    public static void preload(String placement) {
        Log.d("Ads", "no express ad preloaded for " + placement);
    }

    public static void preloadAd(String placement) {
        preload(placement);
    }

    /** Records that the placement had a chance to show an ad; none is shown. */
    public static void showAd(String placement) {
        Log.d("Ads", "express ad chance at " + placement);
    }
}
