/*
 * Client-side proxy that reports in-stream ad load results to a remote InstreamAdLoadCallback. A
 * failure goes out as code 2 with an int, and a load as code 1 with the ad.
 */
package com.health.lab.drink.water.tracker;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzfm;
import com.google.android.gms.internal.ads.zzfo;

public final class InstreamAdLoadCallbackProxy extends zzfm
    implements InstreamAdLoadCallback
{

    InstreamAdLoadCallbackProxy(IBinder binder)
    {
        super(binder, "com.google.android.gms.ads.internal.instream.client.IInstreamAdLoadCallback");
    }

    @Override
    public final void onAdFailedToLoad(int i)
        throws RemoteException
    {
        Parcel parcel = obtainAndWriteInterfaceToken();
        parcel.writeInt(i);
        // The codes must stay paired with the receiving side: 2 for failure and 1 for load.
        zza(2, parcel);
    }

    @Override
    public final void onAdLoaded(InstreamAd instreamad)
        throws RemoteException
    {
        Parcel parcel = obtainAndWriteInterfaceToken();
        // The ad is written through zzfo.zza after the interface token.
        zzfo.zza(parcel, instreamad);
        zza(1, parcel);
    }
}
