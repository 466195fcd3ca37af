/*
 * Client-side Binder proxy for the single getAccountBundle call. It writes the account, the string
 * and the bundle in that order, sends transaction code 5, and reads a Bundle back from the reply.
 */
package com.health.lab.drink.water.tracker;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.auth.zza;
import com.google.android.gms.internal.auth.zzc;

public final class AuthManagerServiceProxy extends zza implements AuthManagerService {
    AuthManagerServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.auth.IAuthManagerService");
    }

    @Override
    public final Bundle getAccountBundle(Account account, String str, Bundle bundle) throws RemoteException {
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        zzc.zza(obtainAndWriteInterfaceToken, account);
        obtainAndWriteInterfaceToken.writeString(str);
        zzc.zza(obtainAndWriteInterfaceToken, bundle);
        Parcel transactAndReadException = transactAndReadException(5, obtainAndWriteInterfaceToken);
        Bundle bundle2 = zzc.zza(transactAndReadException, Bundle.CREATOR);
        // The reply parcel is recycled only after the Bundle has been read out of it, so this read
        // must stay ahead of the recycle.
        transactAndReadException.recycle();
        return bundle2;
    }
}
