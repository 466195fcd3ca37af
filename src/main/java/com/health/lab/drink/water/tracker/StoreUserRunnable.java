/*
 * Runnable that, when run, passes the captured zzga and zzm to storeUserProperty on the owning
 * MeasurementRunner's service. Both values are fixed at construction.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.measurement.internal.zzga;
import com.google.android.gms.measurement.internal.zzm;

final class StoreUserRunnable implements Runnable {
    private final MeasurementRunner owner;
    private final zzga userProperty;
    private final zzm appInfo;

    StoreUserRunnable(MeasurementRunner runner, zzga property, zzm info) {
        owner = runner;
        userProperty = property;
        appInfo = info;
    }

    @Override
    public final void run() {
        owner.service.getPowerTracker();
        owner.service.storeUserProperty(userProperty, appInfo);
    }
}
