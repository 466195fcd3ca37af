/*
 * Declares turning a value into a JSONObject, which may throw JSONException.
 */
package com.health.lab.drink.water.tracker;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonWriter<T>
{

    public abstract JSONObject toJson(T value)
        throws JSONException;
}
