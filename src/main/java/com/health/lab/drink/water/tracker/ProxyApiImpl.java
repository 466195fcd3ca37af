/*
 * Implements ProxyApi by checking its arguments for null and handing a new operation object to the
 * client's execute. It returns the pending result produced by that call.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.auth.api.proxy.ProxyApi;
import com.google.android.gms.auth.api.proxy.ProxyRequest;
import com.google.android.gms.internal.auth.zzas;

public final class ProxyApiImpl implements ProxyApi {

    @Override // com.google.android.gms.auth.api.proxy.ProxyApi
    public final PendingApiResult<SpatulaHeaderResult> getSpatulaHeader(GoogleClient googleClient) {
        Checks.checkNotNull(googleClient);
        return googleClient.execute(new SpatulaHeaderCallOperation(this, googleClient));
    }

    @Override // com.google.android.gms.auth.api.proxy.ProxyApi
    public final PendingApiResult<ProxyResult> performProxyRequest(GoogleClient googleClient, ProxyRequest proxyRequest) {
        Checks.checkNotNull(googleClient);
        Checks.checkNotNull(proxyRequest);
        // The request is checked as well as the client, and the zzas operation receives both along
        // with this instance.
        return googleClient.execute(new zzas(this, googleClient, proxyRequest));
    }
}
