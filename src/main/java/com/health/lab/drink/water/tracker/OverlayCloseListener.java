/*
 * Single no-argument callback, zztk, with no return value.
 */
package com.health.lab.drink.water.tracker;

public interface OverlayCloseListener {
	void zztk();
}
