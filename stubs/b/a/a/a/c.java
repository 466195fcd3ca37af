// Stand-in for the outside crash-reporting library's start-up call: nothing is reported, so it only logs which kits it was given.
package b.a.a.a;

import android.content.Context;
import android.util.Log;

public class c {
    /** Would start crash reporting with the given kits; only logs. */
    public static void a(Context context, com.b.a.a_2... kits) {
        Log.d("CrashReporting", "crash reporting not started (" + kits.length + " kit(s))");
    }
}
