// Stand-in for the outside remote-config service's environment checks: debug mode, broadcast permission and main process.
package net.appcloudbox.autopilot.d;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public class c {
    /** Whether the service runs in debug mode (which shows its device id): never. */
    public static boolean a(Context context) {
        return false;
    }

    /**
     * The permission that guards the service's broadcasts: none (null), so a receiver registered
     * with it gets broadcasts sent by the app itself.
     */
    public static String b(Context context) {
        return null;
    }

    /** Whether this is the app's main process, whose name is the package name. */
    public static boolean d(Context context) {
        return context.getPackageName().equals(processName(context));
    }

    private static String processName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
