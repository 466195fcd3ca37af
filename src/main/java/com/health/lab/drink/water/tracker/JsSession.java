/*
 * A JavaScript listener registry that can also be ended as a session.
 */
package com.health.lab.drink.water.tracker;

public interface JsSession
    extends JsListenerRegistry
{

    public abstract void endSession();
}
