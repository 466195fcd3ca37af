/*
 * A non-cancelable dialog that explains the app is not being monitored and offers a button to open
 * a system app-optimization screen. shutOff picks between two wordings and is reported in the
 * click event as "shut_off" or "first_exit". Only the close button dismisses it.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class UnmonitoredAlertDialog extends BaseDialog {

    private Context context;
    private boolean shutOff;

    public UnmonitoredAlertDialog(Context context, boolean shutOff) {
        super(context);
        this.context = context;
        this.shutOff = shutOff;
        this.setCanceledOnTouchOutside(false);
        // Back and outside touches are ignored, so the close button is the only way to dismiss.
        this.setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c4);
        findViewById(R.id.eb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // shutOff replaces the layout's title and uses a different body string. Both bodies take
        // the same string resource as a format argument.
        if (shutOff) {
            TextView tvTitle = ((TextView) findViewById(R.id.uw));
            TextView tvBody = (TextView) findViewById(R.id.uu);
            tvTitle.setText(R.string.mx);
            tvBody.setText(context.getString(R.string.mw, context.getString(R.string.ad)));
        } else {
            ((TextView) findViewById(R.id.uu)).setText(context.getString(R.string.hh, context.getString(R.string.ad)));
        }
        findViewById(R.id.sl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // NEW_TASK is needed because the activity is started from the application context
                // rather than an Activity. Tapping the button does not dismiss the dialog.
                intent.addFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction("com.samsung.android.sm.ACTION_APP_OPTIMIZATION_VIEW");
                AppContext.getContext().startActivity(intent);
                EventTracker.track("topic-75lzglg6o", "unmonitorapp_alert_click");
                AnalyticsLogger.logEvent("UnmonitoredApps_Alert_Btn_Clicked",
                        new String[] {"from", shutOff ? "shut_off" : "first_exit"});
            }
        });
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        EventTracker.track("topic-75lzglg6o", "unmonitorapp_alert_show");
    }
}
