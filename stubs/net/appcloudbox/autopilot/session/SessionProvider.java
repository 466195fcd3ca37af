// Stand-in for the outside remote-config service's session provider: only its address is used.
package net.appcloudbox.autopilot.session;

import android.content.Context;
import android.net.Uri;

public class SessionProvider {
    /** The provider's address for this app. */
    public static Uri a(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".autopilot.session");
    }
}
