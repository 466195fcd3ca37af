/*
 * Builds and gates an upgrade prompt driven by remote config under Application/UpgradeAlert.
 * shouldShowUpgradeAlert returns true only when the switch is on and the installed versionCode is
 * below the configured one. In that case it still needs either a forced upgrade (UpgradeType 2) or
 * no stored answer for that configured version. In createUpgradeDialog, both buttons store an
 * answered flag keyed by the configured version code in the optimizer_upgrade_alert preferences. A
 * forced upgrade hides the cancel button when the dialog shows.
 */
package com.health.lab.drink.water.tracker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class UpgradeAlertDialogs {

    public static BaseDialog createUpgradeDialog(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.cv, null);
        TextView titleView = (TextView) contentView.findViewById(R.id.w3);
        TextView messageView = (TextView) contentView.findViewById(R.id.w2);

        final BaseDialog.Builder builder = new BaseDialog.Builder(context);
        builder.setView(contentView);

        // Both texts come from the UpgradeCopy config entries, resolved for the saved language and
        // country.
        titleView.setText(LanguageUtils.resolveLocalized(LanguageUtils.getSavedLanguage(), LanguageUtils.getSavedCountry(), "Application", "UpgradeAlert", "UpgradeCopy", "Title"));
        messageView.setText(LanguageUtils.resolveLocalized(LanguageUtils.getSavedLanguage(), LanguageUtils.getSavedCountry(), "Application", "UpgradeAlert", "UpgradeCopy", "Message"));

        builder.setPositiveButton(R.string.lb, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                MarketLauncher.launchMarket(AppContext.getContext().getPackageName());

                // Marks the prompt as answered for the configured version code, the key
                // shouldShowUpgradeAlert reads. A non-forced prompt then stays hidden until that
                // code changes.
                PrefStore.getPrefs(AppContext.getContext(), "optimizer_upgrade_alert")
                        .putBoolean("PREF_KEY_UPGRADE_ALERT_SHOWN_IN_VERSIOIN_CODE_"
                                + RemoteConfig.getConfig(new String[]{"Application", "UpgradeAlert", "VersionCode"}), true);

                AnalyticsLogger.logEvent("UpdateAlert_BtnUpdate_Clicked");
            }
        });

        builder.setNegativeButton(R.string.gx, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Declining stores the same flag without opening the store.
                PrefStore.getPrefs(AppContext.getContext(), "optimizer_upgrade_alert")
                        .putBoolean("PREF_KEY_UPGRADE_ALERT_SHOWN_IN_VERSIOIN_CODE_"
                                + RemoteConfig.getConfig(new String[]{"Application", "UpgradeAlert", "VersionCode"}), true);
            }
        });

        BaseDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Styling runs on show, once the button can be fetched from the dialog.
                Button cancelBtn = ((BaseDialog) dialogInterface).getButton(Dialog.BUTTON_NEGATIVE);
                cancelBtn.setTextColor(AppContext.getContext().getResources().getColor(R.color.bb));
                if (isForcedUpgrade()) {
                    // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                    // shift.
                    cancelBtn.setVisibility(View.INVISIBLE);
                }

                // This also removes this show listener, so later shows of the same dialog skip the
                // styling and the viewed event.
                DialogMessageUtils.clearShowMessage((Dialog) dialogInterface);

                AnalyticsLogger.logEvent("UpdateAlert_viewed");
            }
        });

        // Taps outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static boolean shouldShowUpgradeAlert() {
        // A missing switch defaults to false, so no alert is shown.
        boolean config = RemoteConfig.getConfigBoolean(false, new String[]{"Application","UpgradeAlert", "UpgradeSwitch"});
        if (!config) {
            return false;
        }

        int configVersionCode = RemoteConfig.getConfigInt(0, new String[]{"Application","UpgradeAlert", "VersionCode"});
        Context context = AppContext.getContext();
        int localVersionCode;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            localVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falling back to the configured code makes the comparison below fail, so a lookup
            // error shows no alert.
            localVersionCode = configVersionCode;
        }

        // Example: with 40 installed and 42 configured, the flag ending in _42 is checked. A
        // configured code of 40 or lower returns false.
        if (localVersionCode < configVersionCode) {
            // A forced upgrade ignores the answered flag and passes every check.
            return isForcedUpgrade() || !PrefStore.getPrefs(context, "optimizer_upgrade_alert")
                    .getBoolean("PREF_KEY_UPGRADE_ALERT_SHOWN_IN_VERSIOIN_CODE_" + configVersionCode, false);
        }

        return false;
    }

    public static boolean isForcedUpgrade() {
        // Defaults to 1, so only an explicit UpgradeType of 2 counts as forced.
        return 2 == RemoteConfig.getConfigInt(1, new String[]{"Application", "UpgradeAlert", "UpgradeType"});
    }
}
