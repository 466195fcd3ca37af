/*
 * Sends named analytics events. Every overload first passes the event to AnalyticsTracker. Only
 * after enableLogging has set the shared static flag does it also build an AnalyticsEvent stamped
 * with a fixed App_VersionName and send it through the AnalyticsClient singleton. The short
 * overloads pass parametarized as false to the two full versions.
 */
package com.health.lab.drink.water.tracker;

public class AnalyticsLogger {

    /**
     * This stays false until enableLogging runs, so events logged earlier reach only
     * AnalyticsTracker.
     */
    private static boolean enabled = false;

    public static void enableLogging() {
        enabled = true;
    }

    public static void logEvent(String eventName) {
        logEvent(eventName, false);
    }

    public static void logEvent(String eventName, boolean parametarized) {
        AnalyticsTracker.trackEvent(eventName);
        if (enabled) {
            AnalyticsEvent event = new AnalyticsEvent(eventName);
            event.put("App_VersionName", "1.5.7");
            AnalyticsClient.getInstance().send(event);

            if (parametarized) {
                // Sends a second event with no parameters, named as the event name plus the
                // version suffix.
                AnalyticsClient.getInstance().send(new AnalyticsEvent(eventName + "_1.5.7"));
            }
        }
    }

    public static void logEvent(String eventName, boolean parametarized, String... keyValue) {
        AnalyticsTracker.trackEvent(eventName, keyValue);
        if (enabled) {
            AnalyticsEvent event = new AnalyticsEvent(eventName);
            event.put("App_VersionName", "1.5.7");
            if (keyValue != null) {
                // Key/value pairs; a trailing unpaired entry is ignored
                int keyValueSize = keyValue.length;
                if (keyValueSize % 2 != 0) {
                    keyValueSize -= 1;
                }

                int i = 0;
                while (i < keyValueSize) {
                    // Operands are evaluated left to right, so the first i++ reads the key and the
                    // second reads its value. For {"Occasion","Troubleshooting","x"} the size
                    // drops to 2, and only Occasion=Troubleshooting is put.
                    event.put(keyValue[i++], keyValue[i++]);
                }
            }
            AnalyticsClient.getInstance().send(event);

            if (parametarized) {
                AnalyticsClient.getInstance().send(new AnalyticsEvent(eventName + "_1.5.7"));
            }
        }
    }

    public static void logEvent(String eventName, String... keyValue) {
        logEvent(eventName, false, keyValue);
    }

}
