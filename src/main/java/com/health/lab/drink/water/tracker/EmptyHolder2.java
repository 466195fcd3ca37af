/*
 * Declares an empty final class with no fields or methods.
 */
package com.health.lab.drink.water.tracker;

public final class EmptyHolder2
{
}
