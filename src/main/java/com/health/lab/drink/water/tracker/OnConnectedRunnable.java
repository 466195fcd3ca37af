/*
 * Wraps a connection's handleConnected call in a Runnable, so the connected event runs later on
 * whatever thread runs it.
 */
package com.health.lab.drink.water.tracker;

final class OnConnectedRunnable implements Runnable {

    //Callback to invoke on the connected event
    private final ApiManager.ClientConnection callback;

    OnConnectedRunnable(ApiManager.ClientConnection callback) {
        this.callback = callback;
    }

    public final void run() {
        this.callback.handleConnected();
    }
}
