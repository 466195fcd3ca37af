/*
 * Stops a ManagedApiClient through a weak reference, so a pending task does not keep the client
 * alive; if it was collected, execute does nothing.
 */
package com.health.lab.drink.water.tracker;

import java.lang.ref.WeakReference;

final class WeakStopTask extends AbstractTask {
    private WeakReference<ManagedApiClient> clientRef;

    WeakStopTask(ManagedApiClient client) {
        this.clientRef = new WeakReference<>(client);
    }

    @Override
    public final void execute() {
        ManagedApiClient client = this.clientRef.get();
        if (client != null) {
            client.stop();
        }

    }
}
