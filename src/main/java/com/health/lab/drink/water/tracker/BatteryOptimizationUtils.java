/*
 * Static helpers for battery optimization exemption. They check whether the app is exempt,
 * treating versions before M as exempt, and open the system request dialog. A prompt counter and
 * an upgrade-user flag are kept in the "health_permission" store. A separate check combines a
 * remote flag with whether a Samsung app-optimization screen resolves on the device.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import java.util.List;

public class BatteryOptimizationUtils {

    /**
     * Prompts only when the app is not exempt, so this is always false below M.
     */
    public static boolean shouldShowBatteryPrompt() {
        if (isIgnoringBatteryOptimization()) {
            return false;
        }
        return true;
    }

    public static void incrementBatteryPromptCount() {
        // Reads the current count (default 0) and stores one more, so the first call stores 1.
        PrefStore.of(AppContext.getAppContext(), "health_permission").put("MMKV_KEY_SHOWN_REQUEST_IGNORE_BATTERY_OPTIMIZATION_PERMISSION_COUNT", getBatteryPromptCount() + 1);
    }

    public static int getBatteryPromptCount() {
        return PrefStore.of(AppContext.getAppContext(), "health_permission").getInt("MMKV_KEY_SHOWN_REQUEST_IGNORE_BATTERY_OPTIMIZATION_PERMISSION_COUNT", 0);
    }

    public static void requestIgnoreBatteryOptimization(Context context) {
        // Does nothing below M or when the app is already exempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = context.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                // NEW_TASK lets this start from a non-Activity context such as the application
                // context, where startActivity would otherwise throw.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    public static void setUpgradeUserRequestFlag(boolean shouldRequest) {
        PrefStore.of(AppContext.getAppContext(), "health_permission").put("MMKV_KEY_SHOULD_REQUEST_IGNORE_BATTERY_OPTIMIZATION_PERMISSION_FOR_UPGRADE_USER", shouldRequest);
    }

    public static boolean isSamsungOptimizerAlertEnabled() {
        // The remote flag defaults to false, and && skips the package query whenever it is off.
        return RemoteConfig2.getBoolean("topic-75lzglg6o", "unmonitorapp_alert_enable", false) && hasSamsungOptimizationActivity();
    }

    public static boolean isIgnoringBatteryOptimization() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Battery optimization exemptions only exist from M onward, so older devices count as
            // exempt.
            return true;
        }
        PowerManager pm = (PowerManager) AppContext.getAppContext().getSystemService(Context.POWER_SERVICE);
        return pm.isIgnoringBatteryOptimizations(AppContext.getAppContext().getPackageName());
    }

    public static boolean hasSamsungOptimizationActivity() {
        Intent intent = new Intent("com.samsung.android.sm.ACTION_APP_OPTIMIZATION_VIEW");
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, as an implicit
        // startActivity would need.
        List<ResolveInfo> infos = AppContext.getAppContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return infos != null && infos.size() > 0;
    }

    public static boolean shouldRequestForUpgradeUser() {
        // Defaults to true, so it stays true until setUpgradeUserRequestFlag(false) is stored.
        return PrefStore.of(AppContext.getAppContext(), "health_permission").getBoolean("MMKV_KEY_SHOULD_REQUEST_IGNORE_BATTERY_OPTIMIZATION_PERMISSION_FOR_UPGRADE_USER", true);
    }
}
