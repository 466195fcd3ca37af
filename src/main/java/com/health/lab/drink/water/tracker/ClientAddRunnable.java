/*
 * Runnable that, when run, passes the captured zzr to addClient on the owning MeasurementRunner's
 * service. The constructor only stores the runner and the zzr.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.measurement.internal.zzr;

final class ClientAddRunnable implements Runnable {
    private final MeasurementRunner owner;
    private final zzr event;

    ClientAddRunnable(MeasurementRunner runner, zzr property) {
        owner = runner;
        event = property;
    }

    @Override
    public final void run() {
        owner.service.getPowerTracker();
        owner.service.addClient(event);
    }
}
