/*
 * Empty final class with no fields, constructors or methods declared.
 */
package com.health.lab.drink.water.tracker;

public final class ReservedHolderR {
}
