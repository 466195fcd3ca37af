/*
 * Hooks the WebResourceRequest form of shouldInterceptRequest and forwards the request's URL text
 * and headers to the shared interceptRequest logic.
 */
package com.health.lab.drink.water.tracker;

import android.annotation.TargetApi;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.google.android.gms.internal.ads.zzwh;

/**
 * Client which lets the {@link AdWebView} intercept requests, including request headers,
 * through {@link WebResourceRequest}.
 */
@AdsComponent
@TargetApi(21)
public final class ModernInterceptingWebViewClient extends InterceptingWebViewClient {
	public ModernInterceptingWebViewClient(
			AdWebView adWebView, zzwh errorReporter, boolean isFromEvent) {
		super(adWebView, errorReporter, isFromEvent);
	}

	@Override
	public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
		// A null request or URL returns null, so the WebView loads the resource itself, and
		// getUrl().toString() is never called on null.
		if (webResourceRequest == null || webResourceRequest.getUrl() == null) {
			return null;
		}

		return interceptRequest(webView, webResourceRequest.getUrl().toString(),
				webResourceRequest.getRequestHeaders());
	}
}
