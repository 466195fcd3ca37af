/*
 * Combines event dispatch and JavaScript evaluation with emitting a named event whose payload is
 * already serialized JSON text.
 */
package com.health.lab.drink.water.tracker;

import org.json.JSONObject;

public interface JsMessageBridge
    extends EventDispatcher, JsEventSink
{

    public abstract void emitJsEvent(String s, String json);

    @Override
    public abstract void dispatchEvent(String s, JSONObject jsonobject);

    @Override
    public abstract void evaluateJs(String s);
}
