/*
 * Client-side proxy for CredentialsService. Every method writes the callbacks binder into the
 * parcel from obtainAndWriteInterfaceToken, and all except disableAutoSignIn then write their
 * request. The parcel is sent with transactAndReadExceptionReturnVoid under a code for each
 * method: request 1, delete 2, save 3 and disableAutoSignIn 4. The remote side uses the code to
 * pick the method and the write order to read its arguments, so changing either breaks the call.
 */
package com.health.lab.drink.water.tracker;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.internal.auth_api.zzc;
import com.google.android.gms.internal.auth_api.zze;
import com.google.android.gms.internal.auth_api.zzs;
import com.google.android.gms.internal.auth_api.zzy;

/**
 * Extends zzc from the auth_api package rather than the zza used by the other proxies here, so its
 * parcel writes go through zze.zzc.
 */
public final class CredentialsServiceProxy extends zzc implements CredentialsService {
    public CredentialsServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.auth.api.credentials.internal.ICredentialsService");
    }

    @Override
    public final void disableAutoSignIn(CredentialsCallbacks callbacks) throws RemoteException {
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        zze.zzc(obtainAndWriteInterfaceToken, callbacks);
        transactAndReadExceptionReturnVoid(4, obtainAndWriteInterfaceToken);
    }

    @Override
    public final void request(CredentialsCallbacks callbacks, CredentialRequest request) throws RemoteException {
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        zze.zzc(obtainAndWriteInterfaceToken, callbacks);
        zze.zzc(obtainAndWriteInterfaceToken, request);
        transactAndReadExceptionReturnVoid(1, obtainAndWriteInterfaceToken);
    }

    @Override
    public final void save(CredentialsCallbacks callbacks, zzs request) throws RemoteException {
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        zze.zzc(obtainAndWriteInterfaceToken, callbacks);
        zze.zzc(obtainAndWriteInterfaceToken, request);
        transactAndReadExceptionReturnVoid(3, obtainAndWriteInterfaceToken);
    }

    @Override
    public final void delete(CredentialsCallbacks callbacks, zzy request) throws RemoteException {
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        zze.zzc(obtainAndWriteInterfaceToken, callbacks);
        zze.zzc(obtainAndWriteInterfaceToken, request);
        transactAndReadExceptionReturnVoid(2, obtainAndWriteInterfaceToken);
    }
}
