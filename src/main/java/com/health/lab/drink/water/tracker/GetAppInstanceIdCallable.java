/*
 * Callable that, when called, queries the owning service's store with the m field of the captured
 * zzm. It returns whatever queryForApp yields, typed only as Object.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.measurement.internal.zzm;

import java.util.concurrent.Callable;

final class GetAppInstanceIdCallable implements Callable {
    private final MeasurementRunner owner;
    private final zzm appInfo;

    GetAppInstanceIdCallable(MeasurementRunner runner, zzm info) {
        owner = runner;
        appInfo = info;
    }

    @Override
    public final Object call() throws Exception {
        owner.service.getPowerTracker();
        return owner.service.getStore().queryForApp(appInfo.m);
    }
}
