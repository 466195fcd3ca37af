/*
 * Contract for the connection manager behind an API client: connecting, blocking until connected,
 * queuing or running API calls, sign-out, clearing pending failures and diagnostic dumps.
 * ApiClientImpl implements it by delegating to its current connection state.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.common.ConnectionResult;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public interface ApiClientManager {
    void signOutIfConnected();

    boolean isConnectedState();

    <A extends ApiContext.ClientHandle, R extends ApiResult, T extends ApiCalls.ApiMethodImpl<R, A>> T enqueue(T transaction);

    void connect();

    void dump2(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    boolean isSignedInFor(SignInListener signInListener);

    void clearPending();

    <A extends ApiContext.ClientHandle, T extends ApiCalls.ApiMethodImpl<? extends ApiResult, A>> T execute(T transaction);

    ConnectionResult blockingConnect();

    void onDisconnectComplete();
}
