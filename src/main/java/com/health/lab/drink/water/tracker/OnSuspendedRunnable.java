/*
 * Wraps a connection's handleSuspended call in a Runnable, so the suspension runs later on
 * whatever thread runs it.
 */
package com.health.lab.drink.water.tracker;

final class OnSuspendedRunnable implements Runnable {

    //Callback to invoke on the suspended event
    private final ApiManager.ClientConnection callback;

    OnSuspendedRunnable(ApiManager.ClientConnection callback) {
        this.callback = callback;
    }

    public final void run() {
        this.callback.handleSuspended();
    }
}
