/*
 * Contract that supplies the zzbaj settings object on request.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzbaj;

public interface AdSettingsProvider {
    zzbaj getSettings();
}
