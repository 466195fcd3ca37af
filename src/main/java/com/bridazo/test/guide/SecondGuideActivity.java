/*
 * Second guide step; it collects the user's weight. A watcher on the EditText reparses the typed
 * number into the weight field on every change, dividing by 2.2046225 while pounds are active. The
 * kg/lb buttons rewrite the text in the new unit, which runs the watcher again. Next checks the
 * kilogram value, saves the unit and weight to DrinkSettings and opens the schedule step. Skip
 * jumps to MainActivity without saving.
 */
package com.bridazo.test.guide;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.health.lab.drink.water.tracker.R;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.guide.view.GuideBar;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.utils.EventTracker;
import com.health.lab.drink.water.tracker.DrinkSettings;
import com.health.lab.drink.water.tracker.StatusBarUtils;

public class SecondGuideActivity extends BaseActivity {
    /**
     * The chosen display unit. The watcher reads it to decide whether typed text needs converting,
     * and Next saves it as the weight unit.
     */
    boolean isKg = true;
    // Weight is always kept in kilograms
    float weight = 65;

    @Override
    protected final void setupStatusBar() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.dx));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.s, R.anim.y);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.guide_second);
        GuideHelper.addActivity(SecondGuideActivity.this);

        GuideBar bar = (GuideBar) findViewById(R.id.fe);
        bar.setState(2);
        Button nextBtn = (Button) findViewById(R.id.h_);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The range is checked in kilograms whatever unit is shown. An empty field (weight
                // 0) fails, while 1100 lb passes as about 499 kg.
                if (weight < 1 || weight > 500) {
                    Toast.makeText(SecondGuideActivity.this, getString(R.string.guide_weight_invalid), Toast.LENGTH_SHORT).show();
                } else {
                    DrinkSettings.setWeightUnit(
                            isKg ? DrinkSettings.WEIGHT_UNIT_KG : DrinkSettings.WEIGHT_UNIT_POUND);
                    DrinkSettings.setUserWeight(weight);
                    Intent intent = new Intent(SecondGuideActivity.this, ThirdGuideActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.t, R.anim.x);
                    EventTracker.logEvent("Guide_Weight_Next_Clicked");
                }
            }
        });

        final EditText weightText = (EditText) findViewById(R.id.ec);
        // Puts the cursor after any text already in the field.
        weightText.setSelection(weightText.getText().toString().length());
        weightText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                // Empty text or a leading dot sets weight to 0 instead of being parsed, so Next
                // rejects it.
                if (TextUtils.isEmpty(value) || value.startsWith(".")) {
                    weight = 0;
                } else {
                    // Pounds are converted back to kilograms
                    weight = Float.valueOf(value) / (isKg ? 1 : 2.2046225f);
                    // Keeps the cursor at the end, both after typing and after a unit button
                    // replaces the text.
                    weightText.setSelection(s.toString().length());
                }
            }
        });

        final Button kgBtn = (Button) findViewById(R.id.g1);
        final Button lbBtn = (Button) findViewById(R.id.g6);

        kgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                kgBtn.setTextColor(getResources().getColor(R.color.dx));
                kgBtn.setBackgroundResource(R.drawable.b8);
                lbBtn.setTextColor(getResources().getColor(R.color.ch));
                lbBtn.setBackgroundResource(R.drawable.bf);
                // isKg must change before setText, because setText fires afterTextChanged and the
                // watcher parses using the current unit. Example: 64.86 kg rounds to "65", which
                // the watcher reads back as exactly 65 kg.
                isKg = true;
                weightText.setText(String.valueOf(Math.round(weight)));
            }
        });

        lbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                kgBtn.setTextColor(getResources().getColor(R.color.ch));
                kgBtn.setBackgroundResource(R.drawable.b7);
                lbBtn.setTextColor(getResources().getColor(R.color.dx));
                lbBtn.setBackgroundResource(R.drawable.bg);
                isKg = false;
                // Example: 65 kg gives 143.3, shown as "143". The watcher then stores 143 /
                // 2.2046225 ≈ 64.86 kg, so each unit switch keeps only the rounded value.
                double value = weight * 2.2046225f;
                weightText.setText(String.valueOf(Math.round(value)));
            }
        });

        TextView skipBtn = (TextView) findViewById(R.id.jo);
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(SecondGuideActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                SecondGuideActivity.this.startActivity(intent);
                SecondGuideActivity.this.overridePendingTransition(R.anim.t, R.anim.x);
                // Weight and unit are not saved on skip. finishAll also closes the first step,
                // which is still on the stack.
                GuideHelper.finishAll();
                EventTracker.logEventWithParam("Guide_Skip_Clicked", "step", "weight");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GuideHelper.removeActivity(SecondGuideActivity.this);
    }
}
