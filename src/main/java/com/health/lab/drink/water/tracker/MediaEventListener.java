/*
 * Four callbacks that take a size, a playing state with a position, an error, or a status.
 */
package com.health.lab.drink.water.tracker;

public interface MediaEventListener {

	public void zzo(int width, int height);

	public void zzd(boolean isPlaying, long playbackPosition);

	public void zza(String error, Exception errorType);

	public void zzde(int playbackStatus);
}
