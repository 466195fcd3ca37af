/*
 * Static helpers that write single fields of a zzbpb in place: the ad request, context notifier,
 * ad info, reward notifier and ad unit id. Each call overwrites the previous value with no checks,
 * so passing null stores null.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzbpb;
import com.google.android.gms.internal.ads.zzcxl;
import com.google.android.gms.internal.ads.zzcxt;

public final class AdFieldSetter {

    public static void setAdRequest(zzbpb zzbpb, zzcxt zzcxt) {
        zzbpb.zzffc = zzcxt;
    }

    public static void setContextNotifier(zzbpb zzbpb, ContextNotifier contextNotifier) {
        zzbpb.zzfip = contextNotifier;
    }

    public static void setAdInfo(zzbpb zzbpb, zzcxl zzcxl) {
        zzbpb.zzfif = zzcxl;
    }

    public static void setRewardNotifier(zzbpb zzbpb, RewardNotifier rewardNotifier) {
        zzbpb.zzfiq = rewardNotifier;
    }

    public static void setAdUnitId(zzbpb zzbpb, String str) {
        zzbpb.zzfir = str;
    }
}
