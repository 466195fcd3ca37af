/*
 * A dialog asking whether to keep further reminders. Its two buttons store true or false through
 * DrinkSettings.setFurtherReminderEnabled, dismiss the dialog and log the choice. onCreate marks
 * the question as checked as soon as it is shown, so hasCheckedFurtherRemind becomes true even if
 * the dialog is closed another way, such as the back key. Touches outside do not cancel it.
 */
package com.health.lab.drink.water.tracker;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

public class FurtherReminderDialog extends AlertDialog {

    public FurtherReminderDialog(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bw);
        setCanceledOnTouchOutside(false);
        // An empty BitmapDrawable draws nothing, so the dialog window adds no frame of its own
        // behind the layout.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        findViewById(R.id.yf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrinkSettings.setFurtherReminderEnabled(true);
                FurtherReminderDialog.this.dismiss();
                AnalyticsLogger.logEvent("FurtherReminder_Alert_Yes_Clicked");
            }
        });
        findViewById(R.id.o3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrinkSettings.setFurtherReminderEnabled(false);
                FurtherReminderDialog.this.dismiss();
                AnalyticsLogger.logEvent("FurtherReminder_Alert_No_Clicked");
            }
        });

        DrinkSettings.setHasCheckedFurtherRemind(true);
        AnalyticsLogger.logEvent("FurtherReminder_Alert_Viewed");
    }
}
