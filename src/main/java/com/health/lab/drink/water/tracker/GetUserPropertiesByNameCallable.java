/*
 * Callable that returns the store's queryPropertiesByName result for the m field of the captured
 * zzm, together with the captured origin and name. Its result is untyped Object, so callers must
 * cast it.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.measurement.internal.zzm;

import java.util.concurrent.Callable;

final class GetUserPropertiesByNameCallable implements Callable {
    private final MeasurementRunner owner;
    private final zzm appInfo;
    private final String origin;
    private final String name;

    GetUserPropertiesByNameCallable(MeasurementRunner runner, zzm info, String originValue, String nameValue) {
        owner = runner;
        appInfo = info;
        origin = originValue;
        name = nameValue;
    }

    @Override
    public final Object call() throws Exception {
        owner.service.getPowerTracker();
        return owner.service.getStore().queryPropertiesByName(appInfo.m, origin, name);
    }
}
