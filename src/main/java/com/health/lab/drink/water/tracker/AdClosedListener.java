/*
 * Declares a single no-argument callback, zzxk, that returns nothing.
 */
package com.health.lab.drink.water.tracker;

public interface AdClosedListener {
	void zzxk();
}
