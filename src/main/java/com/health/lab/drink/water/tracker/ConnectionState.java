/*
 * One phase of an API client's connection lifecycle. ApiClientImpl holds the current state,
 * forwards connect, queued and synchronous requests and connection callbacks to it, and replaces
 * it with another implementation when the phase changes.
 */
package com.health.lab.drink.water.tracker;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/**
 * Interface for a connection state
 */
public interface ConnectionState {
    void disconnect();

    boolean isConnected();

    void connect();

    <A extends ApiContext.ClientHandle, T extends ApiCalls.ApiMethodImpl<? extends ApiResult, A>> T enqueueRequestSync(T request);

    <A extends ApiContext.ClientHandle, R extends ApiResult, T extends ApiCalls.ApiMethodImpl<R, A>> T enqueueRequest(T request);

    void onConnectionFailedFor(ConnectionResult connectionResult, ApiContext<?> api, boolean optional);

    void onConnected(Bundle bundle);

    void onConnectionSuspended(int cause);
}
