/*
 * Runnable that, when run, passes the captured zzga and zzm to storeConditionalProperty on the
 * owning MeasurementRunner's service. Because run is void, no result reaches the caller.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.measurement.internal.zzga;
import com.google.android.gms.measurement.internal.zzm;

final class StoreConditionalRunnable implements Runnable {
    private final MeasurementRunner owner;
    private final zzga conditionalProperty;
    private final zzm appInfo;

    StoreConditionalRunnable(MeasurementRunner runner, zzga property, zzm info) {
        owner = runner;
        conditionalProperty = property;
        appInfo = info;
    }

    @Override
    public final void run() {
        owner.service.getPowerTracker();
        owner.service.storeConditionalProperty(conditionalProperty, appInfo);
    }
}
