package com.health.lab.drink.water.tracker;

import android.os.Looper;

import com.google.android.gms.internal.ads.zzbdb;

/**
 * Quits the looper of the thread it runs on.
 */
public final class LooperQuitter implements Runnable {
	public LooperQuitter(zzbdb manager) {
	}

	@Override
	public final void run() {
		// myLooper() is null on a thread without a looper, so this must run on a looper thread.
		Looper.myLooper().quit();
	}
}
