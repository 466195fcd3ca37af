// Stand-in for the outside ad SDK's shared settings: values are kept by key, and nothing reads them.
package net.appcloudbox.ads.base.c;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private static final Map<String, Object> values = new HashMap<>();

    public static void a(String key, Object value) {
        values.put(key, value);
    }
}
