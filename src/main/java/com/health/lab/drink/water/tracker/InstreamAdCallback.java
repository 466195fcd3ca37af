/*
 * Declares the Binder callback for in-stream ad events and for load failures carrying an int.
 */
package com.health.lab.drink.water.tracker;

import android.os.IInterface;
import android.os.RemoteException;

public interface InstreamAdCallback
    extends IInterface
{

    public abstract void onAdEvent()
        throws RemoteException;

    public abstract void onAdFailedToLoad(int i)
        throws RemoteException;
}
