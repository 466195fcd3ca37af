package com.health.lab.drink.water.tracker;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.view.LottieView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Full-screen guide asking the user to exempt the app from battery optimization. Closing it,
 * pressing back twice, or being granted the exemption all move on through
 * openNextScreen.
 */
public class MainActivity extends BaseActivity {

	private boolean	backPressed;
	private List<StateListener> focusActions = new ArrayList<>();
	/**
	 * Opens MainActivity in test mode and HomeActivity2 otherwise, passing on the start
	 * source and backup account extras from the launching intent. It then finishes this screen so
	 * back cannot return to it.
	 */
	private void openNextScreen() {
		Intent intent = new Intent(MainActivity.this, AppSettings.isTestMode() ? MainActivity.class : HomeActivity2.class);
		// CLEAR_TOP with SINGLE_TOP reuses an instance of the target already in the task instead
		// of stacking a new one. Test mode opens a new guide, since this one finishes below.
		if (!AppSettings.isTestMode()) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		intent.putExtra("EXTRA_KEY_START_FROM", getIntent().getStringExtra("EXTRA_KEY_START_FROM"));
		intent.putExtra("EXTRA_USER_BACKUP_DATA_ACCOUNT",
				(Parcelable) getIntent().getParcelableExtra("EXTRA_USER_BACKUP_DATA_ACCOUNT"));
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_);

		ImageView ivClose = (ImageView) findViewById(R.id.ef);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openNextScreen();
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.v4);
		tvTitle.setText(RemoteConfig2.getString("topic-767gp4hen", "guide_title", getString(R.string.iv)));

		TextView tvDesc = (TextView) findViewById(R.id.gb);
		tvDesc.setText(RemoteConfig2.getString("topic-767gp4hen",
				"guide_fullscreen_text",
				getString(R.string.is)));

		final LottieView lottieView = (LottieView) findViewById(R.id.mr);
		lottieView.setAnimationAssets("lottie/notification_drop_big.json", "lottie/images");
		lottieView.getLottieAnimationView().useHardwareAcceleration();
		// Queued rather than played at once, so the animation starts only when the window first
		// gains focus. It plays, then once more 1000 ms after it ends. Clearing the listener
		// before the replay stops it from looping.
		focusActions.add(new StateListener() {
			@Override
			public void onResult(boolean success) {
				if (success) {
					lottieView.playAnimation(false);
					lottieView.setListener(new LottieView.AnimationEndListener() {
						@Override
						public void onAnimationEnd() {
							lottieView.setListener(null);
							lottieView.postDelayed(new Runnable() {
								@Override
								public void run() {
									lottieView.playAnimation(false);
								}
							}, 1000);
						}
					});
				}
			}
		});

		Button btSubmit = (Button) findViewById(R.id.ay);
		btSubmit.setText(RemoteConfig2.getString("topic-767gp4hen",
				"guide_button",
				getString(R.string.aa)));
		btSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the exemption is already granted, tapping does nothing.
				if (!BatteryOptimizationUtils.isIgnoringBatteryOptimization()) {
					BatteryOptimizationUtils.requestIgnoreBatteryOptimization(MainActivity.this);
					// Checked again once the user comes back to this screen
					focusActions.add(new StateListener() {
						@Override
						public void onResult(boolean success) {
							// This listener is discarded after its first run even if the exemption
							// is still missing, so the user has to tap again.
							if (success && BatteryOptimizationUtils.isIgnoringBatteryOptimization()) {
								openNextScreen();
								EventTracker.track("topic-767gp4hen", "living_guide_full_succeed");
								EventTracker.track("topic-767gp4hen", "living_guide_succeed");
								AnalyticsLogger.logEvent("Living_Setting_Succeed", new String[] {"Occasion", "AppFirstOpen"});
							}
						}
					});
					EventTracker.track("topic-767gp4hen", "living_guide_full_clicked");
					EventTracker.track("topic-767gp4hen", "living_guide_clicked");
					AnalyticsLogger.logEvent("Living_Setting_Guide_Clicked", new String[] {"Occasion", "AppFirstOpen"});
				}
			}
		});

		// Runs each time this activity is created, so the prompt count goes up on every creation.
		BatteryOptimizationUtils.incrementBatteryPromptCount();
		BatteryOptimizationUtils.setUpgradeUserRequestFlag(false);
		EventTracker.track("topic-767gp4hen", "living_guide_full_show");
		EventTracker.track("topic-767gp4hen", "living_guide_show");
		AnalyticsLogger.logEvent("Living_Setting_Guide_Show", new String[] {"Occasion", "AppFirstOpen"});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back has to be pressed twice within three seconds to leave
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backPressed) {
				openNextScreen();
			} else {
				backPressed = true;
				Toast.makeText(getApplicationContext(), R.string.ky, Toast.LENGTH_SHORT).show();
				// The flag clears after 3000 ms, so a second press after that only shows the toast
				// again.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						backPressed = false;
					}
				}, 3000);
			}
			// Consumes the back key, so the default finish never runs from here.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Pending actions run once when the window gains focus
		if (hasFocus && focusActions != null) {
			// Each listener is removed right after it runs. A listener that added to focusActions
			// during onResult would break this iteration.
			for (Iterator<StateListener> it = focusActions.iterator(); it.hasNext(); ) {
				it.next().onResult(true);
				it.remove();
			}
		}
	}

	@Override
	protected void applyToolbarColor() {
		// On KitKat and later the status bar is translucent, and the title row is pushed below it.
		// Light status bar icons need M. Below M, StatusBarUtils.setStatusBarAlpha is called with
		// 0x2c instead.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
			StatusBarUtils.setTranslucentStatusBar(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			} else {
				StatusBarUtils.setStatusBarAlpha(this, 0x2c);
			}
			ConstraintLayout clTitle = (ConstraintLayout) findViewById(R.id.f2);
			// Adds to the existing top padding, so running this twice would add the status bar
			// height twice.
			clTitle.setPadding(clTitle.getPaddingLeft(), clTitle.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this), clTitle.getPaddingRight(), clTitle.getPaddingBottom());
		}
	}
}
