/*
 * Client-side Binder proxy for the HTTP assets cache service that sends a zzahz request together
 * with an AdapterRequest to the remote side.
 */
package com.health.lab.drink.water.tracker;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzahz;
import com.google.android.gms.internal.ads.zzfm;
import com.google.android.gms.internal.ads.zzfo;

public final class HttpAssetsCacheServiceProxy extends zzfm implements AdapterCallbackMarker
{

    HttpAssetsCacheServiceProxy(IBinder binder)
    {
        super(binder, "com.google.android.gms.ads.internal.httpcache.IHttpAssetsCacheService");
    }

    @Override
    public final void fetchAssets(zzahz request, AdapterRequest adapterRequest)
        throws RemoteException
    {
        Parcel parcel = obtainAndWriteInterfaceToken();
        // The request is written before adapterRequest, and the receiver must read them in that
        // order.
        zzfo.zza(parcel, request);
        zzfo.zza(parcel, adapterRequest);
        // This call is sent as transaction code 2 through zzb, while the other proxies here use
        // zza.
        zzb(2, parcel);
    }
}
