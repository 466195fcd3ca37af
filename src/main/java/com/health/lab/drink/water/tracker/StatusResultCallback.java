/*
 * Handles a result that must be a Status: it calls zaf on the Storage instance for the client's
 * context, reconnects the client if the status's mn() is true and the client is connected, stores
 * the status in the result holder, then disconnects the releaser when signOutAfter is set.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.Status;

final class StatusResultCallback implements ApiResultCallback {
    private final boolean signOutAfter;
    private final ManagedApiClient client;
    private final ResultHolder resultSetter;
    private final GoogleClient releaser;

    StatusResultCallback(ManagedApiClient client, ResultHolder resultSetter, boolean signOutAfter, GoogleClient releaser) {
        this.client = client;
        this.resultSetter = resultSetter;
        this.signOutAfter = signOutAfter;
        this.releaser = releaser;
    }

    @Override
    public final void onResult(ApiResult result) {
        Status status = (Status)result;
        Storage.getInstance(this.client.context).zaf();
        if (status.mn() && this.client.isConnected()) {
            this.client.reconnect();
        }

        this.resultSetter.setResult(status);
        if (this.signOutAfter) {
            this.releaser.disconnect();
        }
    }
}
