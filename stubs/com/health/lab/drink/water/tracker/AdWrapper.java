// Stand-in for the outside ad SDK's cross-process interstitial ad interface; asInterface hands back an ad living in this process (none is ever served).
package com.health.lab.drink.water.tracker;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AdWrapper extends IInterface {
    void show() throws RemoteException;

    /** The name of the ad network that served the ad. */
    String getPlatform() throws RemoteException;

    void setEventListener(AdListener listener) throws RemoteException;

    void destroy() throws RemoteException;

    abstract class Stub extends Binder implements AdWrapper {
        private static final String DESCRIPTOR = "com.bridazo.test.interstitialproxy.IAcbInterstitialAd";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The ad behind the binder when it lives in this process, else null. */
        public static AdWrapper asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof AdWrapper ? (AdWrapper) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
