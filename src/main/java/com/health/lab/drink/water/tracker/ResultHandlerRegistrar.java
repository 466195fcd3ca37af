/*
 * Removes the zzagy.zzdae listener from the /result path of a JsWebView; removal needs the same
 * handler instance that was registered.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzagy;

public final class ResultHandlerRegistrar
    implements Consumer
{

    public ResultHandlerRegistrar()
    {
    }

    @Override
    public final void accept(Object target)
    {
        ((JsWebView) target).removeJsListener("/result", zzagy.zzdae);
    }
}
