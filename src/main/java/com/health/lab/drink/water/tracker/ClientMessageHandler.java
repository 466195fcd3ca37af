/*
 * Looper-bound handler for a ManagedApiClient: message 1 resumes the client, message 2 stops it,
 * and any other id is only logged as a warning with its number.
 */
package com.health.lab.drink.water.tracker;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.internal.base.zap;

final class ClientMessageHandler extends zap {
    private final ManagedApiClient client;

    ClientMessageHandler(ManagedApiClient client, Looper looper) {
        super(looper);
        this.client = client;
    }

    public final void handleMessage(Message message) {
        switch(message.what) {
            case 1:
                this.client.resume();
                break;
            case 2:
                this.client.stop();
                break;
            default:
                int what = message.what;
                // For id 7 the warning reads "Unknown message id: 7" under the fixed tag.
                Log.w("GoogleApiClientImpl", (new StringBuilder(31)).append("Unknown message id: ").append(what).toString());
        }

    }
}
