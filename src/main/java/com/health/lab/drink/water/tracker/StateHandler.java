/*
 * Runs ApiClientImpl's deferred work on its looper: message 1 carries a StateTask run against the
 * client, message 2 carries a RuntimeException thrown on that thread, and any other id is only
 * logged.
 */
package com.health.lab.drink.water.tracker;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.internal.base.zap;

final class StateHandler extends zap {
    private final ApiClientImpl client;

    StateHandler(ApiClientImpl client, Looper looper) {
        super(looper);
        this.client = client;
    }

    public final void handleMessage(Message message) {
        switch(message.what) {
            case 1:
                StateTask task = (StateTask)message.obj;
                task.run(this.client);
                break;
            case 2:
                // Throwing here raises the error on the looper thread, out of handleMessage.
                throw (RuntimeException)message.obj;
            default:
                int what = message.what;
                Log.w("GACStateManager", (new StringBuilder(31)).append("Unknown message id: ").append(what).toString());
        }

    }
}
