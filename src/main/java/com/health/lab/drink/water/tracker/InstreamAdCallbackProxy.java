/*
 * Client-side proxy that forwards in-stream ad events and load failures to a remote
 * InstreamAdCallback as Binder transactions.
 */
package com.health.lab.drink.water.tracker;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzfm;

public final class InstreamAdCallbackProxy extends zzfm
    implements InstreamAdCallback
{

    InstreamAdCallbackProxy(IBinder binder)
    {
        super(binder, "com.google.android.gms.ads.internal.instream.client.IInstreamAdCallback");
    }

    @Override
    public final void onAdEvent()
        throws RemoteException
    {
        // Code 1 sends only the interface token.
        zza(1, obtainAndWriteInterfaceToken());
    }

    @Override
    public final void onAdFailedToLoad(int i)
        throws RemoteException
    {
        Parcel parcel = obtainAndWriteInterfaceToken();
        // The int follows the token, which is the position the receiving side reads it from.
        parcel.writeInt(i);
        zza(2, parcel);
    }
}
