package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzdsr;

/**
 * The "moov" box of an MP4 file.
 */
public final class MoovAtom extends zzdsr {
	/**
	 * Instantiates a new moov atom.
	 */
	public MoovAtom() {
		// MP4 box type codes are four ASCII characters.
		super("moov");
	}
}
