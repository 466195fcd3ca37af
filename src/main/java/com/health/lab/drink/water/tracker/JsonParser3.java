/*
 * Parses the zzdnt string of a zzcxl into a JSONObject, returning null instead of throwing when
 * the string is not valid JSON.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzcxl;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonParser3 {
    public static JSONObject toJsonObject(zzcxl zzcxl) {
        JSONObject jSONObject = null;
        try {
            jSONObject = new JSONObject(zzcxl.zzdnt);
        } catch (JSONException e) {
        }
        return jSONObject;
    }
}
