/*
 * Builds a RENDERER task from the input future, the zzblr and the zzcmw, and returns its future. A
 * flag read from zzyr.zzpe() decides whether a timeout is applied.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzact;
import com.google.android.gms.internal.ads.zzblr;
import com.google.android.gms.internal.ads.zzcmw;
import com.google.android.gms.internal.ads.zzcxt;
import com.google.android.gms.internal.ads.zzczk;
import com.google.android.gms.internal.ads.zzczr;
import com.google.android.gms.internal.ads.zzyr;

import java.util.concurrent.TimeUnit;

public final class RendererTaskFactory {
    public static <T> ListenableFuture<T> buildRenderer(TaskFactory taskFactory, ListenableFuture<zzcxt> listenableFuture, zzblr zzblr, zzcmw<T> zzcmw) {
        if (zzyr.zzpe().zzd(zzact.zzcvn).booleanValue()) {
            return taskFactory.zza(zzczr.RENDERER, listenableFuture).zza(zzblr).zza(zzcmw).zzane();
        }
        zzczk builder = taskFactory.zza(zzczr.RENDERER, listenableFuture).zza(zzblr).zza(zzcmw);
        // Otherwise the task gets a timeout in seconds, whose length is read via zzd(zzact.zzcvo)
        // when the task is built.
        return builder.zza(zzyr.zzpe().zzd(zzact.zzcvo).intValue(), TimeUnit.SECONDS).zzane();
    }
}
