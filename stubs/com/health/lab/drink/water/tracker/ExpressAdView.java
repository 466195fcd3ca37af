// Stand-in for the outside ad SDK's express (card) ad view: no ad is ever served, so every load reports failure to its listener and the view stays empty.
package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ExpressAdView extends AdContainerView {
    private final String placement;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExpressAdListener expressAdListener;
    private boolean released;

    public ExpressAdView(Context context, String placement, boolean autoSwitch) {
        super(context);
        this.placement = placement;
    }

    public void setExpressAdViewListener(ExpressAdListener listener) {
        this.expressAdListener = listener;
    }

    /** Reports onAdFailed on the main thread, as a load that found no ad; nothing after release. */
    public void loadAd(final AdViewListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && listener != null) {
                    listener.onAdFailed(ExpressAdView.this, new AdError(0, "No ad for " + placement));
                }
            }
        });
    }

    public void load(AdViewListener listener) {
        loadAd(listener);
    }

    /** Nothing was loaded, so nothing is shown. */
    public void showAd() {
    }

    public void show() {
        showAd();
    }

    public void release() {
        released = true;
        expressAdListener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public interface ExpressAdListener {
        void onAdViewed();

        void onAdClicked();
    }
}
