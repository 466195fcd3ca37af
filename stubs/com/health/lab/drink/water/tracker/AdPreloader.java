// Stand-in for the outside ad SDK's placement preloading and placement logging: no ad is ever loaded.
package com.health.lab.drink.water.tracker;

import android.util.Log;

import java.util.Set;

public class AdPreloader {
    /** Would fetch ads for the placement ahead of time; none are available. */
    public static void preload(String placement) {
        Log.d("Ads", "no ad preloaded for " + placement);
    }

    /** Would switch placements on and off in this process; nothing is loaded either way. */
    public static void preload(Set<String> activePlacements, Set<String> inactivePlacements) {
        Log.d("Ads", "placements active " + activePlacements + ", inactive " + inactivePlacements);
    }

    /** Would record that the placement had a chance to show an ad. */
    public static void logPlacement(String placement) {
        Log.d("Ads", "ad chance at " + placement);
    }
}
