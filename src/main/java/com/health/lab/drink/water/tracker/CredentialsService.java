/*
 * Binder interface of four credential operations. Each returns void and takes a
 * CredentialsCallbacks object that receives the outcome.
 */
package com.health.lab.drink.water.tracker;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.internal.auth_api.zzs;
import com.google.android.gms.internal.auth_api.zzy;

public interface CredentialsService extends IInterface {
    /**
     * Takes only the callbacks. The other three methods also pass a request object.
     */
    void disableAutoSignIn(CredentialsCallbacks callbacks) throws RemoteException;

    void request(CredentialsCallbacks callbacks, CredentialRequest request) throws RemoteException;

    void save(CredentialsCallbacks callbacks, zzs request) throws RemoteException;

    void delete(CredentialsCallbacks callbacks, zzy request) throws RemoteException;
}
