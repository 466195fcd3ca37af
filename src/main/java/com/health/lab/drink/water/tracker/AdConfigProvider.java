/*
 * Ads-component interface with one no-argument accessor that returns a zzbio.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzbio;

@AdsComponent
public interface AdConfigProvider {
	zzbio zzaag();
}
