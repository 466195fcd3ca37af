/*
 * Empty interface with no methods; Mp4Atom.zza accepts implementations as a parameter.
 */
package com.health.lab.drink.water.tracker;

public interface AtomListener {
}
