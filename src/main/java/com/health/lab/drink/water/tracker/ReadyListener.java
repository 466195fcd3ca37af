/*
 * A callback with a single method that is run on readiness.
 */
package com.health.lab.drink.water.tracker;

public interface ReadyListener
{

    public abstract void onReady();
}
