// Stand-in for the app's facade over the outside keep-alive library: hands the callback and keep-alive flag to the library stand-in, which starts nothing.
package com.health.lab.drink.water.tracker;

import com.ihs.device.permanent.PermanentService;
import com.ihs.device.permanent.d;

public class PermanentServiceHelper {
    /**
     * Hands the callback and the keep-alive flag to the library's settings; the library's other
     * flags have unknown meanings, so the other options are only kept here.
     */
    public static void start(Options options, PermanentService.a callback) {
        d.a = callback;
        d.g = options.keepAliveEnabled;
    }

    /** Starts (or restarts) the library with the settings given; the library stand-in does nothing. */
    public static void refresh() {
        d.a();
    }

    /** The keep-alive options. */
    public static class Options {
        boolean oreoGuardEnabled;
        boolean foregroundGuardEnabled;
        boolean restartOnKill;
        boolean wakeEnabled;
        long wakeIntervalMillis;
        boolean keepAliveEnabled;

        public static class Builder {
            private final Options options = new Options();

            public Builder setOreoGuardEnabled(boolean enabled) {
                options.oreoGuardEnabled = enabled;
                return this;
            }

            public Builder setForegroundGuardEnabled(boolean enabled) {
                options.foregroundGuardEnabled = enabled;
                return this;
            }

            public Builder setRestartOnKill(boolean enabled) {
                options.restartOnKill = enabled;
                return this;
            }

            public Builder setWakeInterval(boolean enabled, long intervalMillis) {
                options.wakeEnabled = enabled;
                options.wakeIntervalMillis = intervalMillis;
                return this;
            }

            /** The one-pixel activity guard. */
            public Builder setKeepAliveEnabled(boolean enabled) {
                options.keepAliveEnabled = enabled;
                return this;
            }

            public Options build() {
                return options;
            }
        }
    }
}
