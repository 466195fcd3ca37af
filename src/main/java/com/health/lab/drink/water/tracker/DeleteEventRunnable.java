/*
 * Runnable that, when run, passes the captured zzaj and name string to storeEventForApp on the
 * owning MeasurementRunner's service. Both values are fixed at construction.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.measurement.internal.zzaj;

final class DeleteEventRunnable implements Runnable {
    private final MeasurementRunner owner;
    private final zzaj event;
    private final String name;

    DeleteEventRunnable(MeasurementRunner runner, zzaj eventValue, String nameValue) {
        owner = runner;
        event = eventValue;
        name = nameValue;
    }

    @Override
    public final void run() {
        owner.service.getPowerTracker();
        owner.service.storeEventForApp(event, name);
    }
}
