package com.bridazo.test.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.health.lab.drink.water.tracker.GuideActivity;
import com.health.lab.drink.water.tracker.HomeActivity2;
import com.health.lab.drink.water.tracker.PrefStore;

/**
 * The launcher, and the way back in for every reminder and notification click. Until the main
 * screen has been shown once (it clears PREF_KEY_IS_MAIN_FIRST_SHOWN, and every way out of the
 * guide leads there) it opens the first-run guide. Otherwise it opens the main screen with the
 * caller's extras, the start source (the splash itself when the caller gave none) and the request
 * for the splash interstitial, which the main screen checks against its ad settings. It shows
 * nothing itself: the main screen covers the start with its own splash image.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent;
        PrefStore mainPrefs = PrefStore.getInstance(this, "health_main");
        if (mainPrefs.getBoolean("PREF_KEY_IS_MAIN_FIRST_SHOWN", true)) {
            intent = new Intent(this, GuideActivity.class);
        } else {
            intent = new Intent(this, HomeActivity2.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            if (TextUtils.isEmpty(intent.getStringExtra("EXTRA_KEY_START_FROM"))) {
                intent.putExtra("EXTRA_KEY_START_FROM", "EXTRA_VALUE_START_FROM_SPLASH");
            }
            intent.putExtra("EXTRA_KEY_TRY_TO_SHOW_SPLASH_INTERSTITIAL_AD", true);
            // A running main screen is brought forward and gets the extras through onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startActivity(intent);
        finish();
    }
}
