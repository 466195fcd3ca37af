/*
 * Reports whether the active network is available, returning false for a null context, a failed
 * query or no active network.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context mContext) {
        if (mContext != null) {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = null;
            try {
                // A null ConnectivityManager throws here and is caught, so the result is false.
                info = cm.getActiveNetworkInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (info != null) {
                return info.isAvailable();
            } else {
                return false;
            }
        }
        return false;
    }

}
