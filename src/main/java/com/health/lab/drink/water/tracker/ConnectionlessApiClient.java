/*
 * Adapts an ApiInstance to the client interface for APIs that never connect: queued calls go to
 * the instance's doRead, executed calls to doWrite, and the looper and application context come
 * from the instance. Listener registration and removal are accepted and ignored. The message
 * passed to the superclass is meant for the methods this class does not override.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.os.Looper;

/**
 * Special implementation of the api client when connecting is not necessary
 * @param <O> The api options type
 */
public final class ConnectionlessApiClient<O extends ApiContext.ApiOptions> extends UnsupportedApiClient {
    private final ApiInstance<O> client;

    public ConnectionlessApiClient(ApiInstance<O> client) {
        super("Method is not supported by connectionless client. APIs supporting connectionless client must not call this method.");
        this.client = client;
    }

    @Override
    public final <A extends ApiContext.ClientHandle, R extends ApiResult, T extends ApiCalls.ApiMethodImpl<R, A>> T enqueue(T transaction) {
        return this.client.doRead(transaction);
    }

    @Override
    public final <A extends ApiContext.ClientHandle, T extends ApiCalls.ApiMethodImpl<? extends ApiResult, A>> T execute(T transaction) {
        return this.client.doWrite(transaction);
    }

    @Override
    public final void unregisterListener(ClientListener listener) {
    }

    @Override
    public final void registerListener(ClientListener listener) {
    }

    @Override
    public final Looper getLooper() {
        return this.client.getLooper();
    }

    @Override
    public final Context getContext() {
        return this.client.getApplicationContext();
    }
}
