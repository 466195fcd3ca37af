// Stand-in for the outside analytics service's event record: a name and its parameters.
package com.health.lab.drink.water.tracker;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsEvent {
    private final String name;
    private final Map<String, String> params = new LinkedHashMap<>();

    public AnalyticsEvent(String name) {
        this.name = name;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    @Override
    public String toString() {
        return params.isEmpty() ? name : name + " " + params;
    }
}
