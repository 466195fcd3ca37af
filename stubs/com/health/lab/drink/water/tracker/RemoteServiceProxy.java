// Stand-in for the outside ad SDK's fetched interstitial ad: never handed out (no ad is ever served), but kept usable: show reports failure to its listener.
package com.health.lab.drink.water.tracker;

import android.app.Activity;
import android.os.RemoteException;

public class RemoteServiceProxy {
    private ServiceListener listener;

    public void setListener(ServiceListener listener) throws RemoteException {
        this.listener = listener;
    }

    public void show(Activity activity, AdLoader2.AnimationType animationType) throws RemoteException {
        if (listener != null) {
            listener.onError(new AdError(0, "No ad to show"));
        }
    }

    public void release() {
        listener = null;
    }

    public interface ServiceListener {
        /** The ad is on screen. */
        void onConnected();

        void onError(AdError error);

        /** The ad let go of its resources. */
        void onReleased();

        /** The ad was closed. */
        void onDisconnected();
    }
}
