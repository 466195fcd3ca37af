// Stand-in for the outside ad SDK's interstitial loader: placements are never filled, so load and cancel only log.
package com.health.lab.drink.water.tracker;

import android.util.Log;

public class AdLoader2 {
    private static final AdLoader2 INSTANCE = new AdLoader2();

    public static AdLoader2 getInstance() {
        return INSTANCE;
    }

    /** Would start loading interstitials for the placement; none are available. */
    public void load(String placement) {
        Log.d("Ads", "no interstitial loaded for " + placement);
    }

    /** Would stop loading for the placement. */
    public void cancel(String placement) {
        Log.d("Ads", "interstitial loading cancelled for " + placement);
    }

    /** How an interstitial enters the screen. */
    public enum AnimationType {
        ANIM_NULL
    }

    /** Events of a shown interstitial. */
    public interface Listener {
        void onAdShown();

        void onAdFailed(AdError error);

        void onAdClicked();

        void onAdClosed();
    }
}
