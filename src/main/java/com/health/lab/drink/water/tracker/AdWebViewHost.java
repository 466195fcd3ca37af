/*
 * Host contract for an ad web view that joins three parent interfaces with accessors for context,
 * activity, request parameters and config. It also has setters for background colour, custom close
 * and playback state. Per-source video caches are fetched with zzet and registered with
 * zza(String, zzbfu); NoopVideoCache makes that registering call.
 */
package com.health.lab.drink.water.tracker;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.internal.ads.zzadf;
import com.google.android.gms.internal.ads.zzadg;
import com.google.android.gms.internal.ads.zzbaj;
import com.google.android.gms.internal.ads.zzbcx;
import com.google.android.gms.internal.ads.zzbfu;
import com.google.android.gms.internal.ads.zzbhr;

@AdsComponent
public interface AdWebViewHost extends AdHostBase, AdConfigProvider, AdHostExtension {

	void zztm();

	zzadg zzyg();

	int zzyi();

	int zzyj();

	zzbaj zzyh();

	void zza(zzbhr client);

	Activity zzyd();

	Context getContext();

	AdRequestParams zzye();

	String zzyf();

	zzadf zzyc();

	void zzyk();

	void setBackgroundColor(int color);

	zzbfu zzet(String src);

	void zza(String src, zzbfu videoCache);

	void zza(boolean playing, long playbackPosition);

	zzbhr zzyb();

	zzbcx zzya();

	void zzao(boolean useCustomClose);
}
