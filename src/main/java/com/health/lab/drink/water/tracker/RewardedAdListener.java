package com.health.lab.drink.water.tracker;

/**
 * Implement this interface to listen for ad lifecycle events.
 */
public interface RewardedAdListener {

    /**
     * Besides the reward, listeners receive the ad view id and the adapter class name.
     */
    void onReward(RewardItem rewardItem, String adManagerAdViewId, String adAdapterClassName);

    void onAdOpened();

    void onRewardedVideoStarted();

    void onAdClosed();

    void onRewardedVideoCompleted();

    void onAdLeftApplication();

}
