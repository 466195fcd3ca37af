// Stand-in for the outside ad SDK's cross-process interstitial listener interface: the events of one interstitial; asInterface hands back a listener living in this process.
package com.health.lab.drink.water.tracker;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.bridazo.test.interstitialproxy.ParcelableAcbError;

public interface AdListener extends IInterface {
    void onAdShown() throws RemoteException;

    void onAdFailed(ParcelableAcbError error) throws RemoteException;

    void onAdClicked() throws RemoteException;

    void onAdClosed() throws RemoteException;

    abstract class Stub extends Binder implements AdListener {
        private static final String DESCRIPTOR = "com.bridazo.test.interstitialproxy.IAcbInterstitialAdListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The listener behind the binder when it lives in this process, else null. */
        public static AdListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof AdListener ? (AdListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
