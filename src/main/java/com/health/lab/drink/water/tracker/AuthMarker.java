/*
 * An interface with no methods, so implementing it only tags a type.
 */
package com.health.lab.drink.water.tracker;

public interface AuthMarker {
}
