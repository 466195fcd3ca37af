/*
 * Runnable that first has the owning MeasurementRunner turn the captured zzaj into a prepared one,
 * then stores that prepared event with the zzm through the service.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.measurement.internal.zzaj;
import com.google.android.gms.measurement.internal.zzm;

final class StoreEventRunnable implements Runnable {
    private final MeasurementRunner owner;
    private final zzaj event;
    private final zzm appInfo;

    StoreEventRunnable(MeasurementRunner runner, zzaj eventValue, zzm info) {
        owner = runner;
        event = eventValue;
        appInfo = info;
    }

    @Override
    public final void run() {
        // Preparation runs on whichever thread executes this runnable, not on the thread that
        // built it.
        zzaj preparedEvent = owner.prepareEvent(event, appInfo);
        owner.service.getPowerTracker();
        owner.service.storeEvent(preparedEvent, appInfo);
    }
}
