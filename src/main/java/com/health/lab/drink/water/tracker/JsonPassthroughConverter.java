/*
 * Converts between JSONObject and itself: fromJson returns its argument unchanged and toJson casts
 * the value back.
 */
package com.health.lab.drink.water.tracker;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonPassthroughConverter
    implements JsonParser2, JsonWriter
{

    public JsonPassthroughConverter()
    {
    }

    @Override
    public final Object fromJson(JSONObject jsonobject)
        throws JSONException
    {
        return jsonobject;
    }

    @Override
    public final JSONObject toJson(Object value)
        throws JSONException
    {
        // A value that is not a JSONObject throws ClassCastException, and null passes through as
        // null.
        return (JSONObject)value;
    }
}
