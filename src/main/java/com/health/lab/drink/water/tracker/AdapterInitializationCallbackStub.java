/*
 * Receiving side of the adapter initialization callback. fromBinder turns a Binder into a callback
 * object, and dispatchTransaction decodes incoming codes and forwards them to the subclass's
 * onInitializationSucceeded or onInitializationFailed.
 */
package com.health.lab.drink.water.tracker;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzfn;

public abstract class AdapterInitializationCallbackStub extends zzfn
    implements AdapterInitializationCallback
{

    public static AdapterInitializationCallback fromBinder(IBinder binder)
    {
        // A null Binder yields a null callback rather than a proxy.
        if (binder == null)
            return null;
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.initialization.IAdapterInitializationCallback");
        // When the Binder's object lives in this process, it is returned directly and calls skip
        // marshalling; otherwise they go through AdapterInitializationCallbackProxy.
        if (localInterface instanceof AdapterInitializationCallback)
            return (AdapterInitializationCallback)localInterface;
        else
            return new AdapterInitializationCallbackProxy(binder);
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
        switch (code)
        {
        default:
            // Unrecognized codes return false and leave the reply untouched.
            return false;

        case 2:
            onInitializationSucceeded();
            break;

        case 3:
            onInitializationFailed(data.readString());
            break;
        }
        // This runs only after the callback returns normally, so an exception thrown by the
        // callback skips it.
        reply.writeNoException();
        return true;
    }

    public AdapterInitializationCallbackStub()
    {
        // This descriptor must equal the one the proxy writes and fromBinder queries.
        super("com.google.android.gms.ads.internal.initialization.IAdapterInitializationCallback");
    }
}
