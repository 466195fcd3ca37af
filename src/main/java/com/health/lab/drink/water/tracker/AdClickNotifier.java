package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzbtr;
import com.google.android.gms.internal.ads.zzbuy;

import java.util.Set;

/**
 * Implementation of {@link AdListener} that notifies {@link AdListener}s in
 * response to ad click events.
 */
public final class AdClickNotifier extends zzbtr<com.health.lab.drink.water.tracker.AdListener> implements com.health.lab.drink.water.tracker.AdListener {
    public AdClickNotifier(Set<zzbuy<com.health.lab.drink.water.tracker.AdListener>> set) {
        super(set);
    }

    @Override
    public final void onAdClicked() {
        // Calls onAdClicked on each registered listener through the base dispatch; this class adds
        // no filtering.
        zza(com.health.lab.drink.water.tracker.AdListener::onAdClicked);
    }
}
