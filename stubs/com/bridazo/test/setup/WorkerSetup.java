// Stand-in for the outside ad SDK's set-up as the older Application calls it: no ad is ever served, so there is nothing to set up or start.
package com.bridazo.test.setup;

import android.app.Application;

public class WorkerSetup {
    /** Would start the ad SDK in this process. */
    public static void init(Application application) {
    }

    /** Would switch on the ad placements of the ":work" process. */
    public static void start() {
    }

    public static class Tasks {
        /** Would make sure the SDK's work queue exists before a call. */
        public static void prepare() {
        }
    }
}
