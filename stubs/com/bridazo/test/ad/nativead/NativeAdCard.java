// Stand-in for the outside ad SDK's loaded native ad card: never handed out, since no ad is ever served.
package com.bridazo.test.ad.nativead;

public class NativeAdCard {
    public final NativeAd nativeAd = new NativeAd();

    public interface AdClickListener {
        void onAdClicked();
    }

    public static class NativeAd {
        /** Told when the ad is clicked. */
        public NativeAdClickBinder adClickListener;

        public void destroy() {
            adClickListener = null;
        }
    }
}
