/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package com.health.lab.drink.water.tracker;

public interface AdMarker {
}
