/*
 * Cache that downloads nothing. zzex registers it with the host when zzehv still yields one,
 * reports a "noop" result through zza and returns false. abort does nothing.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzbfu;

@AdsComponent
public final class NoopVideoCache extends zzbfu {
	public NoopVideoCache(AdWebViewHost host) {
		super(host);
	}

	@Override
	public final void abort() {
	}

	@Override
	public final boolean zzex(String src) {
		final AdWebViewHost webHost = zzehv.get();
		if (webHost != null) {
			webHost.zza(zzey(src), this);
		}
		AdLog.v("VideoStreamNoopCache is doing nothing.");
		zza(src, zzey(src), "noop", "Noop cache is a noop.");
		return false;
	}
}
