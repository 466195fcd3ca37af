package com.health.lab.drink.water.tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@AdsMarker
public final class JsonUtilsHelper
{

    public JsonUtilsHelper()
    {
    }

    // Returns an unmodifiable list of the strings under the key, or null when the key holds no array.
    public static List<String> optStringList(JSONObject jsonobject, String key)
        throws JSONException
    {
        // optJSONArray gives null both for a missing key and for a value that is not an array.
        JSONArray array = jsonobject.optJSONArray(key);
        if (array != null)
        {
            // An empty array yields an empty list, not null; getString may throw JSONException for
            // an element.
            List<String> arraylist = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++)
                arraylist.add(array.getString(i));

            return Collections.unmodifiableList(arraylist);
        } else
        {
            return null;
        }
    }
}
