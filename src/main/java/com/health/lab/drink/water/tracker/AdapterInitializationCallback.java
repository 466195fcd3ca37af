/*
 * Declares the Binder callback an adapter uses to report that its initialization succeeded, or
 * failed with a message.
 */
package com.health.lab.drink.water.tracker;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdapterInitializationCallback
    extends IInterface
{

    public abstract void onInitializationFailed(String s)
        throws RemoteException;

    public abstract void onInitializationSucceeded()
        throws RemoteException;
}
