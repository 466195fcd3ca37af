package com.health.lab.drink.water.tracker;

import android.app.Activity;
import android.content.Context;

/**
 * General context provider interface for ad content.
 */
public interface AdContextProvider {
	/**
	 * AdWebViewHost declares these same two methods without extending this interface.
	 */
	Context getContext();

	Activity zzyd();
}
