/*
 * Declares the Binder interface of an in-stream ad: loading it with a wrapped object and a
 * callback, reaching its video controller, and destroying it.
 */
package com.health.lab.drink.water.tracker;

import android.os.IInterface;
import android.os.RemoteException;

public interface InstreamAd
    extends IInterface
{

    public abstract void destroy()
        throws RemoteException;

    public abstract VideoController getVideoController()
        throws RemoteException;

    public abstract void loadAd(ObjectWrapper objectwrapper, InstreamAdCallback callback)
        throws RemoteException;
}
