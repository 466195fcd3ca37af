/*
 * Relays ad error codes to the wrapped AdErrorListener set given at construction. The set is
 * handed to the base class, and onError packs the code into a zzbrp passed to the inherited zza.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzbrp;
import com.google.android.gms.internal.ads.zzbtr;
import com.google.android.gms.internal.ads.zzbuy;

import java.util.Set;

/**
 * Implementation of {@link AdErrorListener} that notifies {@link AdErrorListener}s
 * of error codes.
 */
public final class AdErrorNotifier extends zzbtr<com.health.lab.drink.water.tracker.AdErrorListener> implements com.health.lab.drink.water.tracker.AdErrorListener {
    public AdErrorNotifier(Set<zzbuy<com.health.lab.drink.water.tracker.AdErrorListener>> set) {
        super(set);
    }

    @Override
    public final void onError(int i) {
        zza(new zzbrp(i));
    }
}
