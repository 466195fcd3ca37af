/*
 * Callback contract for passing a zzr request's outcome back: reportError with a zzaf, deliver
 * with a zzy response, or dispatch with a zzy response plus a Runnable.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzaf;
import com.google.android.gms.internal.ads.zzr;
import com.google.android.gms.internal.ads.zzy;

public interface RequestDispatcher {
    void reportError(zzr<?> request, zzaf error);

    void dispatch(zzr<?> request, zzy<?> response, Runnable runnable);

    void deliver(zzr<?> request, zzy<?> response);
}
