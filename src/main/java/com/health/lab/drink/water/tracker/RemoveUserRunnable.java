/*
 * Runnable that, when run, passes the captured zzm to removeUser on the owning MeasurementRunner's
 * service. The zzm is fixed at construction.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.measurement.internal.zzm;

final class RemoveUserRunnable implements Runnable {
    private final MeasurementRunner owner;
    private final zzm appInfo;

    RemoveUserRunnable(MeasurementRunner runner, zzm info) {
        owner = runner;
        appInfo = info;
    }

    @Override
    public final void run() {
        owner.service.getPowerTracker();
        owner.service.removeUser(appInfo);
    }
}
