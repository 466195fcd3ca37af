/*
 * Declares a package-private final class with no members.
 */
package com.health.lab.drink.water.tracker;

final class EmptyHolder {
}
