// Stand-in for the outside ad SDK's native-card view: holds the card layout and its parts; no ad is ever bound, since none is served.
package com.bridazo.test.ad.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.appcloudbox.ads.base.ContainerView;

public class NativeAdCardView extends FrameLayout {
    public NativeAdCardView(Context context) {
        super(context);
    }

    public void setCardLayout(View layout) {
        removeAllViews();
        addView(layout);
    }

    public void setAdTitleView(TextView view) {
    }

    public void setAdBodyView(TextView view) {
    }

    public void setAdActionView(View view) {
    }

    public void setAdIconView(ContainerView.AcbNativeAdIconView view) {
    }

    public void setAdPrimaryView(ContainerView.AcbNativeAdPrimaryView view) {
    }

    public void bindCard(NativeAdCard card) {
    }
}
