/*
 * Callback that receives a map of string parameters.
 */
package com.health.lab.drink.water.tracker;

import java.util.Map;

public interface MapListener {
    void onParams(Map<String, String> params);
}
