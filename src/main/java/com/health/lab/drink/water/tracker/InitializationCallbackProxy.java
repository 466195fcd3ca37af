/*
 * Client-side proxy that sends a list of initialization statuses to a remote
 * InitializationCallback as a single Binder transaction.
 */
package com.health.lab.drink.water.tracker;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzain;
import com.google.android.gms.internal.ads.zzfm;

import java.util.List;

public final class InitializationCallbackProxy extends zzfm
    implements InitializationCallback
{

    InitializationCallbackProxy(IBinder binder)
    {
        super(binder, "com.google.android.gms.ads.internal.initialization.IInitializationCallback");
    }

    @Override
    public final void reportStatuses(List<zzain> list)
        throws RemoteException
    {
        Parcel parcel = obtainAndWriteInterfaceToken();
        // writeTypedList writes the element count and then each element; a null list is written as
        // -1.
        parcel.writeTypedList(list);
        // The list goes out as transaction code 1.
        zza(1, parcel);
    }
}
