// Stand-in for the outside remote-config service's settings holder: the names the application hands it at start-up.
package net.appcloudbox.autopilot.core;

public class f {
    /** The name of the service's config file. */
    public static String a;
    /** The name of the process the service was started in. */
    public static String b;
}
