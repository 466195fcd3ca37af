/*
 * Factory contract that builds a zzbfu for a host; DefaultCacheProvider chooses one by priority
 * and config.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzbdf;
import com.google.android.gms.internal.ads.zzbfu;

public interface CacheProvider {
	zzbfu createCache(AdWebViewHost adWebHost, int RendererPriority, String imageDownloader, zzbdf config);
}
