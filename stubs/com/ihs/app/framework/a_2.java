// Stand-in for the outside app framework's Application base (context, process name, config file);
// it is the project's AppContext under the framework's name, and it starts the session tracker.
package com.ihs.app.framework;

import android.content.Context;

import com.health.lab.drink.water.tracker.AppContext;
import com.health.lab.drink.water.tracker.SessionState;

public abstract class a_2 extends AppContext {
    /** The application context. */
    public static Context c_3;
    /** This process's name. */
    public static String d_3;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        c_3 = getContext();
        d_3 = getProcessName();
        com.ihs.commons.config.a_2.load(c_3, f());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new SessionState());
    }

    /** The application context. */
    public static Context a() {
        return getContext();
    }

    /** This process's name. */
    public static String d() {
        return getProcessName();
    }

    /** The name of the config file in assets. */
    protected abstract String f();

    /** No framework option set; an app that wants some builds its own. */
    @Override
    protected Config createConfig() {
        return new Config.Builder().build();
    }

    @Override
    public String getConfigFileName() {
        return f();
    }
}
