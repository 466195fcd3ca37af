// Stand-in for the outside ad SDK's native-ad container views: plain image views for an ad's icon and main picture.
package net.appcloudbox.ads.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ContainerView {
    public static class AcbNativeAdIconView extends ImageView {
        public AcbNativeAdIconView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /** The pixel format of the decoded icon; no icon is ever decoded. */
        public void setBitmapConfig(Bitmap.Config config) {
        }
    }

    public static class AcbNativeAdPrimaryView extends ImageView {
        public AcbNativeAdPrimaryView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setImageViewScaleType(ImageView.ScaleType scaleType) {
            setScaleType(scaleType);
        }

        /** The pixel format of the decoded picture; no picture is ever decoded. */
        public void setBitmapConfig(Bitmap.Config config) {
        }
    }
}
