/*
 * Holds a sign-in response and, when run, passes it with its SignInHelper to
 * SignInHelper.access$4000, so the response is handled on whatever thread runs it.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.signin.internal.zaj;

final class SignInResponseRunnable implements Runnable {
    private final SignInHelper owner;
    private final zaj response;

    SignInResponseRunnable(SignInHelper owner, zaj response) {
        this.owner = owner;
        this.response = response;
    }

    public final void run() {
        SignInHelper.access$4000(this.owner, this.response);
    }
}
