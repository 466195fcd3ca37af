/*
 * Client-side proxy for AuthProxyService. Each call writes the ProxyCallback binder into the
 * parcel from obtainAndWriteInterfaceToken, and performRequest also writes its ProxyRequest. The
 * parcel is then sent with transactAndReadExceptionReturnVoid, so nothing is returned and any
 * reply can only reach the callback.
 */
package com.health.lab.drink.water.tracker;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.proxy.ProxyRequest;
import com.google.android.gms.internal.auth.zza;
import com.google.android.gms.internal.auth.zzc;

public final class AuthProxyServiceProxy extends zza implements AuthProxyService {
    public AuthProxyServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.auth.api.internal.IAuthService");
    }

    @Override
    public final void fetchSpatulaHeader(ProxyCallback callback) throws RemoteException {
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        zzc.zza(obtainAndWriteInterfaceToken, callback);
        // Transaction code 3 carries only the callback. performRequest uses code 1 and writes the
        // request after the callback.
        transactAndReadExceptionReturnVoid(3, obtainAndWriteInterfaceToken);
    }

    @Override
    public final void performRequest(ProxyCallback callback, ProxyRequest request) throws RemoteException {
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        zzc.zza(obtainAndWriteInterfaceToken, callback);
        zzc.zza(obtainAndWriteInterfaceToken, request);
        transactAndReadExceptionReturnVoid(1, obtainAndWriteInterfaceToken);
    }
}
