/*
 * Media source that builds a zzgl sample source from the src string parsed as a Uri.
 * DefaultCacheProvider selects it for priority 1 when zzyq is below zzeel.
 */
package com.health.lab.drink.water.tracker;

import android.annotation.TargetApi;
import android.net.Uri;

import com.google.android.gms.internal.ads.zzbgm;
import com.google.android.gms.internal.ads.zzgl;

@AdsComponent
@TargetApi(16)
public final class UriMediaSource extends zzbgm {
	/**
	 * Constructor of <code>UriMediaSource</code>.
	 *
	 * @param host the corresponding AdWebViewHost instance
	 */
	public UriMediaSource(AdWebViewHost host) {
		super(host);
	}

	@Override
	protected final VideoSampleSource zzfa(String src) {
		// Uri.parse does not validate its input, so a malformed src still yields a Uri here.
		return new zzgl(mContext, Uri.parse(src), null, 2);
	}

	@Override
	protected final int zzzw() {
		return 0;
	}
}
