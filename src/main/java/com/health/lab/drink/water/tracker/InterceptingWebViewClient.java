/*
 * Intercepts resource requests from an AdWebView. Requests from any other WebView get null. URLs
 * whose last path segment is not mraid.js go to the superclass's zzd with non-null headers.
 * mraid.js requests are answered with a script chosen from three zzyr settings. Subclasses hook
 * the platform callback and pass a URL string and headers into interceptRequest.
 */
package com.health.lab.drink.water.tracker;

import android.annotation.TargetApi;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.google.android.gms.internal.ads.zzact;
import com.google.android.gms.internal.ads.zzaxj;
import com.google.android.gms.internal.ads.zzbhb;
import com.google.android.gms.internal.ads.zzwh;
import com.google.android.gms.internal.ads.zzyr;

import java.io.File;
import java.util.Collections;
import java.util.Map;

/**
 * Client which lets the {@link AdWebView} intercept requests for mraid.js and return the
 * script chosen for the ad's current state.
 */
@AdsComponent
@TargetApi(11)
public class InterceptingWebViewClient extends zzbhb {
	public InterceptingWebViewClient(AdWebView adWebView, zzwh errorReporter,
	                                 boolean measureLatency) {
		super(adWebView, errorReporter, measureLatency);
	}

	protected final WebResourceResponse interceptRequest(final WebView webView, final String url,
	                                                     final Map<String, String> requestHeaders) {
		if (!(webView instanceof AdWebView)) {
			AdLog.v("Tried to intercept request from a WebView that wasn't an AdWebView.");
			return null;
		}
		final AdWebView adWebView = (AdWebView) webView;
		
		// zzejo may be null, so the request is reported only when it is set.
		if (zzejo != null) {
			zzejo.zza(url, requestHeaders, 1);
		}
		// File.getName keeps the text after the last slash, so ".../a/MRAID.JS" yields "MRAID.JS",
		// which passes the case-insensitive check; a trailing query string would make it fail.
		String filename = new File(url).getName();
		if (!"mraid.js".equalsIgnoreCase(filename)) {
			return
					super.zzd(url, requestHeaders == null ? Collections.<String, String>emptyMap() : requestHeaders);
		}

		if (adWebView.zzaai() != null) {
			adWebView.zzaai().zzth();
		}

		final String mraidScript;
		// Checked in order: the zzabx flag wins over zzaan, and zzcmt is the fallback.
		if (adWebView.zzaag().zzabx()) {
			mraidScript = zzyr.zzpe().zzd(zzact.zzcmv);
		} else if (adWebView.zzaan()) {
			mraidScript = zzyr.zzpe().zzd(zzact.zzcmu);
		} else {
			mraidScript = zzyr.zzpe().zzd(zzact.zzcmt);
		}

		AdsServices.instance();
		// The response is built from the web view's context, the zzbsy field of its zzyh value,
		// and the chosen script.
		return zzaxj.zzd(
				adWebView.getContext(), adWebView.zzyh().zzbsy, mraidScript);
	}
}
