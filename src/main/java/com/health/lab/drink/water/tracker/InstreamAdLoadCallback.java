/*
 * Declares the Binder callback told when an in-stream ad loads, with the ad, or fails, with an
 * int.
 */
package com.health.lab.drink.water.tracker;

import android.os.IInterface;
import android.os.RemoteException;

public interface InstreamAdLoadCallback
    extends IInterface
{

    public abstract void onAdFailedToLoad(int i)
        throws RemoteException;

    public abstract void onAdLoaded(InstreamAd instreamad)
        throws RemoteException;
}
