/*
 * Declares an empty final class marked with AdsMarker and having no members.
 */
package com.health.lab.drink.water.tracker;

@AdsMarker
public final class ReservedHolder
{
}
