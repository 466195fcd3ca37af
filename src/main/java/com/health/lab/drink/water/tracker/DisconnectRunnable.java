/*
 * Disconnects the API client of the ClientConnection that owns the callback which posted this
 * runnable.
 */
package com.health.lab.drink.water.tracker;

final class DisconnectRunnable implements Runnable {
    private final DisconnectCallback owner;

    DisconnectRunnable(DisconnectCallback owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.owner.apiClient.disconnect();
    }
}
