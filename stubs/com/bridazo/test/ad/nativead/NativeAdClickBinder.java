// Stand-in for the outside ad SDK's click hook of a native ad card: hands a click on to the app's listener.
package com.bridazo.test.ad.nativead;

public class NativeAdClickBinder {
    private final NativeAdCard card;
    private final NativeAdCard.AdClickListener listener;

    public NativeAdClickBinder(NativeAdCard card, NativeAdCard.AdClickListener listener) {
        this.card = card;
        this.listener = listener;
    }

    public void onClick() {
        listener.onAdClicked();
    }
}
