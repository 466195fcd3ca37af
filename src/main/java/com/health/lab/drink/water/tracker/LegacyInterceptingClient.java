package com.health.lab.drink.water.tracker;

import android.annotation.TargetApi;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.google.android.gms.internal.ads.zzwh;

/**
 * Client which lets the {@link AdWebView} intercept requests by URL string, including
 * requests for mraid.js.
 */
@TargetApi(11)
@AdsComponent
public final class LegacyInterceptingClient extends InterceptingWebViewClient {
	public LegacyInterceptingClient(
			AdWebView adWebView, zzwh errorReporter, boolean measureLatency) {
		super(adWebView, errorReporter, measureLatency);
	}

	@Override
	public final WebResourceResponse shouldInterceptRequest(final WebView view, final String param) {
		return interceptRequest(view, param, null);
	}
}
