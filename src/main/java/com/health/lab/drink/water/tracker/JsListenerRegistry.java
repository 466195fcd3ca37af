/*
 * Combines event dispatch and JavaScript sinks with adding and removing named listeners, whose
 * callbacks accept the registry type or a supertype.
 */
package com.health.lab.drink.water.tracker;

public interface JsListenerRegistry
    extends EventDispatcher, JsEventSink
{

    public abstract void addJsListener(String s, JsCallback<? super JsListenerRegistry> callback);

    public abstract void removeJsListener(String s, JsCallback<? super JsListenerRegistry> callback);
}
