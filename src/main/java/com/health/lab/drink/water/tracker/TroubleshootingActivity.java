/*
 * Guides the user to exempt the app from battery optimization. If the exemption is missing, a
 * click on the set button starts the request and stores a pending listener. The next time the
 * window regains focus, the listener checks the exemption again. If it is granted, the listener
 * shows a toast, logs success and finishes the activity one second later. Showing, clicking and
 * success are each logged to both AnalyticsLogger and EventTracker.
 */
package com.health.lab.drink.water.tracker;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class TroubleshootingActivity extends BaseActivity {

    /**
     * This is non-null only while a request is outstanding. onWindowFocusChanged runs it at most
     * once and then clears it.
     */
    private StateListener pendingResultListener;
    /**
     * Created with the activity, so it posts to the main thread's looper.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b6);

        Toolbar toolbar = (Toolbar) findViewById(R.id.ve);
        setupToolbar(toolbar);

        getActionBarCompat().setDisplayShowTitleEnabled(false);
        getActionBarCompat().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.gb)).setText(getString(R.string.ia));

        Button btnSet = (Button) findViewById(R.id.ra);
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the exemption is already granted, the click does nothing.
                if (!BatteryOptimizationUtils.isIgnoringBatteryOptimization()) {
                    BatteryOptimizationUtils.requestIgnoreBatteryOptimization(TroubleshootingActivity.this);
                    // Assigned after the request call. Focus changes arrive later through the main
                    // thread, so the listener is already in place when they do.
                    pendingResultListener = new StateListener() {
                        @Override
                        public void onResult(boolean succeed) {
                            // succeed is always true here, so the real decision is the fresh
                            // isIgnoringBatteryOptimization query. A declined request ends with no
                            // toast and no finish.
                            if(succeed && BatteryOptimizationUtils.isIgnoringBatteryOptimization()) {
                                Toast.makeText(TroubleshootingActivity.this, R.string.fg, Toast.LENGTH_SHORT).show();
                                AnalyticsLogger.logEvent("Living_Setting_Succeed", "Occasion", "Troubleshooting");
                                EventTracker.logEvent("topic-767gp4hen", "living_guide_succeed");

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1000);
                            }
                        }
                    };

                    AnalyticsLogger.logEvent("Living_Setting_Guide_Clicked", "Occasion", "Troubleshooting");
                    EventTracker.logEvent("topic-767gp4hen", "living_guide_clicked");
                }
            }
        });

        AnalyticsLogger.logEvent("Living_Setting_Guide_Show", "Occasion", "Troubleshooting");
        EventTracker.logEvent("topic-767gp4hen", "living_guide_show");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Check the pending request once the window has focus again
        if(hasFocus && pendingResultListener != null) {
            // The listener is cleared whether or not the exemption was granted, so after a
            // declined request the user must click again to retry.
            pendingResultListener.onResult(true);
            pendingResultListener = null;
        }
    }

    @Override
    protected void applyToolbarColor() {
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatusBar(this);
            AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.b2);
            appBarLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }
}
