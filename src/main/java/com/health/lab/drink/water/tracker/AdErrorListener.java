package com.health.lab.drink.water.tracker;

/**
 * Implement this interface to receive ad error codes.
 */
public interface AdErrorListener {
    /**
     * Receives a numeric error code defined by whoever reports it.
     */
    void onError(int i);
}
