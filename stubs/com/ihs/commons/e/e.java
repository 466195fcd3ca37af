// Stand-in for the outside framework's debug switch: always off.
package com.ihs.commons.e;

public class e {
    /** Whether the framework runs in debug mode: never. */
    public static boolean b() {
        return false;
    }
}
