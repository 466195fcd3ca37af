/*
 * Receives a sign-in outcome: the account handle and granted scopes on success, or a connection
 * result on failure.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;

import java.util.Set;

public interface AuthCallbacks {
    void onSignInComplete(AccountHandle accountHandle, Set<Scope> scopes);

    void onFailure(ConnectionResult result);
}
