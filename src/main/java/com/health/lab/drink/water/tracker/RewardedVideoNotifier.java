/*
 * Built over a set of zzbuy-wrapped RewardedAdListener entries handed to the base class. Each
 * notify method passes the matching listener call to the inherited zza, either as a method
 * reference or, for rewards, as a zzbsi holding the reward item and both identifiers.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzbsi;
import com.google.android.gms.internal.ads.zzbtr;
import com.google.android.gms.internal.ads.zzbuy;

import java.util.Set;

/**
 * Notifies {@link RewardedAdListener}s of rewarded ad events.
 */
public final class RewardedVideoNotifier extends zzbtr<RewardedAdListener> {

    public RewardedVideoNotifier(Set<zzbuy<RewardedAdListener>> set) {
        super(set);
    }

    public final void notifyRewardStarted() {
        zza(RewardedAdListener::onRewardedVideoStarted);
    }

    public final void notifyAdClosed() {
        zza(RewardedAdListener::onAdClosed);
    }

    /**
     * The reward item and both identifiers go to zzbsi unchanged, with no null checks made here.
     */
    public final void notifyReward(final RewardItem rewardItem, final String adManagerAdViewId, final String adAdapterClassName) {
        zza(new zzbsi(rewardItem, adManagerAdViewId, adAdapterClassName));
    }

    public final void notifyAdOpened() {
        zza(RewardedAdListener::onAdOpened);
    }

    public final void notifyLeftApplication() {
        zza(RewardedAdListener::onAdLeftApplication);
    }

    public final void notifyRewardCompleted() {
        zza(RewardedAdListener::onRewardedVideoCompleted);
    }
}
