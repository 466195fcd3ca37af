package com.health.lab.drink.water.tracker;

/**
 * Implement this interface to listen for ad load failures.
 */
public interface AdFailureListener {
    /**
     * <p>Called when an ad fails to load.
     */
    void onAdFailedToLoad(int i);
}
