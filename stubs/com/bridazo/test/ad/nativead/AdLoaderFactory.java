// Stand-in for the outside ad SDK's native-card loaders of the older screens.
package com.bridazo.test.ad.nativead;

public class AdLoaderFactory {
    public static NativeAdLoaderWrapper create(String placement) {
        return new NativeAdLoaderWrapper(placement);
    }
}
