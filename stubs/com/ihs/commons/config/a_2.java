// Stand-in for the outside framework's config reader: reads the app's YAML config file from assets
// and answers values by their key path, or the caller's default where the path is absent.
package com.ihs.commons.config;

import android.content.Context;

import org.yaml.snakeyaml.Yaml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class a_2 {
    private static Map<?, ?> config = Collections.emptyMap();

    /** Reads assets/FILENAME; a missing or unreadable file leaves every value at its default. */
    public static void load(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            Object root = new Yaml().load(in);
            config = root instanceof Map ? (Map<?, ?>) root : Collections.emptyMap();
        } catch (IOException e) {
            config = Collections.emptyMap();
        }
    }

    private static Object find(String... path) {
        Object node = config;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    public static boolean a(boolean defValue, String... path) {
        Object value = find(path);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }

    public static int a(int defValue, String... path) {
        Object value = find(path);
        return value instanceof Number ? ((Number) value).intValue() : defValue;
    }

    public static String a(String defValue, String... path) {
        Object value = find(path);
        return value != null ? String.valueOf(value) : defValue;
    }

    /** The map (config section) at PATH, or null where there is none. */
    @SuppressWarnings("unchecked")
    public static Map<String, ?> b(String... path) {
        Object value = find(path);
        return value instanceof Map ? (Map<String, ?>) value : null;
    }

    /** The list at PATH, or null where there is none. */
    @SuppressWarnings("unchecked")
    public static List<String> c(String... path) {
        Object value = find(path);
        return value instanceof List ? (List<String>) value : null;
    }
}
