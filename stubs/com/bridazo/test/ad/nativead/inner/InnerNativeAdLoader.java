// Stand-in for the outside ad SDK's per-network native-ad load: the state the older screens read when cancelling.
package com.bridazo.test.ad.nativead.inner;

public class InnerNativeAdLoader {
    public String appPlacement;
    public String adPlacement;
    public boolean isLoading;
    public final Request adLoader = new Request();

    public static class Request {
        public void cancel() {
        }
    }
}
