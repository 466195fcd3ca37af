/*
 * Receiving side of InstreamAdLoadCallback. fromBinder turns a Binder into a callback, returning
 * the in-process implementation when one exists and an InstreamAdLoadCallbackProxy otherwise.
 */
package com.health.lab.drink.water.tracker;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzfn;

public abstract class InstreamAdLoadCallbackStub extends zzfn
    implements InstreamAdLoadCallback
{

    protected InstreamAdLoadCallbackStub()
    {
        super(null);
    }

    public static InstreamAdLoadCallback fromBinder(IBinder binder)
    {
        // A null Binder returns null.
        if (binder == null)
            return null;
        // This descriptor must equal the one InstreamAdLoadCallbackProxy writes.
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.instream.client.IInstreamAdLoadCallback");
        if (localInterface instanceof InstreamAdLoadCallback)
            return (InstreamAdLoadCallback)localInterface;
        else
            return new InstreamAdLoadCallbackProxy(binder);
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
        throw new NoSuchMethodError();
    }
}
