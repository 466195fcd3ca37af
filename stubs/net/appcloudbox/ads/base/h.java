// Stand-in for the outside ad SDK's interstitial types: how an interstitial enters the screen.
package net.appcloudbox.ads.base;

public class h {
    public enum a_2 {
        ANIM_NULL
    }
}
