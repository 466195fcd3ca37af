// Stand-in for the outside app framework's early start-up hook, run at the end of attachBaseContext: the framework's parts are stand-ins that need no early start.
package com.health.lab.drink.water.tracker;

import android.app.Application;

public class Bootstrap {
    public static void init(Application application) {
    }
}
