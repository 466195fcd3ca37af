/*
 * Binder interface of two void calls, each reporting its outcome through the ProxyCallback passed
 * in.
 */
package com.health.lab.drink.water.tracker;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.auth.api.proxy.ProxyRequest;

public interface AuthProxyService extends IInterface {
    void fetchSpatulaHeader(ProxyCallback callback) throws RemoteException;

    void performRequest(ProxyCallback callback, ProxyRequest request) throws RemoteException;
}
