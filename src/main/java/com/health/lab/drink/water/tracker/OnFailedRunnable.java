/*
 * Captures a connection and the ConnectionResult it failed with, then passes that same result to
 * handleConnectionFailed on whatever thread runs it.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.common.ConnectionResult;

final class OnFailedRunnable implements Runnable {

    private final ConnectionResult result;
    private final ApiManager.ClientConnection callback;

    OnFailedRunnable(ApiManager.ClientConnection callback, ConnectionResult result) {
        this.callback = callback;
        this.result = result;
    }

    public final void run() {
        this.callback.handleConnectionFailed(this.result);
    }
}
