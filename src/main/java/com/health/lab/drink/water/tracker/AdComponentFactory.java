/*
 * An abstract source of ad parts. Subclasses return a failure notifier, a future of the ad view
 * and a loader, and they create view providers or view sets from the collaborators passed in.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzbnj;
import com.google.android.gms.internal.ads.zzboo;
import com.google.android.gms.internal.ads.zzbpq;

public abstract class AdComponentFactory {
    public abstract AdFailureNotifier getAdFailureNotifier();

    public abstract ListenableFuture<AdViewBase> getViewFuture();

    public abstract AdViewProvider createViewProvider(zzbpq zzbpq, zzboo zzboo);

    public abstract AdViewSet createViewSet(zzbpq zzbpq, zzbnj zzbnj);

    public abstract AdLoader<AdViewBase> getAdLoader();
}
