/*
 * Shows the FAQ screen with a toolbar whose back arrow closes it. Where the device offers a vendor
 * app-optimization screen, a button opens that screen, then the app's permission settings, and
 * logs a click event.
 */
package com.bridazo.test.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.health.lab.drink.water.tracker.R;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.module.water.permission.PermissionManager;
import com.bridazo.test.utils.EventTracker;
import com.health.lab.drink.water.tracker.BatteryOptimizationUtils;

public class FAQActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g1_faq);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		initToolbar(toolbar);
		getActionBarCompat().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				finish();
			}
		});


		Button btn = (Button) findViewById(R.id.fa);
		// The button is hidden rather than removed, so its listener is still set below but cannot
		// be tapped when the check fails.
		if (!BatteryOptimizationUtils.hasSamsungOptimizationActivity()) {
			btn.setVisibility(View.GONE);
		}
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				Intent intent = new Intent();
				// SINGLE_TOP with CLEAR_TOP reuses a running instance of the target in its task
				// instead of stacking another copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// 执行 ACTION
				intent.setAction("com.samsung.android.sm.ACTION_APP_OPTIMIZATION_VIEW");
				startActivity(intent);
				PermissionManager.getInstance().openSettings();
				EventTracker.logEvent("Settings_FAQ_UnmonitoredApps_Btn_Clicked");
			}
		});
	}

}
