/*
 * Empty final class with no members or behaviour of its own.
 */
package com.health.lab.drink.water.tracker;

public final class EmptyPlaceholder {
}
