/*
 * Declares a binder interface with two calls, one to set a listener and one to show an ad, plus a
 * server-side Stub that routes incoming transactions to them. Transaction code 1 reads a listener
 * binder from the parcel and passes it to setAdListener, and code 2 calls showAd. A descriptor
 * query is answered with the interface name. Both calls check the descriptor before running.
 */
package com.health.lab.drink.water.tracker;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InterstitialAdLoader extends IInterface {
    void setAdListener(AdListener listener) throws RemoteException;
    void showAd() throws RemoteException;

    abstract class Stub extends Binder implements InterstitialAdLoader {
        public Stub() {
            // The same descriptor string must match in attachInterface, in the descriptor reply
            // and in each enforceInterface check, or calls fail the check.
            attachInterface(this, "com.bridazo.test.interstitialproxy.IAcbInterstitialAdLoader");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.bridazo.test.interstitialproxy.IAcbInterstitialAdLoader");
                    return true;
                }
                case 1: {
                    data.enforceInterface("com.bridazo.test.interstitialproxy.IAcbInterstitialAdLoader");
                    setAdListener(AdListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.bridazo.test.interstitialproxy.IAcbInterstitialAdLoader");
                    showAd();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes other than 1, 2 and the descriptor query go to Binder's default
                    // handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
    }
}
