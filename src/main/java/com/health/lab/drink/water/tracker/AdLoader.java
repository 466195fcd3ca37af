/*
 * Contract that starts an ad load and returns an AdFuture of it.
 */
package com.health.lab.drink.water.tracker;

public interface AdLoader<AdT> {
    AdFuture<AdT> loadAd(int baseAdRequestInfo, String adResourcePath);
}
