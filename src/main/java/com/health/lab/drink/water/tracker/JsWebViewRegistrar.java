/*
 * Registers the zzagy handlers for the /log and /result paths on a JsWebView that arrives as an
 * untyped object.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzagy;

public final class JsWebViewRegistrar
    implements Consumer
{

    public JsWebViewRegistrar()
    {
    }

    @Override
    public final void accept(Object target)
    {
        // Any other type of object throws ClassCastException here.
        JsWebView webView = (JsWebView)target;
        webView.addJsListener("/log", zzagy.zzczw);
        webView.addJsListener("/result", zzagy.zzdae);
    }
}
