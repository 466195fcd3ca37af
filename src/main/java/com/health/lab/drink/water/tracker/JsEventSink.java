/*
 * Declares sinks for raw JavaScript text and for named events that carry JSON.
 */
package com.health.lab.drink.water.tracker;

import org.json.JSONObject;

public interface JsEventSink
{

    public abstract void evaluateJs(String s);

    public abstract void sendEvent(String s, JSONObject jsonobject);
}
