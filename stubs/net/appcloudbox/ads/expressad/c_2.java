// Stand-in for the outside ad SDK's express-ad view types: the load listener the older screens implement.
package net.appcloudbox.ads.expressad;

public class c_2 {
    /** Told when an ad has loaded into the view. */
    public interface b_2 {
        void a();
    }
}
