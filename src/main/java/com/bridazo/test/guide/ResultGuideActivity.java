/*
 * Final guide screen: it shows the stored daily drink target with its unit, then hands over to
 * MainActivity. It can leave by three routes: a tap on the layout, the Back key, or a 2000 ms
 * timer. Each route stops the pending timer before or during the hand-off, so MainActivity is
 * normally started only once.
 */
package com.bridazo.test.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.lab.drink.water.tracker.R;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.utils.EventTracker;
import com.health.lab.drink.water.tracker.DrinkSettings;
import com.health.lab.drink.water.tracker.StatusBarUtils;

public class ResultGuideActivity extends BaseActivity {
    /**
     * Holds only the delayed hand-off runnable. Passing null to removeCallbacksAndMessages cancels
     * it along with anything else queued here.
     */
    private Handler handler = new Handler();

    @Override
    protected final void setupStatusBar() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.dx));
    }

    @Override
    public void onBackPressed() {
        // Back does not return into the guide. It cancels the timer and goes on to MainActivity
        // like the other exits.
        handler.removeCallbacksAndMessages(null);
        Intent intent = new Intent(ResultGuideActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before teardown so the runnable cannot fire after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ao);
        ((TextView) findViewById(R.id.mh)).setText(
                DrinkSettings.formatVolumeWithUnit(this, DrinkSettings.getDrinkTarget()));
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.ie);
        // Tapping anywhere on this layout skips the remaining wait.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                handler.removeCallbacksAndMessages(null);
                Intent intent = new Intent(ResultGuideActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Move on to the main screen automatically after a short delay
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Skips the hand-off when the activity is already finishing, for example after the
                // user left by another route.
                if (isFinishing()) return;
                Intent intent = new Intent(ResultGuideActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        }, 2000);

        EventTracker.logEvent("Guide_TargetPage_Viewed");
    }
}
