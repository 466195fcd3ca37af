/*
 * Callback that receives two strings, src and value, through zzl.
 */
package com.health.lab.drink.water.tracker;

public interface MetaListener {
	void zzl(String src, String value);
}
