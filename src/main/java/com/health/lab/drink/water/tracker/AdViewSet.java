/*
 * Extends AdComponentSet with accessors for the ad's presenter, policy, event router and rendered
 * AdViewBase, all left to subclasses.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzbuz;
import com.google.android.gms.internal.ads.zzcdo;
import com.google.android.gms.internal.ads.zzcon;

public abstract class AdViewSet extends AdComponentSet {
    public abstract zzcdo getAdPresenter();

    public abstract zzcon getAdPolicy();

    public abstract zzbuz getEventRouter();

    public abstract AdViewBase getViewBase();
}
