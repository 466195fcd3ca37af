/*
 * Reports a sign-in failure to the SignInHelper's callbacks, always with a new ConnectionResult of
 * code 4.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.common.ConnectionResult;

final class NotifyFailureRunnable implements Runnable {
    private final SignInHelper owner;

    NotifyFailureRunnable(SignInHelper owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.callbacks.onFailure(new ConnectionResult(4));
    }
}
