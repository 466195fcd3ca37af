/*
 * Client-side proxy that sends adapter initialization results across a Binder to a remote
 * AdapterInitializationCallback. Each call builds a parcel that starts with the interface token
 * and then sends it through zza under a fixed transaction code.
 */
package com.health.lab.drink.water.tracker;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzfm;

public final class AdapterInitializationCallbackProxy extends zzfm
    implements AdapterInitializationCallback
{

    AdapterInitializationCallbackProxy(IBinder binder)
    {
        super(binder, "com.google.android.gms.ads.internal.initialization.IAdapterInitializationCallback");
    }

    @Override
    public final void onInitializationFailed(String s)
        throws RemoteException
    {
        // Code 3 carries the failure message after the token and must match the code the stub maps
        // to onInitializationFailed.
        Parcel parcel = obtainAndWriteInterfaceToken();
        parcel.writeString(s);
        zza(3, parcel);
    }

    @Override
    public final void onInitializationSucceeded()
        throws RemoteException
    {
        // Code 2 carries nothing beyond the interface token.
        zza(2, obtainAndWriteInterfaceToken());
    }
}
