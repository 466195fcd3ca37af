/*
 * Relays Context lifecycle events to the ContextListener wrappers given at construction. Each
 * lifecycle notify method packs the Context into a zzbry, zzbsa or zzbrz and passes it to the
 * inherited zza.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;

import com.google.android.gms.internal.ads.zzbry;
import com.google.android.gms.internal.ads.zzbrz;
import com.google.android.gms.internal.ads.zzbsa;
import com.google.android.gms.internal.ads.zzbsb;
import com.google.android.gms.internal.ads.zzbtr;
import com.google.android.gms.internal.ads.zzbuy;

import java.util.Set;
import java.util.concurrent.Executor;

public final class ContextNotifier extends zzbtr<ContextListener> {

    public ContextNotifier(Set<zzbuy<ContextListener>> set) {
        super(set);
    }

    public final void notifyCreate(Context context) {
        zza(new zzbry(context));
    }

    public final void notifyWithExecutor(ContextAction action, Executor executor) {
        // Here a zzbsb over this notifier and the action is bound to the executor via zzbuy.zzb
        // before it reaches zza.
        zza(zzbuy.zzb(new zzbsb(this, action), executor));
    }

    public final void notifyResume(Context context) {
        zza(new zzbsa(context));
    }

    public final void notifyPause(Context context) {
        zza(new zzbrz(context));
    }
}
