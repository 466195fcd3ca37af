/*
 * Chooses the zzbcp renderer for an ad web view. Nothing is built unless PlatformChecks passes and
 * the app targets API 11 or higher, or has no ApplicationInfo. On API 16+ with priority 2, tokens
 * in the comma-separated zzeei field select zzbel ("3", checked first) or zzbdr ("1"). Every other
 * path gets a zzbce, and each renderer takes its hardware flag from isHardwareAccelerated.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.google.android.gms.internal.ads.zzadh;
import com.google.android.gms.internal.ads.zzbce;
import com.google.android.gms.internal.ads.zzbcp;
import com.google.android.gms.internal.ads.zzbdf;
import com.google.android.gms.internal.ads.zzbdh;
import com.google.android.gms.internal.ads.zzbdr;
import com.google.android.gms.internal.ads.zzbel;

import java.util.Arrays;
import java.util.List;

@AdsComponent
public final class DefaultRendererFactory extends RendererFactory {
	@Override
	public final zzbcp createRenderer(Context context, AdWebViewHost host, int rendererPriority, boolean isPreparedAd,
	                                  zzadh imageManager, zzbdf config) {
		boolean useR2 = false;

		// No renderer is created unless the app targets API 11 or higher.
		ApplicationInfo appInfo = context.getApplicationInfo();
		if (PlatformChecks.isSupported()) {
			useR2 = (appInfo == null || appInfo.targetSdkVersion >= 11);
		}

		if (useR2) {
			zzbdh rendererInfo = new zzbdh(context, host.zzyh(), host.zzyf(),
					imageManager, host.zzyc());
			// Other priorities skip the token check; for example, priority 1 on API 21 goes
			// straight to zzbce.
			if (Build.VERSION.SDK_INT >= 16 && rendererPriority == 2) {
				// The renderer flags are a comma-separated list.
				List<String> flags = Arrays.asList(config.zzeei.split(","));
				if (flags.contains("3")) {
					return new zzbel(context, rendererInfo, host, isPreparedAd, isHardwareAccelerated(host), config);
				} else if (flags.contains("1")) {
					return new zzbdr(context, rendererInfo, host, rendererPriority , isPreparedAd,
							isHardwareAccelerated(host), config);
				}
			}

			return new zzbce(context, isPreparedAd, isHardwareAccelerated(host), config,
					new zzbdh(context, host.zzyh(), host.zzyf(), imageManager, host.zzyc()));
		}
		// Callers must handle null when the platform or target SDK check fails.
		return null;
	}
}
