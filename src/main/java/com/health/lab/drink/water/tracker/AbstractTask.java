/*
 * Base for a unit of work that runs through one execute call.
 */
package com.health.lab.drink.water.tracker;

public abstract class AbstractTask {
    public abstract void execute();
}
