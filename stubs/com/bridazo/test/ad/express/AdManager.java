// Stand-in for the outside ad SDK's express-ad calls, under the package name two older screens use; the same as com.bridazo.test.ads.express.AdManager.
package com.bridazo.test.ad.express;

public class AdManager {
    public static void showAd(String placement) {
        com.bridazo.test.ads.express.AdManager.showAd(placement);
    }
}
