package com.health.lab.drink.water.tracker;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/**
 * Connection callbacks interface
 */
public interface ConnectionCallbacks {
    /**
     * Called when the connection has been established
     * @param connectionHint hint regarding establishing the connection
     */
    void onConnected(Bundle connectionHint);

    /**
     * Called when the connection is suspended.
     * @param cause the cause of the suspension
     */
    void onUnexpectedDisconnect(int cause, boolean remote);

    /**
     * Called when the connection could not be established.
     * @param result a ConnectionResult object containing error code of the failure.
     */
    void onConnectionFailed(ConnectionResult result);
}
