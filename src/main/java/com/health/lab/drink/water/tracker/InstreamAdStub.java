/*
 * Receiving side of the in-stream ad Binder interface. dispatchTransaction decodes each incoming
 * code, calls the matching abstract method of the subclass and writes the reply; the constructor
 * registers the descriptor.
 */
package com.health.lab.drink.water.tracker;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzfn;
import com.google.android.gms.internal.ads.zzfo;

public abstract class InstreamAdStub extends zzfn
    implements InstreamAd
{

    public InstreamAdStub()
    {
        super("com.google.android.gms.ads.internal.instream.client.IInstreamAd");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
        switch (code)
        {
        default:
            // Unknown codes return false without touching the reply.
            return false;

        case 3:
        {
            // For code 3 the no-exception marker goes before the controller, because the caller
            // reads the reply in that order.
            VideoController videoController = getVideoController();
            reply.writeNoException();
            zzfo.zza(reply, videoController);
            break;
        }

        case 4:
            // Code 4 destroys the ad and sends back only the no-exception marker.
            destroy();
            reply.writeNoException();
            break;

        case 5:
        {
            // Arguments are read in the order they were written: the wrapper Binder first, then
            // the callback Binder.
            ObjectWrapper wrapper = ObjectWrapper.Stub.fromBinder(data.readStrongBinder());
            IBinder binder = data.readStrongBinder();
            InstreamAdCallback callback;
            if (binder == null)
            {
                // A null callback Binder is passed to loadAd as null.
                callback = null;
            } else
            {
                IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.instream.client.IInstreamAdCallback");
                // A callback in this process is used directly; any other goes through
                // InstreamAdCallbackProxy.
                callback = localInterface instanceof InstreamAdCallback ? (InstreamAdCallback)localInterface : new InstreamAdCallbackProxy(binder);
            }
            loadAd(wrapper, callback);
            reply.writeNoException();
            break;
        }
        }
        return true;
    }
}
