/*
 * Server-side base for MeasurementManager, and the entry point that converts a raw IBinder into a
 * MeasurementManager.
 */
package com.health.lab.drink.water.tracker;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.ads.zzfn;

public abstract class MeasurementManagerStub extends zzfn implements MeasurementManager {

    protected MeasurementManagerStub() {
        // The base class receives the interface descriptor here.
        super("com.google.android.gms.ads.measurement.IMeasurementManager");
    }

    public static MeasurementManager asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // A binder from the same process returns its local object here, so calls skip marshalling;
        // a remote binder returns null and gets a proxy instead.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.measurement.IMeasurementManager");
        if (queryLocalInterface instanceof MeasurementManager) {
            return (MeasurementManager) queryLocalInterface;
        }
        return new MeasurementManagerProxy(iBinder);
    }
}
