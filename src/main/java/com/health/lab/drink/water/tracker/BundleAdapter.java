/*
 * Implements Converter for zzbm without adding any members of its own.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzbm;

public final class BundleAdapter implements Converter<zzbm> {
}
