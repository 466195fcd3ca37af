/*
 * Checked exception with an optional message and no extra fields.
 */
package com.health.lab.drink.water.tracker;

@AdsMarker
public final class InitializationException extends Exception
{

    public InitializationException()
    {
    }

    public InitializationException(String s)
    {
        super(s);
    }
}
