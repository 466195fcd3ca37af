/*
 * Fetches the header by calling fetchSpatulaHeader on the service, passing a zzav built around
 * this operation as the callback.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.auth.zzav;

public final class SpatulaHeaderCallOperation extends SpatulaHeaderOperation {
    SpatulaHeaderCallOperation(ProxyApiImpl proxyApiImpl, GoogleClient googleClient) {
        super(googleClient);
    }

    @Override
    protected final void executeOnService(Context context, AuthProxyService service) throws RemoteException {
        service.fetchSpatulaHeader(new zzav(this));
    }
}
