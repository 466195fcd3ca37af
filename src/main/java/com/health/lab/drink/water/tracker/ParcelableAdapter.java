/*
 * Implements Converter for zzbp.zza.zzb without adding members of its own.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzbp;

public final class ParcelableAdapter implements Converter<zzbp.zza.zzb> {
}
