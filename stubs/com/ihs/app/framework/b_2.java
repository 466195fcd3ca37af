// Stand-in for the outside app framework's GDPR consent facade: dialog style and answer callback types, and the consent flag kept in SharedPreferences.
package com.ihs.app.framework;

import android.content.Context;

public class b_2 {
    private static final String FILE = "framework_gdpr";
    private static final String KEY = "consent_granted";

    /** Whether the user has granted consent; false until setGranted(true). */
    public static boolean isGranted() {
        return prefs().getBoolean(KEY, false);
    }

    /** Stores the user's answer. */
    public static void setGranted(boolean granted) {
        prefs().edit().putBoolean(KEY, granted).commit();
    }

    private static android.content.SharedPreferences prefs() {
        // The framework's application context (the top-level a_2, not the nested style enum).
        return com.ihs.app.framework.a_2.a().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The style of the consent dialog. */
    public enum a_2 {
        AGREE_STYLE
    }

    /** The user's answer in the consent dialog. */
    public interface c {
        /** The user agreed. */
        void a();

        /** The user declined. */
        void b();
    }
}
