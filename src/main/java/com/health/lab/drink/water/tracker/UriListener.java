package com.health.lab.drink.water.tracker;

import android.net.Uri;

/**
 * Receives a {@link Uri}.
 */
public interface UriListener {
	/**
	 * A single Uri callback, usable as a lambda.
	 */
	void zzh(Uri originUri);

}
