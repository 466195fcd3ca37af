package com.health.lab.drink.water.tracker;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

public class GoalReachedDialog extends AlertDialog {
    public GoalReachedDialog(ToolbarActivity context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bw);
        // Only the buttons close the dialog on touch, so it cannot be dismissed by tapping
        // outside.
        setCanceledOnTouchOutside(false);
        // A BitmapDrawable without a bitmap draws nothing, which leaves the window background
        // transparent around the layout.
        getWindow().setBackgroundDrawable(new BitmapDrawable());

        findViewById(R.id.yf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //opens further reminder
                DrinkSettings.setFurtherReminderEnabled(true);
                dismiss();
                AnalyticsLogger.logEvent("FurtherReminder_Alert_Yes_Clicked");
            }
        });
        findViewById(R.id.o3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrinkSettings.setFurtherReminderEnabled(false);
                dismiss();
                AnalyticsLogger.logEvent("FurtherReminder_Alert_No_Clicked");
            }
        });
        //remembers that the user has been asked about the further reminder
        DrinkSettings.setHasCheckedFurtherRemind(true);
        AnalyticsLogger.logEvent("FurtherReminder_Alert_Viewed");
    }
}
