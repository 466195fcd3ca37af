/*
 * Binder interface with one call that sends an account, a string and a bundle, and returns a
 * bundle.
 */
package com.health.lab.drink.water.tracker;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface AuthManagerService extends IInterface {
    Bundle getAccountBundle(Account account, String str, Bundle bundle) throws RemoteException;
}
