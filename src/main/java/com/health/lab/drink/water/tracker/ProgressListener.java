/*
 * Callback that takes a playing flag and a long playback position.
 */
package com.health.lab.drink.water.tracker;

public interface ProgressListener {
	void zzd(boolean playing, long playbackPosition);
}
