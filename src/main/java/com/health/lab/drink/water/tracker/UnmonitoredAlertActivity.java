/*
 * Hosts UnmonitoredAlertDialog in its non-shut-off wording. The activity finishes when the dialog
 * is dismissed, and also as soon as it stops, so it never stays in the back stack on its own.
 */
package com.health.lab.drink.water.tracker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

public class UnmonitoredAlertActivity extends BaseLocaleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatusBar(this);
        }

        UnmonitoredAlertDialog dialog = new UnmonitoredAlertDialog(this, false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogMessageUtils.clearDismissMessage((Dialog) dialog);
                finish();
            }
        });
        showDialog(dialog);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, for example by opening the settings page from the dialog's button,
        // ends the activity.
        finish();
    }

    @Override
    public int getThemeResId() {
        return R.style.ib;
    }
}
