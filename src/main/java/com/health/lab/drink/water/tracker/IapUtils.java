/*
 * Builds the JSON objects passed to billing calls: user info taken from remote config and the app
 * context, and single-field {"id": ...} objects for product and promotion. A failed put is logged,
 * and the object is returned with whatever keys were set, so callers never receive null.
 */
package com.health.lab.drink.water.tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class IapUtils {

    static JSONObject getUserInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_level", RemoteConfig.getStringOr("Unknown", "Application", "UserLevel"));
            jsonObject.put("user_id", AppContext.getCustomerUserId());
            jsonObject.put("install_time", AppContext.getInstallTime());
        } catch (Exception e) {
            Logger.e("IAPUtils", "getUserInfo error: " + e.getMessage());
            e.printStackTrace();
        }
        return jsonObject;
    }

    static JSONObject getPromotionInfo(String id) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("id", id);
        } catch (JSONException e) {
            Logger.e("IAPUtils", "getPromotionInfo error: " + e.getMessage());
            e.printStackTrace();
        }
        return jSONObject;
    }

    static JSONObject getProductInfo(String id) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("id", id);
        } catch (JSONException e) {
            Logger.e("IAPUtils", "getProductInfo error: " + e.getMessage());
            e.printStackTrace();
        }
        return jSONObject;
    }
}
