/*
 * Binder callback interface that reports either an error string or a ProxyResponse, with one
 * method for each outcome.
 */
package com.health.lab.drink.water.tracker;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.auth.api.proxy.ProxyResponse;

public interface ProxyCallback extends IInterface {
    void deliverError(String str) throws RemoteException;

    void deliverResponse(ProxyResponse proxyResponse) throws RemoteException;
}
