/*
 * Callable<byte[]> that, when called, asks the service's event serializer to serialize the
 * captured zzaj with the captured name and returns the bytes. Because it is typed, callers need no
 * cast.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.measurement.internal.zzaj;

import java.util.concurrent.Callable;

final class GetSerializedEventCallable implements Callable<byte[]> {
    private final MeasurementRunner owner;
    private final zzaj event;
    private final String name;

    GetSerializedEventCallable(MeasurementRunner runner, zzaj eventValue, String nameValue) {
        owner = runner;
        event = eventValue;
        name = nameValue;
    }

    @Override
    public final byte[] call() throws Exception {
        owner.service.getPowerTracker();
        return owner.service.getEventSerializer().serialize(event, name);
    }
}
