/*
 * Fills the app name into four FAQ messages and offers a button that opens a vendor
 * app-optimization screen through an action intent. The button is hidden unless
 * BatteryOptimizationUtils.hasSamsungOptimizationActivity() reports that the screen exists. A
 * click launches the screen and then logs an analytics event.
 */
package com.health.lab.drink.water.tracker;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class UnmonitoredAppsFaqActivity extends BaseActivity {
    /**
     * On API 19 and later the status bar turns translucent and the top container is padded by its
     * height, so the layout must already be set.
     */
    @Override
    protected void applyToolbarColor() {
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatusBar(this);

            ViewGroup group = (ViewGroup) findViewById(R.id.f2);
            group.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.at);

        Toolbar toolbar = (Toolbar) findViewById(R.id.ve);
        setupToolbar(toolbar);
        getToolbarActionBar().setDisplayHomeAsUpEnabled(true);
        getToolbarActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.et, null));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Three texts use getString format arguments. The di text instead gets its literal "%%s"
        // replaced through replaceAll, so that resource must contain "%%s" rather than a format
        // specifier.
        String appName = getString(R.string.ad);
        ((TextView) findViewById(R.id.ig)).setText(getString(R.string.dm, appName));
        ((TextView) findViewById(R.id.ih)).setText(getString(R.string.dn, appName));
        ((TextView) findViewById(R.id.ie)).setText(getString(R.string.di).replaceAll("%%s", appName));
        ((TextView) findViewById(R.id.msg_ie_samsung)).setText(getString(R.string.dk, appName));

        Button otherApps = (Button) findViewById(R.id.j4);
        // GONE also frees the button's space. The listener below is still attached, but it cannot
        // be clicked while the button is hidden.
        if (!BatteryOptimizationUtils.hasSamsungOptimizationActivity()) {
            otherApps.setVisibility(View.GONE);
        }

        otherApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // CLEAR_TOP with SINGLE_TOP reuses an instance of the target already at the top
                // instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setAction("com.samsung.android.sm.ACTION_APP_OPTIMIZATION_VIEW");
                // If no activity handles the action, startActivity throws and the event below is
                // not logged.
                startActivity(intent);
                Analytics.logEvent("Settings_FAQ_UnmonitoredApps_Btn_Clicked");
            }
        });
    }
}
