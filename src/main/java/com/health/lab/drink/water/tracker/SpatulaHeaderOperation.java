/*
 * Base class for operations that return ProxyApi.SpatulaHeaderResult. doExecute hands the client's
 * context and AuthProxyService to executeOnService, and failures are turned into results by
 * createSpatulaResult.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.auth.api.AuthProxy;
import com.google.android.gms.auth.api.proxy.ProxyApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.auth.zzak;
import com.google.android.gms.internal.auth.zzax;

public abstract class SpatulaHeaderOperation extends ApiImplementation.ApiMethodImpl {
    public SpatulaHeaderOperation(GoogleClient googleClient) {
        super(AuthProxy.API, googleClient);
    }

    /**
     * Static, so it can build the zzax result from a Status without an operation instance.
     * createFailedResult uses it as well.
     */
    public static ProxyApi.SpatulaHeaderResult createSpatulaResult(Status status) {
        return new zzax(status);
    }

    @Override
    protected ApiResult createFailedResult(Status status) {
        return createSpatulaResult(status);
    }

    @Override
    protected void doExecute(ApiSpec.Client client) throws RemoteException {
        zzak clientHandle = (zzak) client;
        executeOnService(clientHandle.getContext(), (AuthProxyService) clientHandle.getService());
    }

    protected abstract void executeOnService(Context context, AuthProxyService authProxyService) throws RemoteException;
}
