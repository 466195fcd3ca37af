/*
 * Client-side Binder proxy for MeasurementManager. registerProxy writes the interface token and
 * the proxy into a parcel and sends it as transaction 1 through the inherited zza.
 */
package com.health.lab.drink.water.tracker;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzfm;
import com.google.android.gms.internal.ads.zzfo;

public final class MeasurementManagerProxy extends zzfm implements MeasurementManager {

    /**
     * Package-private; instances are obtained through MeasurementManagerStub.asInterface.
     */
    MeasurementManagerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.measurement.IMeasurementManager");
    }

    @Override
    public final void registerProxy(AppMeasurementProxy proxy) throws RemoteException {
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        zzfo.zza(obtainAndWriteInterfaceToken, proxy);
        zza(1, obtainAndWriteInterfaceToken);
    }
}
