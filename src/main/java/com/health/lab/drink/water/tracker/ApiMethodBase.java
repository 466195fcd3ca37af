/*
 * Abstract API call tied to an API id: subclasses run it against a client connection and accept
 * its outcome as a failed status, a runtime exception or a listener notification. toStatus turns a
 * remote failure into a status with code 8 carrying the exception's message.
 */
package com.health.lab.drink.water.tracker;

import android.os.DeadObjectException;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

import com.google.android.gms.common.api.Status;

/**
 * Base class for an API method
 */
public abstract class ApiMethodBase {
    private final int apiId;

    public ApiMethodBase(int apiId) {
        this.apiId = apiId;
    }

    public abstract void run(ApiManager.ClientConnection<?> connection) throws DeadObjectException;

    public abstract void setFailedResult(Status status);

    // Turns a failed remote call into a failure status carrying its message
    private static Status toStatus(RemoteException e) {
        StringBuilder builder = new StringBuilder();
        // The prefix is added only when the platform check passes; for example message "x" becomes
        // "TransactionTooLargeException: x".
        if (PlatformChecks.supportsTransactionTooLargeException() && e instanceof TransactionTooLargeException) {
            builder.append("TransactionTooLargeException: ");
        }

        builder.append(e.getLocalizedMessage());
        return new Status(8, builder.toString());
    }

    public abstract void setException(RuntimeException e);

    public abstract void notifyListener(CallTracker listener, boolean notify);
}
