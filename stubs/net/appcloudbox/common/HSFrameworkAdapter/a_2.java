// Stand-in for the outside services' adapter to the app framework: there is nothing to connect, so set-up only logs.
package net.appcloudbox.common.HSFrameworkAdapter;

import android.content.Context;
import android.util.Log;

public class a_2 {
    public static void a(Context context) {
        Log.d("Framework", "adapter set up for " + context.getPackageName());
    }
}
