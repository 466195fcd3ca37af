/*
 * Lets the user see and change their data-consent choice through a switch that mirrors
 * GdprManager.isAgreed on every resume. Tapping the row while the switch is on opens the consent
 * dialog, whose two callbacks set the switch and a flag. Tapping it while off turns the switch on
 * and records agreement directly.
 */
package com.bridazo.test.module.gdpr.setting;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.health.lab.drink.water.tracker.R;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.module.gdpr.GdprManager;

public class GDPRSettingActivity extends BaseActivity {
	private CompoundButton consentSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g1_gdpr_setting);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.dx));
		toolbar.setTitle(getString(R.string.f4));

		Drawable mNavigationIcon = VectorDrawableCompat.create(getResources(), R.drawable.dg, null);
		// The navigation icon is tinted with the title's color. SRC_ATOP keeps the icon's shape
		// and replaces its color.
		mNavigationIcon.setColorFilter(ContextCompat.getColor(this, R.color.dx), PorterDuff.Mode.SRC_ATOP);
		toolbar.setNavigationIcon(mNavigationIcon);

			initToolbar(toolbar);
		getActionBarCompat().setDisplayHomeAsUpEnabled(true);

		((TextView) findViewById(R.id.as)).setText(getString(R.string.cm, getString(R.string.a7)));
		consentSwitch = (CompoundButton) findViewById(R.id.kn);
		findViewById(R.id.ic).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if (consentSwitch.isChecked()) {
					// The dialog gets the same string resource that the privacy policy screen
					// loads as its page.
					GdprManager.showDialog(GDPRSettingActivity.this

							, com.ihs.app.framework.b_2.a_2.AGREE_STYLE, getString(R.string.e8), new com.ihs.app.framework.b_2.c() {
								@Override
								public final void a() {
									net.appcloudbox.a_2.a_3.a().d_3 = true;
									consentSwitch.setChecked(true);
								}

								@Override
								public final void b() {
									net.appcloudbox.a_2.a_3.a().d_3 = false;
									// This callback also sends the whole task to the background,
									// not only this screen.
									moveTaskToBack(true);
									consentSwitch.setChecked(false);
								}
							});
				} else {
					// This branch stores agreement through GdprManager.setAgreed. The dialog
					// callbacks above set the flag directly instead.
					consentSwitch.setChecked(true);
					GdprManager.setAgreed(true);
				}
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading on every resume keeps the switch in step with the stored choice, even if it
		// changed while this screen was away.
		consentSwitch.setChecked(GdprManager.isAgreed());
	}
}
