/*
 * Default callback whose two methods both throw UnsupportedOperationException, so a subclass must
 * override each outcome it expects to receive.
 */
package com.health.lab.drink.water.tracker;

import android.os.RemoteException;

import com.google.android.gms.auth.api.proxy.ProxyResponse;

public class ProxyCallbackBase extends ProxyCallbackStub {

    @Override
    public void deliverResponse(ProxyResponse response) throws RemoteException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deliverError(String errorString) throws RemoteException {
        throw new UnsupportedOperationException();
    }
}
