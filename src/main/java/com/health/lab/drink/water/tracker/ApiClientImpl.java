/*
 * Drives an API client's connection through a state object that is replaced as it moves from
 * disconnected to connecting to connected, and back to disconnected on failure. Each switch method
 * swaps the state under the shared lock, calls connect on the new state, then signals stateChanged
 * so blockingConnect can re-check. Connection callbacks from the relays are forwarded to whatever
 * state is current, also under the lock. Deferred work goes through StateHandler: posted
 * StateTasks run later on the looper thread, and posted exceptions are thrown there.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.common.ConnectionResult;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * Api client implementation
 */
public final class ApiClientImpl implements ApiClientManager, ClientConnectionCallbacks {
    /**
     * Shared with StateTask and handed to the connecting state; every state swap and every
     * forwarded callback runs while holding it.
     */
    final Lock lock;
    private final Context context;
    private final ClientSettings clientSettings;
    private final Map<ApiContext<?>, Boolean> apiOptional;
    final ManagedApiClient apiClient;
    private final ClientHelper clientHelper;
    final Map<ApiContext.ClientKey<?>, ApiContext.Client> clients;
    final ConnectionCallbacks listener;
    private final Condition stateChanged;
    private final StateHandler handler;
    private final ApiContext.ClientBuilder<? extends AuxiliaryClient, AuxiliaryClientOptions> builder;
    /**
     * Volatile so isConnectedState, isConnectingState and connect see the latest state without
     * taking the lock; the switch methods write it under the lock.
     */
    volatile ConnectionState state;
    int pendingOperations;
    final Map<ApiContext.ClientKey<?>, ConnectionResult> failedResults = new HashMap<>();
    /**
     * Set by onConnectionFailure and returned by blockingConnect when the connection ends without
     * reaching the connected state.
     */
    private ConnectionResult failureResult = null;

    public ApiClientImpl(Context context, ManagedApiClient apiClient, Lock lock, Looper looper, ClientSettings clientSettings, Map<ApiContext.ClientKey<?>, ApiContext.Client> clients,
                         ClientHelper clientHelper, Map<ApiContext<?>, Boolean> apiOptional, ApiContext.ClientBuilder<? extends AuxiliaryClient, AuxiliaryClientOptions> builder,
                         ArrayList<CallbackRelay> callbackRelays, ConnectionCallbacks listener) {
        this.context = context;
        this.lock = lock;
        this.clientSettings = clientSettings;
        this.clients = clients;
        this.clientHelper = clientHelper;
        this.apiOptional = apiOptional;
        this.builder = builder;
        this.apiClient = apiClient;
        this.listener = listener;
        // Each relay is given this object as its callbacks target.
        Iterator<CallbackRelay> relayIterator = callbackRelays.iterator();

        while(relayIterator.hasNext()) {
            CallbackRelay relay = relayIterator.next();
            relay.setCallbacks(this);
        }

        this.handler = new StateHandler(this, looper);
        this.stateChanged = lock.newCondition();
        this.state = new DisconnectedState(this);
    }

    public final boolean isConnectedState() {
        return this.state instanceof ConnectedState;
    }

    final void switchToConnecting() {
        this.lock.lock();

        try {
            this.state = new ConnectingState(this, this.clientHelper, this.apiOptional, this.clientSettings, this.builder, this.lock, this.context);
            this.state.connect();
            // Wakes threads waiting in blockingConnect so they re-check whether the state is still
            // connecting.
            this.stateChanged.signalAll();
        } finally {
            this.lock.unlock();
        }

    }

    final void switchToConnected() {
        this.lock.lock();

        try {
            this.apiClient.markConnected();
            this.state = new ConnectedState(this);
            this.state.connect();
            this.stateChanged.signalAll();
        } finally {
            this.lock.unlock();
        }

    }

    final void onConnectionFailure(ConnectionResult connectionResult) {
        this.lock.lock();
        try {
            // Stored before the state is reset, so blockingConnect can return this result instead
            // of the default code 13.
            this.failureResult = connectionResult;
            this.state = new DisconnectedState(this);
            this.state.connect();
            this.stateChanged.signalAll();
        } finally {
            this.lock.unlock();
        }

    }

    public final void onConnectionFailedFor(ConnectionResult connectionResult, ApiContext<?> api, boolean optional) {
        this.lock.lock();

        try {
            // The current state decides what a failure reported for one API means.
            this.state.onConnectionFailedFor(connectionResult, api, optional);
        } finally {
            this.lock.unlock();
        }

    }

    final void postStateTask(StateTask stateTask) {
        // Message id 1 makes StateHandler run the task on the looper thread, and only if the state
        // has not changed since the task was built.
        Message message = this.handler.obtainMessage(1, stateTask);
        this.handler.sendMessage(message);
    }

    final void postException(RuntimeException e) {
        // Message id 2 makes StateHandler throw the exception on the looper thread instead of the
        // caller's.
        Message message = this.handler.obtainMessage(2, e);
        this.handler.sendMessage(message);
    }

    public final void dump2(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        // Client output is indented two spaces deeper: for prefix "  " the clients write with "
        // ", and a null prefix becomes "null  ".
        String innerPrefix = String.valueOf(prefix).concat("  ");
        writer.append(prefix).append("mState=").println(this.state);
        Iterator<ApiContext<?>> apiIterator = this.apiOptional.keySet().iterator();

        while(apiIterator.hasNext()) {
            ApiContext<?> api = apiIterator.next();
            writer.append(prefix).append(api.getName()).println(":");
            // Every API key in apiOptional needs an entry in clients under its client key, or get
            // returns null here.
            this.clients.get(api.getClientKey()).dump(innerPrefix, fd, writer, args);
        }

    }

    public final void onDisconnectComplete() {

    }

    public final boolean isSignedInFor(SignInListener signInListener) {
        return false;
    }

    public final boolean isConnectingState() {
        return this.state instanceof ConnectingState;
    }

    public final void signOutIfConnected() {
        if (this.isConnectedState()) {
            ((ConnectedState)this.state).signOut();
        }

    }

    public final void clearPending() {
        if (this.state.isConnected()) {
            this.failedResults.clear();
        }

    }

    @Override
    public final ConnectionResult blockingConnect() {
        this.connect();

        // Waits on stateChanged until the state leaves connecting; the result then depends on
        // whether it landed in the connected state.
        while(this.isConnectingState()) {
            try {
                this.stateChanged.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns a fresh result with code 15 without
                // waiting further.
                Thread.currentThread().interrupt();
                return new ConnectionResult(15, null);
            }
        }

        if (this.isConnectedState()) {
            return ConnectionResult.m;
        } else {
            // A recorded failure wins; with none recorded, a new result with code 13 is returned.
            return this.failureResult != null ? this.failureResult : new ConnectionResult(13, null);
        }
    }

    @Override
    public final void connect() {
        this.state.connect();
    }

    public final <A extends ApiContext.ClientHandle, R extends ApiResult, T extends ApiCalls.ApiMethodImpl<R, A>> T enqueue(T transaction) {
        // zau is called on the transaction before the current state takes it, so how the call is
        // queued depends on which state is active.
        transaction.zau();
        return this.state.enqueueRequest(transaction);
    }

    public final <A extends ApiContext.ClientHandle, T extends ApiCalls.ApiMethodImpl<? extends ApiResult, A>> T execute(T transaction) {
        transaction.zau();
        return this.state.enqueueRequestSync(transaction);
    }

    public final void onConnectionSuspended(int cause) {
        this.lock.lock();

        try {
            // Held under the lock so the state cannot be swapped while it handles the suspension.
            this.state.onConnectionSuspended(cause);
        } finally {
            this.lock.unlock();
        }
    }

    public final void onConnected(Bundle bundle) {
        this.lock.lock();

        try {
            this.state.onConnected(bundle);
        } finally {
            this.lock.unlock();
        }
    }
}
