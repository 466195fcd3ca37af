package com.health.lab.drink.water.tracker;

import android.net.Uri;
import android.os.Bundle;

/**
 * Calls a method of one of the app's content providers, in whichever process the provider runs.
 */
public class ProviderClient {

    /**
     * Returns the provider's answer, or null when the provider cannot be reached or the call
     * throws.
     */
    public static Bundle call(Uri uri, String method, String arg, Bundle extras) {
        try {
            return AppContext.getContext().getContentResolver().call(uri, method, arg, extras);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
