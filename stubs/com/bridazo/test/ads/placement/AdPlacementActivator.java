// Stand-in for the outside ad SDK's express-ad placement switch: placements are collected and logged, and no ad is ever loaded.
package com.bridazo.test.ads.placement;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AdPlacementActivator {
    private final List<String> placements = new ArrayList<>();

    public void add(String placement) {
        placements.add(placement);
    }

    public void activate() {
        Log.d("Ads", "express placements active: " + placements);
    }
}
