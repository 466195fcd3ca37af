/*
 * Callback interface whose zza overloads take a content flag, an int and string ids, or an
 * overlay; zzc takes a flag and an int.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.ads.internal.overlay.zzc;

public interface AdOverlayListener {
	void zza(boolean isContentRendered, int forceTransitionOnInit,
											 String omId, String requestId);

	void zza(boolean isContentRendered, int forceTransitionOnInit, String requestId);

	void zza(zzc overlay);

	void zzc(boolean viewState, int isCustomClose);
}
