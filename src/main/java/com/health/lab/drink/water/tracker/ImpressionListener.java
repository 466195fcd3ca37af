package com.health.lab.drink.water.tracker;

/**
 * Implement this interface to listen for ad impression events.
 */
public interface ImpressionListener {

    /**
     * <p>Called when an impression occurs on the ad.
     */
    void onAdImpression();
}
