// Stand-in for the outside app framework's broadcast permission: none is needed, so it answers null and receivers registered with it get the app's own broadcasts.
package com.ihs.app.framework;

import android.content.Context;

public class c {
    /**
     * The permission a sender must hold for receivers registered with it. Null: no permission is
     * required, so broadcasts the app sends itself (and, on a device, any other sender's) get
     * through; a named permission would need a manifest entry and would hold back the app's own
     * broadcasts under Robolectric unless the sender names it too.
     */
    public static String a(Context context) {
        return null;
    }
}
