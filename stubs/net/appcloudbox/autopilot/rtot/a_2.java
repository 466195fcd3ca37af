// Stand-in for the outside remote-config service's real-time topic manager: a singleton whose context field marks its fetch receiver as registered.
package net.appcloudbox.autopilot.rtot;

import android.content.Context;

/**
 * No anonymous classes here: the top-level class a_2$1 uses the name an anonymous class of this
 * class would get.
 */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    /** The context the config-fetch receiver was registered with; null until then. */
    public static Context a;

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }
}
