package com.health.lab.drink.water.tracker;

import android.os.Build;

/**
 * DeviceBrand - Contains utilities for the device maker
 *
 */
public class DeviceBrand {

	public static boolean isSamsung() {
		String manufacturer = getManufacturer();
		// Case-insensitive substring test, so "SAMSUNG Electronics" matches.
		boolean samsung = manufacturer.toLowerCase().contains("samsung");
		return samsung;
	}

	/**
	 * Get manufacturer of device
	 */
	public static String getManufacturer() {
		// Null becomes "", so callers never see null, and surrounding spaces are trimmed.
		String manufacturer = android.os.Build.MANUFACTURER == null ? "" : android.os.Build.MANUFACTURER;
        manufacturer = manufacturer.trim();
		return manufacturer;

	}

}
