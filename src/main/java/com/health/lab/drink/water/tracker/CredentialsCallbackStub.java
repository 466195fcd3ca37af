/*
 * Receiving side of the credentials callbacks. dispatchTransaction maps incoming transaction codes
 * 1, 2 and 3 onto onCredentialResult, onStatusResult and onStringResult, which are left for
 * subclasses to implement.
 */
package com.health.lab.drink.water.tracker;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.auth_api.zzd;
import com.google.android.gms.internal.auth_api.zze;

public abstract class CredentialsCallbackStub extends zzd implements CredentialsCallbacks {

    public CredentialsCallbackStub() {
        super("com.google.android.gms.auth.api.credentials.internal.ICredentialsCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        switch (i) {
            case 1:
                // Arguments are read in wire order, Status before Credential, so the sender must
                // write them in that order.
                onCredentialResult(zze.zzc(parcel, Status.CREATOR), zze.zzc(parcel, Credential.CREATOR));
                break;
            case 2:
                onStatusResult(zze.zzc(parcel, Status.CREATOR));
                break;
            case 3:
                onStringResult(zze.zzc(parcel, Status.CREATOR), parcel.readString());
                break;
            default:
                // Unknown codes return false without writing a reply. Handled codes write the
                // no-exception marker into the reply.
                return false;
        }
        parcel2.writeNoException();
        return true;
    }
}
