// Stand-in for the outside ad SDK's interstitial placements of the older screens: nothing is ever loaded, so no ad is fetched.
package com.bridazo.test.ads.interstitial;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdManager {
    public static void load(String placement) {
    }

    /** The interstitials ready for the placement: always none (a new, empty list). */
    public static List<InterstitialAd> fetchAds(String placement) {
        return new ArrayList<>();
    }

    public static void clear(String placement) {
    }
}
