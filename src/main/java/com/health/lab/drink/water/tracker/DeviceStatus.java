package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;

/**
 * DeviceStatus - Tracks device status - e.g. screen orientation, ringer mode, screen state
 *
 */
public class DeviceStatus {

	/**
	 * isScreenOnUnlocked - True if the screen is interactive and the keyguard is not restricting it
	 */
	public static boolean isScreenOnUnlocked(){

		// Both checks always run. The screen counts as usable only when it is on and not
		// restricted by the keyguard.
		boolean lockScreenActive = DeviceLock.isKeyguardRestricted();
		boolean screenOn = isScreenInteractive();
		boolean screenOnUnlocked = !lockScreenActive && screenOn;
		return  screenOnUnlocked;
	}

	/**
	 * Device currently in portrait mode
	 */
	public static boolean isPortrait() {
		boolean isPortrait = AppContext.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		return isPortrait;
	}


	/**
	 * Returns true if the phone is in vibrate mode
	 */
	public static boolean isVibrateMode() {

		AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
		// A missing service is reported as "not in vibrate mode", so false also covers the unknown
		// case.
		if (audioManager == null) {
			return false;
		}
		boolean isVibrateMode = audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
		return isVibrateMode;
	}

	public static boolean isSilentMode() {

		AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
		// Same fallback here: no service reads as not silent.
		if (audioManager == null) {
			return false;
		}
		boolean isSilentMode = audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
		return isSilentMode;

	}

	/**
	 * Is the device interactive (screen on)
	 */
	public static boolean isScreenInteractive() {

		PowerManager pm = (PowerManager) AppContext.getContext().getSystemService(Context.POWER_SERVICE);
		if (pm == null) {
			return false;
		}
		boolean interactive = false;
		// isInteractive exists from API 20 (KITKAT_WATCH), while older releases only have
		// isScreenOn.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			interactive = pm.isInteractive();

		} else {
			interactive = pm.isScreenOn();
		}
		return interactive;
	}
}
