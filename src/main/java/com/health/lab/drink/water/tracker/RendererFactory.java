/*
 * Abstract factory for zzbcp renderers; subclasses such as DefaultRendererFactory implement
 * createRenderer and can call isHardwareAccelerated.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;

import com.google.android.gms.internal.ads.zzadh;
import com.google.android.gms.internal.ads.zzbcp;
import com.google.android.gms.internal.ads.zzbdf;

/**
 * Factory class for creating ad renderers.
 */
@AdsComponent
public abstract class RendererFactory {
	public abstract zzbcp createRenderer(Context context, AdWebViewHost adWebViewHost,
	                                     int rendererPriority, boolean isPreparedAd,
	                                     zzadh imageManager, zzbdf config);

	protected static boolean isHardwareAccelerated(final AdWebViewHost host) {
		// Returns the zzabx flag of the host's zzaag value.
		return host.zzaag().zzabx();
	}
}
