/*
 * Builds an AdWebView by constructing a zzbiv from the caller's arguments and blocking on
 * ThreadUtils.await for the result. Any Throwable is logged and rethrown as WebViewInitException,
 * so callers see one checked exception type.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;

import com.google.android.gms.internal.ads.zzadh;
import com.google.android.gms.internal.ads.zzbaj;
import com.google.android.gms.internal.ads.zzbio;
import com.google.android.gms.internal.ads.zzbiv;
import com.google.android.gms.internal.ads.zzdh;
import com.google.android.gms.internal.ads.zzwh;

@Keep
public final class AdWebViewFactory {
    public static AdWebView newAdWebView(Context context, zzbio listener, String str, boolean isInlineMediaPlaybackRequired, boolean shouldMonitorDebugUrlVisibility, zzdh adOptions, zzbaj settings, zzadh zzadh, AdDisplayOptions displayOptions, AdRequestParams requestParams, zzwh zzwh) throws WebViewInitException {
        try {
            // The awaited result is cast to AdWebView, and a failed cast is caught by the handler
            // below like any other error.
            return (AdWebView) ThreadUtils.await(new zzbiv(context, listener, str, isInlineMediaPlaybackRequired, shouldMonitorDebugUrlVisibility, adOptions, settings, null, displayOptions, requestParams, zzwh));
        } catch (Throwable th) {
            JsonConverters.getInstance().logError(th, "AdWebViewFactory.newAdWebView2");
            throw new WebViewInitException("Webview initialization failed.", th);
        }
    }
}
