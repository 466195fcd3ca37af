/*
 * Single callback that receives a boolean flag and a long duration.
 */
package com.health.lab.drink.water.tracker;

public interface DurationListener {
	void zzd(boolean isRequiredForwardsScan, long durationInMicros);
}
