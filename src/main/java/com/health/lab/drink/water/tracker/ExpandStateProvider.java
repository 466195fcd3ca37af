/*
 * Single-method interface that returns a boolean from zzaan with no arguments.
 */
package com.health.lab.drink.water.tracker;

public interface ExpandStateProvider {
	boolean zzaan();
}
