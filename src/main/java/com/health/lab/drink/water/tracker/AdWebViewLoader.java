package com.health.lab.drink.water.tracker;

import android.content.Context;

import com.google.android.gms.internal.ads.zzact;
import com.google.android.gms.internal.ads.zzadh;
import com.google.android.gms.internal.ads.zzbaj;
import com.google.android.gms.internal.ads.zzbbn;
import com.google.android.gms.internal.ads.zzbhh;
import com.google.android.gms.internal.ads.zzbhi;
import com.google.android.gms.internal.ads.zzbio;
import com.google.android.gms.internal.ads.zzdh;
import com.google.android.gms.internal.ads.zzwh;
import com.google.android.gms.internal.ads.zzyr;

/**
 * Creates an {@link AdWebView} either synchronously (using {@link
 * #createAdWebView}) or asynchronously (using {@link #createAdWebViewAsync}).
 */
@AdsComponent
public final class AdWebViewLoader {
	/**
	 * @param context   the {@link Context} used to create the WebView
	 * @return a future for the new AdWebView
	 */
	public static ResultFuture<AdWebView> createAdWebViewAsync(
			final Context context, final zzbaj version, final String adUnitId,
			final zzdh adRequest, final AdRequestParams requestParams) {
		// An already completed null future serves only as the starting point for the zzbhh step.
		return FutureUtils.transform(FutureUtils.completedFuture((Object) null),
				new zzbhh(context, adRequest, version, requestParams, adUnitId),
				zzbbn.zzeag);
	}

	/**
	 * @param context the {@link Context} used to create the WebView
	 * @return a new AdWebView
	 * @throws WebViewInitException if the WebView could not be initialized
	 */
	public static AdWebView createAdWebView(final Context context, final zzbio config,
	                                        final String adUnitId,
	                                        final boolean shouldHideWatermark,
	                                        final boolean isAutoCollapse,
	                                        final zzdh adRequest, final zzbaj version,
	                                        final zzadh imageManager,
	                                        final AdDisplayOptions adDisplayOptions,
	                                        final AdRequestParams requestParams, final zzwh throwProvider)
			throws WebViewInitException {
		// Called first, before zzact.zzcoj is read below.
		zzact.initialize(context);
		// This direct path skips the try block below, so its exceptions are not rewrapped here.
		if (zzyr.zzpe().zzd(zzact.zzcoj)) {
			return AdWebViewFactory.newAdWebView(context,
					config, adUnitId, shouldHideWatermark, isAutoCollapse, adRequest, version, null, adDisplayOptions, requestParams, throwProvider);
		}

		final AdWebView result;
		// Throwable is caught, so Errors and runtime exceptions from zzbhi also surface as
		// WebViewInitException with the cause attached.
		try {
			result = (AdWebView) ThreadUtils.call(
					new zzbhi(context, config, adUnitId, shouldHideWatermark,
							isAutoCollapse, adRequest, version, null, adDisplayOptions, requestParams, throwProvider));
		} catch (Throwable t) {
			throw new WebViewInitException("Webview initialization failed.", t);
		}
		return result;
	}
}
