/*
 * Sends account-transfer requests to a remote service over Binder. Each of the five methods takes
 * a parcel from obtainAndWriteInterfaceToken, writes the TransferCallbacks binder first and the
 * request object second, and sends it with transactAndReadExceptionReturnVoid under its own
 * transaction code. No method returns a value, so any reply from the remote side can only reach
 * the caller through the callbacks object it passed in.
 */
package com.health.lab.drink.water.tracker;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.auth.zza;
import com.google.android.gms.internal.auth.zzab;
import com.google.android.gms.internal.auth.zzad;
import com.google.android.gms.internal.auth.zzaf;
import com.google.android.gms.internal.auth.zzah;
import com.google.android.gms.internal.auth.zzc;
import com.google.android.gms.internal.auth.zzv;

public final class AccountTransferServiceProxy extends zza implements AccountTransferService {
    /**
     * The descriptor string given to the superclass must be identical to the interface descriptor
     * of the remote service this binder points to.
     */
    public AccountTransferServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.auth.api.accounttransfer.internal.IAccountTransferService");
    }

    @Override
    public final void initiateTransfer(TransferCallbacks callbacks, zzab transferStatus) throws RemoteException {
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        zzc.zza(obtainAndWriteInterfaceToken, callbacks);
        zzc.zza(obtainAndWriteInterfaceToken, transferStatus);
        // Code 9. The codes 5 to 9 differ for each method and must match the remote dispatch, so
        // changing one would send the call to a different remote method.
        transactAndReadExceptionReturnVoid(9, obtainAndWriteInterfaceToken);
    }

    @Override
    public final void requestDeviceData(TransferCallbacks callbacks, zzad requestData) throws RemoteException {
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        zzc.zza(obtainAndWriteInterfaceToken, callbacks);
        zzc.zza(obtainAndWriteInterfaceToken, requestData);
        transactAndReadExceptionReturnVoid(6, obtainAndWriteInterfaceToken);
    }

    @Override
    public final void sendTransferData(TransferCallbacks callbacks, zzaf data) throws RemoteException {
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        zzc.zza(obtainAndWriteInterfaceToken, callbacks);
        zzc.zza(obtainAndWriteInterfaceToken, data);
        transactAndReadExceptionReturnVoid(5, obtainAndWriteInterfaceToken);
    }

    @Override
    public final void sendTransferIntent(TransferCallbacks callbacks, zzah intent) throws RemoteException {
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        zzc.zza(obtainAndWriteInterfaceToken, callbacks);
        zzc.zza(obtainAndWriteInterfaceToken, intent);
        transactAndReadExceptionReturnVoid(8, obtainAndWriteInterfaceToken);
    }

    @Override
    public final void cancelTransfer(TransferCallbacks callbacks, zzv transferInfo) throws RemoteException {
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        zzc.zza(obtainAndWriteInterfaceToken, callbacks);
        zzc.zza(obtainAndWriteInterfaceToken, transferInfo);
        transactAndReadExceptionReturnVoid(7, obtainAndWriteInterfaceToken);
    }
}
