/*
 * Contract that turns a zzary value into an AdResponse.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzary;

public interface AdResponseParser {
    AdResponse parseResponse(zzary zzary);
}
