/*
 * Wraps an ad object reached over a binder interface and forwards its display events to one
 * AdLoader2.Listener on the main thread. show either launches AdActivity with the wrapper's binder
 * in the intent, or calls show on the wrapper directly, depending on a remote config flag and the
 * platform string. setAdListener installs a single event stub on the wrapper the first time it is
 * called; later calls only swap the target listener that the stub reads. release sets a flag that
 * show, setAdListener and every forwarded event check, then unregisters the stub and destroys the
 * wrapper.
 */
package com.health.lab.drink.water.tracker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.app.BundleCompat;
import android.text.TextUtils;

import com.bridazo.test.interstitialproxy.ParcelableAcbError;

public class AcbInterstitialAdProxy {

    /**
     * Set only by release and never cleared, so once true the proxy stays inert for the rest of
     * its life.
     */
    private boolean released;
    /**
     * Ensures the event stub is registered with the wrapper at most once, however many times
     * setAdListener runs.
     */
    private boolean listening;

    private final AdWrapper adWrapper;
    private final Handler mainHandler;

    /**
     * Read by the stub at delivery time, so replacing it redirects later events without
     * registering a new stub.
     */
    private AdLoader2.Listener listener;

    AcbInterstitialAdProxy(AdWrapper adWrapper) {
        this.adWrapper = adWrapper;
        // Bound to the main looper so events that arrive on a binder thread can be handed to the
        // UI thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs inline when already on the main thread and posts otherwise; posted runnables run later,
     * which is why each one re-checks released when it actually runs.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            Logger.warn("AcbInterstitialAdProxy_XYZLog" , "runOnMainThread");
        } else {
            mainHandler.post(runnable);
            Logger.warn("AcbInterstitialAdProxy_XYZLog" , "postOnMainThread");
        }
    }

    public void show() throws RemoteException {
        // Returns before touching the wrapper, because release has already destroyed it.
        if (released) {
            if (listener != null) {
                listener.onAdFailed(new AdError(0, "AcbInterstitialAdProxy hasReleased"));
            }
            return;
        }

        String platform = adWrapper.getPlatform();

        boolean adEnable = RemoteConfig.getBoolean(true, "Application", "AdWrapper", "SpringboardEnable");

        // AdMob and AdX interstitials are shown through a separate activity
        if (adEnable && (TextUtils.equals(platform.toLowerCase(), "ADMOBINTERSTITIAL".toLowerCase()) ||
                TextUtils.equals(platform.toLowerCase(), "ADXINTERSTITIAL".toLowerCase()))) {
            // Both sides are lower-cased, so a platform string such as "AdMobInterstitial" still
            // matches.
            Intent i = new Intent(AppContext.get(), AdActivity.class);
            // NEW_TASK is required because the activity is started from an application context
            // rather than from an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            // The wrapper travels as a binder inside a nested Bundle, so AdActivity works with the
            // same ad object; BundleCompat also covers API levels that lack Bundle.putBinder.
            BundleCompat.putBinder(bundle, "BINDER_KEY_AD", adWrapper.asBinder());
            i.putExtra("EXTRA_KEY_AD", bundle);
            AppContext.get().startActivity(i);
        } else {
            // Used for all other platforms and whenever the remote flag is false.
            adWrapper.show();
        }
    }

    public void setAdListener(AdLoader2.Listener listener) throws RemoteException {
        if (released) {
            return;
        }

        this.listener = listener;

        // The first call registers the stub; later calls only replaced the listener field above.
        if (!listening) {
            listening = true;

            this.adWrapper.setEventListener(new AdListener.Stub() {

                @Override
                public void onAdShown() {
                    runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            if (AcbInterstitialAdProxy.this.listener != null && !released) {
                                AcbInterstitialAdProxy.this.listener.onAdShown();
                            }
                        }
                    });
                }

                @Override
                public void onAdFailed(ParcelableAcbError acbError) {
                    runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            if (AcbInterstitialAdProxy.this.listener != null && !released) {
                                // The incoming ParcelableAcbError is dropped, so every display
                                // failure reaches the listener as code 0 with this fixed message.
                                AcbInterstitialAdProxy.this.listener.onAdFailed(new AdError(0, "AcbInterstitialAdProxy onAdDisplayFailed because of libAcbAds"));
                            }
                        }
                    });
                }

                @Override
                public void onAdClicked() {
                    runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            if (AcbInterstitialAdProxy.this.listener != null && !released) {
                                AcbInterstitialAdProxy.this.listener.onAdClicked();
                            }
                        }
                    });
                }

                @Override
                public void onAdClosed() {
                    runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            if (AcbInterstitialAdProxy.this.listener != null && !released) {
                                AcbInterstitialAdProxy.this.listener.onAdClosed();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Clears the listener and unregisters the stub before destroy, so no event can reach the old
     * listener; listening stays true, but setAdListener returns early anyway.
     */
    public void release() throws RemoteException {
        this.released = true;
        this.listener = null;
        this.adWrapper.setEventListener(null);

        adWrapper.destroy();
    }
}
