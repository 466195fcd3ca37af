/*
 * Static helpers that read a typed value from a Bundle and write a value under the fixed key
 * "value".
 */
package com.health.lab.drink.water.tracker;

import android.os.Bundle;

public final class BundleValues {
    public static <T> T getValue(Bundle bundle, String key, Class<T> fieldType, T defaultValue) {
        Object fieldValue = bundle.get(key);
        if (fieldValue == null) {
            return defaultValue;
        }
        // isAssignableFrom accepts subclasses, so asking for Number when a Long is stored returns
        // the Long. A stored Integer requested as Long throws.
        if (fieldType.isAssignableFrom(fieldValue.getClass())) {
            return (T) fieldValue;
        }
        throw new IllegalStateException(String.format("Invalid conditional user property field type. '%s' expected [%s] but was [%s]", new Object[]{key, fieldType.getCanonicalName(), fieldValue.getClass().getCanonicalName()}));
    }

    public static void putValue(Bundle bundle, Object value) {
        if (value instanceof Double) {
            bundle.putDouble("value", ((Double) value).doubleValue());
        } else if (value instanceof Long) {
            bundle.putLong("value", ((Long) value).longValue());
        } else {
            // Any other type, such as Integer, is stored as its toString text.
            bundle.putString("value", value.toString());
        }
    }
}
