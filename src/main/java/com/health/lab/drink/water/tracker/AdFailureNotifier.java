package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzbrm;
import com.google.android.gms.internal.ads.zzbtr;
import com.google.android.gms.internal.ads.zzbuy;

import java.util.Set;

/**
 * Implementation of {@link AdFailureListener} that notifies {@link AdFailureListener}s in
 * response to ad load failures.
 */
public final class AdFailureNotifier extends zzbtr<com.health.lab.drink.water.tracker.AdFailureListener> implements com.health.lab.drink.water.tracker.AdFailureListener {
    public AdFailureNotifier(Set<zzbuy<com.health.lab.drink.water.tracker.AdFailureListener>> set) {
        super(set);
    }

    @Override
    public final void onAdFailedToLoad(int i) {
        // The failure code is wrapped in a zzbrm and delivered unchanged to every registered
        // listener.
        zza(new zzbrm(i));
    }
}
