// Stand-in for the outside remote-config service's entry point: holds its context and serves the
// topic values an operator set, from the file that the system property remote.topics names.
package net.appcloudbox.autopilot;

import android.content.Context;
import android.util.Log;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

/**
 * The topics file holds one "topic/key = value" line per value (java.util.Properties format); it is
 * read when the property names another file. A topic value not in the file, or no file, answers
 * the caller's default. No anonymous classes here: the top-level class b_2$1 uses the name an
 * anonymous class of this class would get.
 */
public class b_2 {
    /** The system property that names the topics file. */
    public static final String TOPICS_PROPERTY = "remote.topics";

    /** The application context; the caller sets it once and uses it as the initialised flag. */
    public static Context a;

    private static String loadedPath;
    private static Properties values = new Properties();

    /** The topic's boolean value, or DEF_VALUE. */
    public static boolean a(String topic, String key, boolean defValue) {
        String value = value(topic, key);
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    /** The topic's number value, or DEF_VALUE. */
    public static double a(String topic, String key, double defValue) {
        String value = value(topic, key);
        return value == null ? defValue : Double.parseDouble(value);
    }

    /** The topic's text value, or DEF_VALUE. */
    public static String a(String topic, String key, String defValue) {
        String value = value(topic, key);
        return value == null ? defValue : value;
    }

    private static synchronized String value(String topic, String key) {
        String path = System.getProperty(TOPICS_PROPERTY);
        if (path == null) {
            return null;
        }
        if (!path.equals(loadedPath)) {
            Properties read = new Properties();
            try (Reader reader = new FileReader(path)) {
                read.load(reader);
            } catch (IOException e) {
                Log.w("RemoteConfig", "topics file " + path + " not read: " + e);
            }
            values = read;
            loadedPath = path;
        }
        return values.getProperty(topic + "/" + key);
    }
}
