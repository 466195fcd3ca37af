/*
 * Empty final class that declares no fields, methods or constructors.
 */
package com.health.lab.drink.water.tracker;

public final class AdSentinel {
}
