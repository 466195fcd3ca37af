/*
 * Forwards each background-state change to the ApiManager's handler as message 1 carrying the
 * boolean, so it is handled on that looper.
 */
package com.health.lab.drink.water.tracker;

final class BackgroundStateListener implements BackgroundStateMonitor.Listener {
    private final ApiManager client;

    BackgroundStateListener(ApiManager client) {
        this.client = client;
    }

    public final void onBackgroundStateChanged(boolean inBackground) {
        this.client.handler.sendMessage(this.client.handler.obtainMessage(1, inBackground));
    }
}
