// Stand-in for the outside crash-reporting service's log policy: a log level, kept and unused.
package com.health.lab.drink.water.tracker;

public class GuardFactory {
    /** The policy for the given android.util.Log level (2 = verbose). */
    public static Policy createPolicy(int logLevel) {
        return new Policy(logLevel);
    }

    public static class Policy {
        final int logLevel;

        Policy(int logLevel) {
            this.logLevel = logLevel;
        }
    }
}
