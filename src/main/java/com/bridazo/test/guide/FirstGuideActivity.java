/*
 * First step of the onboarding guide: the user picks a gender, which is held in a field and
 * written to DrinkSettings only when Next opens the weight step. Each guide step registers itself
 * with GuideHelper in onCreate and unregisters in onDestroy, so GuideHelper.finishAll can close
 * all the registered steps together when the user skips or exits. Skip goes straight to
 * MainActivity without saving anything. Back needs a second press within three seconds to leave.
 */
package com.bridazo.test.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.health.lab.drink.water.tracker.R;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.guide.view.GuideBar;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.utils.EventTracker;
import com.health.lab.drink.water.tracker.DrinkSettings;
import com.health.lab.drink.water.tracker.StatusBarUtils;

public class FirstGuideActivity extends BaseActivity {
    // 201 = male, 200 = female
    int gender = 201;
    private Handler handler = new Handler();
    /**
     * True during the three-second window after the first Back press; the delayed runnable posted
     * on handler resets it.
     */
    private boolean exitPending;

    @Override
    protected final void setupStatusBar() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.dx));
    }

    @Override
    public void onBackPressed() {
        // A second press inside the window lets the system finish this activity, then closes every
        // other registered guide step as well.
        if (exitPending) {
            super.onBackPressed();
            GuideHelper.finishAll();
        } else {
            Toast.makeText(this, getString(R.string.dv), Toast.LENGTH_SHORT).show();
            exitPending = true;
            // After 3000 ms the flag clears. A press 3.5 s after the first one therefore only
            // shows the toast again and restarts the window.
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    exitPending = false;
                }
            }, 3000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.guide_first);
        GuideHelper.addActivity(FirstGuideActivity.this);

        GuideBar bar = new GuideBar(this);
        bar.setState(1);
        final Button button = (Button) findViewById(R.id.eo);
        final Button button1 = (Button) findViewById(R.id.en);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The two click handlers mirror each other. The chosen button gets the selected
                // background and text in the status bar colour, and the other button gets the
                // unselected look.
                gender = 201;
                button.setBackgroundResource(R.drawable.az);
                button.setTextColor(getResources().getColor(R.color.dx));
                button1.setBackgroundResource(R.drawable.ax);
                button1.setTextColor(getResources().getColor(R.color.ch));
                EventTracker.logEventWithParam("Guide_Gender_Clicked", "gender", "male");
            }
        });

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                gender = 200;
                button.setBackgroundResource(R.drawable.ax);
                button.setTextColor(getResources().getColor(R.color.ch));
                button1.setBackgroundResource(R.drawable.az);
                button1.setTextColor(getResources().getColor(R.color.dx));
                EventTracker.logEventWithParam("Guide_Gender_Clicked", "gender", "female");
            }
        });

        TextView skipBtn = (TextView) findViewById(R.id.jo);
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(FirstGuideActivity.this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task: activities
                // above it are removed and the intent goes to the existing instance, so no second
                // copy starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                FirstGuideActivity.this.startActivity(intent);
                FirstGuideActivity.this.overridePendingTransition(R.anim.t, R.anim.x);
                // Skipping here leaves the gender unsaved, because only the Next handler writes it
                // to DrinkSettings.
                GuideHelper.finishAll();
                EventTracker.logEventWithParam("Guide_Skip_Clicked", "step", "gender");
            }
        });

        Button nextBtn = (Button) findViewById(R.id.h_);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The gender is saved before the next step starts. This activity is not finished,
                // so Back from the weight step returns here.
                DrinkSettings.setGender(gender);
                Intent intent = new Intent(FirstGuideActivity.this, SecondGuideActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.t, R.anim.x);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GuideHelper.removeActivity(FirstGuideActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.logEvent("Guide_FirstPage_Viewed");
    }
}
