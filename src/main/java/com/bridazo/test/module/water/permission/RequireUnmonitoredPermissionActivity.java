package com.bridazo.test.module.water.permission;

import android.content.DialogInterface;
import android.os.Bundle;

import com.health.lab.drink.water.tracker.R;
import com.bridazo.test.BaseThemeActivity;
import com.health.lab.drink.water.tracker.UnmonitoredAlertDialog;

/**
 * Host that exists only to show the unmonitored-apps alert (UnmonitoredAlertDialog). The activity
 * closes as soon as the dialog is dismissed or the activity stops.
 */
public class RequireUnmonitoredPermissionActivity extends BaseThemeActivity {
    @Override
    protected final int getThemeResource() {
        return R.style.i6;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnmonitoredAlertDialog alertDialog = new UnmonitoredAlertDialog(this, false);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                RequireUnmonitoredPermissionActivity.this.finish();
            }
        });
        showDialog(alertDialog);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop keeps this empty host out of the back stack once the user leaves.
        finish();
    }
}
