/*
 * Declares turning a JSONObject into a value, which may throw JSONException.
 */
package com.health.lab.drink.water.tracker;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParser2<T>
{

    public abstract T fromJson(JSONObject jsonobject)
        throws JSONException;
}
