/*
 * Declares two ways to dispatch a named event, with a map of parameters or with a JSON object.
 */
package com.health.lab.drink.water.tracker;

import java.util.Map;

import org.json.JSONObject;

public interface EventDispatcher
{

    public abstract void dispatchEvent(String s, Map<String, ?> map);

    public abstract void dispatchEvent(String s, JSONObject jsonobject);
}
