package com.health.lab.drink.water.tracker;

import android.accounts.Account;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Offers to turn on auto backup for the account just used with Drive. It is shown at most once:
 * showing it records that in the backup prefs. Turning it on stores the account and enables auto
 * backup, which AutoBackupManager picks up through its observers.
 */
public class AutoBackupAlertDialog extends BaseDialog {
    private static final String PREF_HEALTH_BACKUP = "health_backup";
    private static final String MMKV_KEY_AUTO_BACKUP_ALERT_SHOWN = "MMKV_KEY_AUTO_BACKUP_ALERT_SHOWN";

    public static boolean hasShownAutoBackupAlert() {
        return PrefStore.get(AppContext.getContext(), PREF_HEALTH_BACKUP)
                .getBoolean(MMKV_KEY_AUTO_BACKUP_ALERT_SHOWN, false);
    }

    public AutoBackupAlertDialog(Activity activity, final Account account) {
        super(activity);
        setTitle(activity.getString(R.string.auto_backup_alert_title));
        setMessage(activity.getString(R.string.auto_backup_alert_message));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.auto_backup_alert_turn_on),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The account goes first, so the observers started by enabling find it.
                        if (account != null) {
                            AutoBackupManager.saveAccount(account);
                        }
                        AutoBackupManager.setAutoBackupEnabled(true);
                    }
                });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.auto_backup_alert_not_now),
                (DialogInterface.OnClickListener) null);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefStore.get(getContext(), PREF_HEALTH_BACKUP).putBoolean(MMKV_KEY_AUTO_BACKUP_ALERT_SHOWN, true);
    }
}
