/*
 * The application registers itself and its process name in statics from attachBaseContext, which
 * runs before onCreate, so the static getters work from then on; before it they return null.
 * onCreate then keeps the subclass's createConfig() result on the instance. getCustomerUserId
 * makes a random id on first use, stores it in the "framework" prefs and tells the registered
 * listeners once. The remaining statics read the package info through the stored application.
 */
package com.health.lab.drink.water.tracker;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The Application base of the app framework: static access to the application context, the
 * process name, the package info and the framework's user id, and the per-process config that a
 * subclass builds in createConfig(). The outside framework's name for it,
 * com.ihs.app.framework.a_2, extends it.
 */
public abstract class AppContext extends Application {
    private static Application application;
    private static String processName;
    /**
     * Not synchronized; this class only adds to it, through addListener.
     */
    private static final List<Listener> listeners = new ArrayList<>();
    /**
     * Null until onCreate has run createConfig().
     */
    private Config config;

    /** Told when the framework's user id is first assigned. */
    public interface Listener {
        void onChanged(String userId);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        application = this;
        // Read here rather than in onCreate, so getProcessName already answers while the rest of
        // startup runs.
        processName = readProcessName(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        config = createConfig();
    }

    protected abstract Config createConfig();

    public abstract String getConfigFileName();

    public static Context getContext() {
        return application;
    }

    public static Context get() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static Application getApplication() {
        return application;
    }

    public static String getProcessName() {
        return processName;
    }

    public static PackageInfo getAppInfo() {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Fallback when the package lookup fails; its firstInstallTime is 0, so getInstallTime
            // then returns 0.
            return new PackageInfo();
        }
    }

    public static long getInstallTime() {
        return getAppInfo().firstInstallTime;
    }

    /** The framework's id for this install; Context already has a getUserId() of its own. */
    public static String getCustomerUserId() {
        PrefStore prefs = PrefStore.get(application, "framework");
        // The "" default stands for no id yet; a stored empty string is treated the same way and
        // replaced.
        String userId = prefs.getString("user_id", "");
        if (userId.isEmpty()) {
            // Stored at once, so every later call returns this same id and the listeners are told
            // only on this first call.
            userId = UUID.randomUUID().toString();
            prefs.putString("user_id", userId);
            // Iterates over a copy, so a listener that calls addListener does not disturb the
            // loop.
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onChanged(userId);
            }
        }
        return userId;
    }

    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    private static String readProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for the one whose pid is this process's own.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        // Fallback when no entry matches: the package name, which is also the default name of the
        // main process.
        return context.getPackageName();
    }

    /** Which framework modules run in this process; built per process by createConfig(). */
    public static class Config {
        /**
         * Twelve slots, but the builder only writes indexes 1 to 11, so slot 0 stays false.
         */
        final boolean[] options = new boolean[12];

        public static class Builder {
            private final Config config = new Config();

            private Builder set(int option, boolean value) {
                config.options[option] = value;
                return this;
            }

            public Builder setOption1(boolean value) { return set(1, value); }
            public Builder setOption2(boolean value) { return set(2, value); }
            public Builder setOption3(boolean value) { return set(3, value); }
            public Builder setOption4(boolean value) { return set(4, value); }
            public Builder setOption5(boolean value) { return set(5, value); }
            public Builder setOption6(boolean value) { return set(6, value); }
            public Builder setOption7(boolean value) { return set(7, value); }
            public Builder setOption8(boolean value) { return set(8, value); }
            public Builder setOption9(boolean value) { return set(9, value); }
            public Builder setOption10(boolean value) { return set(10, value); }
            public Builder setOption11(boolean value) { return set(11, value); }

            public Config build() {
                // Returns the builder's single instance, so setter calls made after build() still
                // change this Config.
                return config;
            }
        }
    }
}
