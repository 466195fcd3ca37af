/*
 * An FAQ screen with a back-navigating toolbar. Its texts are filled with the app name, and an
 * optional button offers to lift battery optimization or open a Samsung app-optimization screen.
 * When the battery prompt applies, a click that starts the system request parks a StateListener in
 * pendingListener. onWindowFocusChanged runs it once focus returns from the settings screen, and
 * the listener hides the button and logs success only if the app is now exempt. Shows, clicks and
 * successes are logged to AnalyticsLogger and EventTracker.
 */
package com.health.lab.drink.water.tracker;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class FaqActivity extends ToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.as);
        Toolbar toolbar = (Toolbar) findViewById(R.id.ve);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The app name fills each format placeholder. For R.string.di, every literal "%%s" in the
        // raw text is replaced instead of being formatted.
        String appName = getString(R.string.ad);
        ((TextView) findViewById(R.id.ig)).setText(getString(R.string.dm, appName));
        ((TextView) findViewById(R.id.ih)).setText(getString(R.string.dn, appName));
        ((TextView) findViewById(R.id.ie)).setText(getString(R.string.di).replaceAll("%%s", appName));
        ((TextView) findViewById(R.id.q3)).setText(getString(R.string.dk, appName));
        final Button button = (Button) findViewById(R.id.j4);
        // The battery prompt takes priority. The Samsung screen is offered only when the prompt
        // does not apply, and if neither applies the button keeps its layout visibility.
        if (BatteryOptimizationUtils.shouldShowBatteryPrompt()) {
            button.setVisibility(View.VISIBLE);
            button.setText(getString(R.string.iw));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An app that is already exempt does nothing on click, and no listener is set.
                    if (!BatteryOptimizationUtils.isIgnoringBatteryOptimization()) {
                        BatteryOptimizationUtils.requestIgnoreBatteryOptimization(FaqActivity.this);
                        // Checked again once the window regains focus after the system settings screen
                        pendingListener = new StateListener() {
                            @Override
                            public void onResult(boolean isManufacturingAllowed) {
                                // The result is confirmed by checking the exemption again, since
                                // returning to the window alone does not prove the request was
                                // granted.
                                if (isManufacturingAllowed && BatteryOptimizationUtils.isIgnoringBatteryOptimization()) {
                                    button.setVisibility(View.GONE);
                                    Toast.makeText(FaqActivity.this, R.string.fg, Toast.LENGTH_SHORT).show();
                                    AnalyticsLogger.logEvent("Living_Setting_Succeed",
                                            new String[]{"Occasion", "Faq"});
                                    EventTracker.track("topic-767gp4hen",
                                            "living_guide_succeed");
                                }
                            }
                        };
                        AnalyticsLogger.logEvent("Living_Setting_Guide_Clicked",
                                new String[]{"Occasion", "Faq"});
                        EventTracker.track("topic-767gp4hen",
                                "living_guide_clicked");
                    }
                }
            });
            AnalyticsLogger.logEvent("Living_Setting_Guide_Show",
                    new String[]{"Occasion", "Faq"});
            EventTracker.track("topic-767gp4hen",
                    "living_guide_show");
        } else if (BatteryOptimizationUtils.hasSamsungOptimizationActivity()) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The flag combination reuses an existing instance of the target screen if one
                    // is already on top, instead of stacking another.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setAction("com.samsung.android.sm.ACTION_APP_OPTIMIZATION_VIEW");
                    startActivity(intent);
                    AnalyticsLogger.logEvent("Settings_FAQ_UnmonitoredApps_Btn_Clicked");
                }
            });
        }
    }

    /**
     * This is set only by the battery button and run by onWindowFocusChanged.
     */
    private StateListener pendingListener;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The listener is cleared after one call, so later focus changes do not repeat the check
        // or the toast. Focus gains with no pending request do nothing.
        if (hasFocus && pendingListener != null) {
            pendingListener.onResult(true);
            pendingListener = null;
        }
    }

    @Override
    protected void applyToolbarColor() {
        // On KitKat and later the status bar becomes translucent, so the app bar is padded down by
        // the status bar height to keep the toolbar from drawing under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucent(this);
            final AppBarLayout barLayout = (AppBarLayout) findViewById(R.id.b2);
            barLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }
}
