// Stand-in for the outside ad SDK's ad view base: a plain FrameLayout, with the load callbacks the app implements.
package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.widget.FrameLayout;

public class AdContainerView extends FrameLayout {
    public AdContainerView(Context context) {
        super(context);
    }

    public interface AdViewListener {
        void onAdLoaded(AdContainerView view, float progress);

        void onAdFailed(AdContainerView view, AdError error);
    }
}
