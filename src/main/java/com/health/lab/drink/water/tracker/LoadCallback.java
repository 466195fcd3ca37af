/*
 * Callback that receives a zzbjb result through onResult.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzbjb;

public interface LoadCallback {
    void onResult(zzbjb zzbjb);
}
