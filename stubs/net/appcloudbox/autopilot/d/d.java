// Stand-in for the outside remote-config service's call into its content provider: the provider is not present, so a call only logs and answers null.
package net.appcloudbox.autopilot.d;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class d {
    /** Would call METHOD on the provider at URI; answers null. */
    public static Bundle a(Context context, Uri uri, String method, Bundle extras) {
        Log.d("RemoteConfig", "call " + method + " on " + uri + " skipped: the remote service is not available");
        return null;
    }
}
