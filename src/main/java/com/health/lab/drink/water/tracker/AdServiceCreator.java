/*
 * A concrete zzbkx.a whose four overrides each return a new object on every call: an
 * AdLoaderBuilderImpl, a DefaultCacheProvider, a zzwm and a DefaultRendererFactory.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzbkx;
import com.google.android.gms.internal.ads.zzwm;

public final class AdServiceCreator extends zzbkx.a {

    @Override
    public final AdLoaderBuilder b() {
        return new AdLoaderBuilderImpl();
    }

    @Override
    public final CacheProvider m() {
        return new DefaultCacheProvider();
    }

    @Override
    public final zzwm mn() {
        return new zzwm();
    }

    @Override
    public final RendererFactory n() {
        return new DefaultRendererFactory();
    }
}
