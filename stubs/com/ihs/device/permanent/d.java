// Stand-in for the outside keep-alive library's settings and start call: the app fills in the settings; starting does nothing.
package com.ihs.device.permanent;

import android.util.Log;

/**
 * The settings keep the library's own (obfuscated) names; the app sets them before a(). What
 * each flag switched on in the library is not known, and the stand-in reads none of them.
 */
public class d {
    /** The app's callback. */
    public static PermanentService.a a;
    public static boolean b;
    public static boolean c_3;
    /** Auto-activation through account sync (the app's "AutoActive" setting). */
    public static boolean d;
    public static boolean e_3;
    public static boolean f_3;
    /** The one-pixel activity guard (the app's "OnePixelActivityProtector" setting). */
    public static boolean g;
    public static boolean h;
    public static boolean i;
    public static String j;

    /** Would start the keep-alive service; does nothing. */
    public static void a() {
        Log.d("Permanent", "keep-alive service not started (stand-in)");
    }
}
