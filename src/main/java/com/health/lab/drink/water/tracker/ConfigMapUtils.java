package com.health.lab.drink.water.tracker;

import java.util.List;
import java.util.Map;

/**
 * Reads values out of a config section (nested maps, as the config file gives them) by key
 * path. A missing key, a null map or a value of another kind gives the default. Numbers and
 * text convert into each other, since the config file may write "2" or 2.
 */
public class ConfigMapUtils {

    private static Object find(Map<String, ?> map, String... path) {
        Object node = map;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    public static String getString(Map<String, ?> map, String defValue, String... path) {
        Object value = find(map, path);
        return value instanceof String || value instanceof Number || value instanceof Boolean
                ? String.valueOf(value) : defValue;
    }

    /** The text at PATH, or "" where there is none. */
    public static String optString(Map<String, ?> map, String... path) {
        return getString(map, "", path);
    }

    public static int getInt(Map<String, ?> map, int defValue, String... path) {
        Object value = find(map, path);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    public static boolean getBoolean(Map<String, ?> map, boolean defValue, String... path) {
        Object value = find(map, path);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return Boolean.parseBoolean(((String) value).trim());
        }
        return defValue;
    }

    /** The list at PATH, or null where there is none. */
    public static List<?> getList(Map<String, ?> map, String... path) {
        Object value = find(map, path);
        return value instanceof List ? (List<?>) value : null;
    }
}
