/*
 * A dialog for setting the daily drink target with a slider. In ml mode, progress p stands for 800
 * + 50p ml, so 0 to 74 covers 800 to 4500. In the other unit, the slider holds the value itself
 * from 27 to 152. The value text follows the slider, and a marker above the track shows the
 * default target. A reset icon moves the slider to the default. Save writes the target to
 * DrinkSettings, marks it customized when it differs from the default, and calls the listener.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.warkiz.widget.IndicatorSeekBar;

public class WaterGoalDialog extends BaseDialog {

    public interface OnGoalSaveListener {
        void onSave();
    }

    private Context context;

    private IndicatorSeekBar goalSlider;
    private OnGoalSaveListener saveListener;

    private TextView unitText;
    private TextView valueText;
    private int unitSystem;

    /**
     * Set by the slider listener, but the save handler recomputes it from the slider before
     * storing.
     */
    private float selectedValue;

    public WaterGoalDialog(Context context, OnGoalSaveListener listener) {
        super(context);
        saveListener = listener;
        this.context = context;
        // Touching outside does not close the dialog; the cancel and save buttons do.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bo);
        getWindow().setBackgroundDrawable(new BitmapDrawable());

        this.goalSlider = (IndicatorSeekBar) findViewById(R.id.hn);
        this.valueText = (TextView) findViewById(R.id.hp);
        this.unitText = (TextView) findViewById(R.id.ho);

        this.unitSystem = DrinkSettings.getVolumeUnit();

        this.valueText.setText(DrinkSettings.formatVolumeNumber(DrinkSettings.getDrinkTarget()));
        this.unitText.setText(DrinkSettings.getVolumeUnitLabel(this.context));

        if (this.unitSystem == DrinkSettings.VOLUME_UNIT_ML) {
            this.goalSlider.setMin(0.0f);
            this.goalSlider.setMax(74.0f);
            // The inverse of the progress mapping: a target of 2000 gives (2000 - 800) / 50 = 24.
            this.goalSlider.setProgress(((float) (DrinkSettings.getDrinkTarget() - 800.0f)) / ((float) 50));
        } else {
            this.goalSlider.setMin(27.0f);
            this.goalSlider.setMax(152.0f);
            // In the non-ml unit the slider position is toVolumeUnit(target), expected within 27
            // to 152.
            this.goalSlider.setProgress(DrinkSettings.toVolumeUnit(DrinkSettings.getDrinkTarget()));
        }

        this.goalSlider.setOnSeekChangeListener(new IndicatorSeekBar.b() {
            @Override
            public void m(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                if (WaterGoalDialog.this.unitSystem == DrinkSettings.VOLUME_UNIT_ML) {
                    // For example, progress 24 gives 24 * 50 + 800 = 2000 ml, and the text shows
                    // that value through toVolumeUnit, rounded.
                    WaterGoalDialog.this.selectedValue = (float) Math.round((progress * 50) + 800);
                    WaterGoalDialog.this.valueText.setText(String.valueOf(Math.round(DrinkSettings.toVolumeUnit(WaterGoalDialog.this.selectedValue))));
                } else {
                    // The integer progress is used directly, so any fractional part of the slider
                    // position is dropped here.
                    WaterGoalDialog.this.selectedValue = (float) progress;
                    WaterGoalDialog.this.valueText.setText(String.valueOf(Math.round(DrinkSettings.toVolumeUnit(WaterGoalDialog.this.selectedValue / 0.0341647f))));
                }
                WaterGoalDialog.this.unitText.setText(DrinkSettings.getVolumeUnitLabel(WaterGoalDialog.this.context));
            }

            // The slider's other callbacks need no handling.
            @Override
            public void m(IndicatorSeekBar seekBar) {
            }

            @Override
            public void m(IndicatorSeekBar seekBar, int progress) {
            }

            @Override
            public void m(IndicatorSeekBar seekBar, int progress, String tickBelowText, boolean fromUserTouch) {
            }
        });

        // Place the default-goal marker and its label above the slider position of the default target
        this.goalSlider.post(new Runnable() {
            @Override
            public void run() {
                float ticksWidth;
                // Runs from post so the slider has been laid out and getWidth is measured.
                float currentValue = DrinkSettings.getDefaultDrinkTarget();
                float iconWidth = DimenUtils.dpToPx(1);
                float positionIntake = ((float) goalSlider.getPaddingLeft()) - iconWidth;
                if (unitSystem == DrinkSettings.VOLUME_UNIT_ML) {
                    // The default's fraction of the track between the paddings. For example, a
                    // default of 2500 ml gives (2500 - 800) / 3700 ≈ 0.46 of that width.
                    ticksWidth = (((float) (goalSlider.getWidth() - goalSlider.getPaddingLeft()) - goalSlider.getPaddingRight()) * ((currentValue - 800.0f) / 3700.0f));
                } else {
                    ticksWidth = (((float) (goalSlider.getWidth() - goalSlider.getPaddingLeft()) - goalSlider.getPaddingRight()) * ((((float) Math.round(DrinkSettings.toVolumeUnit(currentValue))) - 27.0f) / 125.0f));
                }
                // The offset is clamped at the track start, shifted by the left padding minus 1
                // dp, then capped 1 dp before the track end.
                if (ticksWidth < 0.0f) {
                    ticksWidth = 0.0f;
                }
                ticksWidth += positionIntake;
                if (ticksWidth > ((float) (goalSlider.getWidth() - goalSlider.getPaddingRight())) - iconWidth) {
                    ticksWidth = ((float) (goalSlider.getWidth() - goalSlider.getPaddingRight())) - iconWidth;
                }
                ImageView targetCup = (ImageView) findViewById(R.id.hk);
                targetCup.setTranslationX(ticksWidth);
                targetCup.setVisibility(View.VISIBLE);
                TextView targetTip = (TextView) findViewById(R.id.hl);
                // The label is centred on the marker, then clamped so it starts no earlier than
                // the track and its right edge stays within the track end.
                float offset = ticksWidth - (((float) targetTip.getWidth()) / 2.0f) + iconWidth;
                if (offset < positionIntake) {
                    offset = positionIntake;
                }
                targetTip.setTranslationX(offset > (((float) goalSlider.getWidth()) - goalSlider.getPaddingRight()) - ((float) targetTip.getWidth()) + iconWidth
                        ? (((float) goalSlider.getWidth()) - goalSlider.getPaddingRight()) - ((float) targetTip.getWidth()) + iconWidth : offset);
                targetTip.setVisibility(View.VISIBLE);
            }
        });

        ((ImageView) findViewById(R.id.hm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float currentValue = DrinkSettings.getDefaultDrinkTarget();
                if (unitSystem == DrinkSettings.VOLUME_UNIT_ML) {
                    // Moves the slider to the default's position and sets the texts straight from
                    // the default value.
                    goalSlider.setProgress((currentValue - 800.0f) / 50.0f);
                }
                else {
                    goalSlider.setProgress(DrinkSettings.toVolumeUnit(currentValue));
                }
                valueText.setText(DrinkSettings.formatVolumeNumber(currentValue));
                unitText.setText(DrinkSettings.getVolumeUnitLabel(context));
            }
        });
        ((Button) findViewById(R.id.dp)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((Button) findViewById(R.id.oe)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unitSystem == DrinkSettings.VOLUME_UNIT_ML) {
                    // If the slider sits exactly at the default's fractional position, the float
                    // progress is kept so the exact default is saved. For example, a default of
                    // 2030 gives position 24.6 and saves 2030, not 2000. Any other position uses
                    // the integer step.
                    if (goalSlider.getProgressFloat() == (DrinkSettings.getDefaultDrinkTarget() - 800.0f) / ((float) 50)) {
                        selectedValue = (float) Math.round((goalSlider.getProgressFloat() * ((float) 50)) + 800.0f);
                    } else {
                        selectedValue = (float) Math.round((goalSlider.getProgress() * 50) + 800);
                    }
                    DrinkSettings.setDrinkTarget(selectedValue);
                    // Marked customized only when the rounded saved value differs from the rounded
                    // default.
                    if (Math.round(selectedValue) != Math.round(DrinkSettings.getDefaultDrinkTarget())) {
                        DrinkSettings.markDrinkTargetCustomized();
                    }
                } else {
                    selectedValue = goalSlider.getProgressFloat();
                    // The float progress is converted with flOzToMl before storing, and the same
                    // converted value is compared with the rounded default.
                    DrinkSettings.setDrinkTarget(DrinkSettings.flOzToMl(selectedValue));
                    if (DrinkSettings.flOzToMl(selectedValue) != Math.round(DrinkSettings.getDefaultDrinkTarget())) {
                        DrinkSettings.markDrinkTargetCustomized();
                    }
                }
                // The listener runs before dismiss, and the analytics events are logged after.
                saveListener.onSave();
                dismiss();
                AnalyticsLogger.logEvent("Drink_Target_Setting_Alert_Save_Clicked");
                AnalyticsLogger.logEvent("Setting_Intakegoal_Change", new String[]{"intake's gender", DrinkSettings.getGender() == DrinkSettings.GENDER_MALE ? "male" : "female"});
            }
        });
        AnalyticsLogger.logEvent("Drink_Target_Setting_Alert_Viewed");
    }
}
