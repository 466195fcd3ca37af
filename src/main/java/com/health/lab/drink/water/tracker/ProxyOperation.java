/*
 * Base class for auth-proxy API calls bound to AuthProxy.API. A failure becomes a zzaw that wraps
 * the status. doExecute unwraps the connected client into its context and its AuthProxyService,
 * then calls the subclass's executeOnService.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.auth.api.AuthProxy;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.auth.zzak;
import com.google.android.gms.internal.auth.zzaw;

public abstract class ProxyOperation extends ApiImplementation.ApiMethodImpl {
    public ProxyOperation(GoogleClient googleClient) {
        super(AuthProxy.API, googleClient);
    }

    @Override
    protected ApiResult createFailedResult(Status status) {
        return new zzaw(status);
    }

    @Override
    protected void doExecute(ApiSpec.Client client) throws RemoteException {
        // Both casts throw ClassCastException if the client is not a zzak or if its service is not
        // an AuthProxyService.
        zzak clientHandle = (zzak) client;
        executeOnService(clientHandle.getContext(), (AuthProxyService) clientHandle.getService());
    }

    public abstract void executeOnService(Context context, AuthProxyService authProxyService) throws RemoteException;
}
