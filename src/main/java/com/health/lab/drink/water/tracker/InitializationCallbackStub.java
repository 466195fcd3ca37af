/*
 * Receiving side of InitializationCallback. fromBinder returns the in-process implementation when
 * the Binder has one, and otherwise wraps the Binder in InitializationCallbackProxy.
 */
package com.health.lab.drink.water.tracker;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzfn;

public abstract class InitializationCallbackStub extends zzfn
    implements InitializationCallback
{

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
        throw new NoSuchMethodError();
    }

    public static InitializationCallback fromBinder(IBinder binder)
    {
        // A null Binder gives a null callback.
        if (binder == null)
            return null;
        // This descriptor must match the one InitializationCallbackProxy passes to its superclass.
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.initialization.IInitializationCallback");
        if (localInterface instanceof InitializationCallback)
            return (InitializationCallback)localInterface;
        else
            return new InitializationCallbackProxy(binder);
    }

    protected InitializationCallbackStub()
    {
        super(null);
    }
}
