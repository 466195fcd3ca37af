/*
 * An abstract zzbpb subclass for a rendered ad. It exposes ad info, its View, an int type code and
 * a video controller, can attach itself into a ViewGroup, and can be destroyed.
 */
package com.health.lab.drink.water.tracker;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.internal.ads.zzbpb;
import com.google.android.gms.internal.ads.zzcxm;
import com.google.android.gms.internal.ads.zzyb;

public abstract class AdViewBase extends zzbpb {
    public abstract zzcxm getAdInfo();

    public abstract View getAdView();

    public abstract int getAdType();

    public abstract VideoController getVideoController();

    public abstract void attachView(ViewGroup viewGroup, zzyb zzyb);

    public abstract void destroy();
}
