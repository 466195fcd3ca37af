// Stand-in for the outside ad SDK's interstitial ad of the older screens: never handed out (no ad is ever served); show reports failure to its listener.
package com.bridazo.test.ads.interstitial;

import android.app.Activity;
import android.os.RemoteException;

import net.appcloudbox.ads.base.h;

public class InterstitialAd {
    private InterstitialAdListener listener;

    public void show(Activity activity, h.a_2 animation) throws RemoteException {
        if (listener != null) {
            listener.onAdFailed();
        }
    }

    public void setAdListener(InterstitialAdListener listener) throws RemoteException {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public interface InterstitialAdListener {
        void onAdShown();

        void onAdFailed();

        void onAdClicked();

        void onAdClosed();
    }
}
