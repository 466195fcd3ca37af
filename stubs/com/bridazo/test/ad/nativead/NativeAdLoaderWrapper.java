// Stand-in for the outside ad SDK's native-card loader: no ad is ever served, so a load reports failure on the main thread.
package com.bridazo.test.ad.nativead;

import android.os.Handler;
import android.os.Looper;

import com.bridazo.test.ad.nativead.inner.InnerNativeAdLoader;

import java.util.List;

public class NativeAdLoaderWrapper {
    public final String placement;
    /** The load in flight; none, since nothing is loaded. */
    public InnerNativeAdLoader innerLoader;

    NativeAdLoaderWrapper(String placement) {
        this.placement = placement;
    }

    public void load(final AdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadFailed();
            }
        });
    }

    public interface AdLoadListener {
        void onLoadSucceeded(List<NativeAdCard> adCards);

        void onLoadFailed();
    }
}
