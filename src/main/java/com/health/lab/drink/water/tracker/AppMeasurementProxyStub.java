/*
 * Server-side Binder stub for AppMeasurementProxy, where dispatchTransaction maps each transaction
 * code from 1 to 18 onto one interface method. For each code it reads arguments from the request
 * parcel in parameter order and calls the subclass implementation. It then writes a no-exception
 * header to the reply, followed by any return value. Unknown codes return false so the transaction
 * is reported as unhandled.
 */
package com.health.lab.drink.water.tracker;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzfn;
import com.google.android.gms.internal.ads.zzfo;

import java.util.List;
import java.util.Map;

public abstract class AppMeasurementProxyStub extends zzfn implements AppMeasurementProxy {

    public AppMeasurementProxyStub() {
        // This string is passed to the base class as the stub's interface descriptor and must
        // equal the descriptor used by the calling side.
        super("com.google.android.gms.ads.measurement.IAppMeasurementProxy");
    }

    @Override
    protected final boolean dispatchTransaction(int i, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        // These code numbers form the protocol with callers, so renumbering a case breaks any
        // client that still sends the old code.
        switch (i) {
            case 1:
                performAction(zzfo.zza(parcel, Bundle.CREATOR));
                // writeNoException is written before any result so the caller reads the exception
                // header first; void methods write nothing after it.
                reply.writeNoException();
                return true;
            case 2:
                Bundle performActionWithResponse = performActionWithResponse(zzfo.zza(parcel, Bundle.CREATOR));
                reply.writeNoException();
                zzfo.zzb(reply, performActionWithResponse);
                return true;
            case 3:
                // The two strings are read in order, origin first and then name, so senders must
                // write them in that same order.
                logEvent(parcel.readString(), parcel.readString(), zzfo.zza(parcel, Bundle.CREATOR));
                reply.writeNoException();
                return true;
            case 4:
                // The listener arrives as a strong binder and is turned back into an ObjectWrapper
                // by ObjectWrapper.Stub.asInterface.
                addEventListener(parcel.readString(), parcel.readString(), ObjectWrapper.Stub.asInterface(parcel.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 5:
                // The third argument uses the one-argument zzfo.zza rather than the Bundle reader,
                // and it is passed on as includeInternal.
                Map userProperties = getUserProperties(parcel.readString(), parcel.readString(), zzfo.zza(parcel));
                reply.writeNoException();
                reply.writeMap(userProperties);
                return true;
            case 6:
                int maxUserProperties = getMaxUserProperties(parcel.readString());
                reply.writeNoException();
                reply.writeInt(maxUserProperties);
                return true;
            case 7:
                setConditionalUserProperty(zzfo.zza(parcel, Bundle.CREATOR));
                reply.writeNoException();
                return true;
            case 8:
                clearConditionalUserProperty(parcel.readString(), parcel.readString(), zzfo.zza(parcel, Bundle.CREATOR));
                reply.writeNoException();
                return true;
            case 9:
                List conditionalUserProperties = getConditionalUserProperties(parcel.readString(), parcel.readString());
                reply.writeNoException();
                reply.writeList(conditionalUserProperties);
                return true;
            case 10:
                String appInstanceId = getAppInstanceId();
                reply.writeNoException();
                reply.writeString(appInstanceId);
                return true;
            case 11:
                String gmpAppId = getGmpAppId();
                reply.writeNoException();
                reply.writeString(gmpAppId);
                return true;
            case 12:
                long generateEventId = generateEventId();
                reply.writeNoException();
                reply.writeLong(generateEventId);
                return true;
            case 13:
                beginAdUnitExposure(parcel.readString());
                reply.writeNoException();
                return true;
            case 14:
                endAdUnitExposure(parcel.readString());
                reply.writeNoException();
                return true;
            case 15:
                // Unlike case 4, the binder is read before the two strings, matching
                // removeEventListener's parameter order.
                removeEventListener(ObjectWrapper.Stub.asInterface(parcel.readStrongBinder()), parcel.readString(), parcel.readString());
                reply.writeNoException();
                return true;
            case 16:
                String currentScreenName = getCurrentScreenName();
                reply.writeNoException();
                reply.writeString(currentScreenName);
                return true;
            case 17:
                String currentScreenClass = getCurrentScreenClass();
                reply.writeNoException();
                reply.writeString(currentScreenClass);
                return true;
            case 18:
                String appIdOrigin = getAppIdOrigin();
                reply.writeNoException();
                reply.writeString(appIdOrigin);
                return true;
            default:
                // Returning false leaves the reply parcel untouched.
                return false;
        }
    }
}
