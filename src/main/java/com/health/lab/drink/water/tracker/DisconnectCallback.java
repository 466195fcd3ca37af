/*
 * On completion, posts a DisconnectRunnable to the owning ApiManager's handler, so the disconnect
 * runs on that handler's thread instead of the caller's.
 */
package com.health.lab.drink.water.tracker;

final class DisconnectCallback implements ServiceClientBase.CompletionCallback {
    final ApiManager.ClientConnection owner;

    DisconnectCallback(ApiManager.ClientConnection owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete() {
        this.owner.this$0.handler.post(new DisconnectRunnable(this));
    }
}
