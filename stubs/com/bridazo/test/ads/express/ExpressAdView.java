// Stand-in for the outside ad SDK's express (card) ad view of the older screens: no ad is ever served, so the load listener is never told of a loaded ad and the view stays empty.
package com.bridazo.test.ads.express;

import android.content.Context;
import android.widget.FrameLayout;

import net.appcloudbox.ads.expressad.c_2;

public class ExpressAdView extends FrameLayout {
    private final String placement;
    private ExpressAdViewListener listener;
    private c_2.b_2 loadListener;

    public ExpressAdView(Context context, String placement) {
        super(context);
        this.placement = placement;
    }

    /** Would rotate to a new ad every COUNT views. */
    public void setAutoSwitchAd(int count) {
    }

    public void setExpressAdViewListener(ExpressAdViewListener listener) {
        this.listener = listener;
    }

    public void setLoadListener(c_2.b_2 loadListener) {
        this.loadListener = loadListener;
    }

    public void destroy() {
        listener = null;
        loadListener = null;
    }

    public interface ExpressAdViewListener {
        void onAdViewed();

        void onAdClicked();
    }
}
