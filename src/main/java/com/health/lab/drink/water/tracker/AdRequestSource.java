/*
 * Single-method interface that supplies a zzdh value to callers on request.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzdh;

public interface AdRequestSource {
	zzdh zzaal();
}
