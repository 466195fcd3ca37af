/*
 * Collects the user's height and current weight on the first page of a two-page ViewPager, and a
 * target weight on the second page. Accepted values are written to DrinkSettings and WeightUtils.
 * onCreate inflates both pages, then setupHeightPage wires the first page's inputs and unit
 * switches, and initWeightPage wires the second page. Text watchers keep the float fields
 * heightCm, currentWeight and targetWeight, held in centimetres and kilograms, in step with
 * whatever unit is on screen. The first page's next button validates and saves height and weight,
 * records a weight entry, refreshes the BMI display and moves to page two. The second page's
 * button saves the target, replaces stored weight records with a single entry and closes the
 * activity.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.design.widget.AppBarLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.module.weight.data.bean.WeightRecord;

import java.util.ArrayList;
import java.util.List;

public class WeightHeightActivity extends ToolbarActivity {

    /**
     * Index 0 is the height and current-weight page and index 1 is the target page. The setup
     * methods, the adapter, onBackPressed and onDestroy all rely on this order, which is set in
     * onCreate.
     */
    private List<View> pages;

    /**
     * Holds the open unit popup, if any. showUnitPopup dismisses any earlier popup before creating
     * a new one, and both option clicks dismiss it and set this to null.
     */
    private PopupWindow unitPopup;

    private ViewPager pager;
    /**
     * The constraint layout on the first page, passed to Group.updatePreLayout whenever the unit
     * groups change visibility.
     */
    private ConstraintLayout pageLayout;

    /**
     * metricGroup holds the centimetre field and imperialGroup holds the feet and inches fields.
     * Whenever the code sets them, one is VISIBLE and the other INVISIBLE, so the hidden group
     * keeps its layout space.
     */
    private Group metricGroup, imperialGroup;

    // Height unit: 106 = cm, 107 = ft/in. Weight unit: 102 = kg, 103 = lb.
    private int heightUnit, weightUnit;

    /**
     * unitLabel shows the weight unit next to the current weight on page one. secondUnitLabel does
     * the same for the target weight on page two, and the bmi views all live on page two.
     */
    private TextView unitLabel, secondUnitLabel, bmiValue, bmiCategory, bmiAdvice;

    /**
     * secondWeightInput holds the current weight on page one. weightInput holds the target weight
     * on page two.
     */
    private EditText heightCmInput, heightFtInput, inchesInput, weightInput, secondWeightInput;
    private ImageView bmiIcon;

    /**
     * heightCm is always in centimetres, and currentWeight and targetWeight are always in
     * kilograms. Pound entries are converted through DrinkSettings before being stored here.
     */
    private float heightCm, currentWeight, targetWeight;

    /**
     * Set to true only by the first page's next button. The page-selected listener reads them to
     * choose the analytics label for the final page.
     */
    private boolean heightChanged, weightChanged;

    /**
     * Must run after setupHeightPage, because updateBmi reads heightCm, currentWeight and
     * weightUnit, which that method loads.
     */
    private void initWeightPage() {
        View weightPage = pages.get(1);

        bmiIcon = weightPage.findViewById(R.id.ww);
        bmiValue = weightPage.findViewById(R.id.cv);
        bmiAdvice = weightPage.findViewById(R.id.cq);
        bmiCategory = weightPage.findViewById(R.id.cu);

        secondUnitLabel = weightPage.findViewById(R.id.um);
        weightInput = weightPage.findViewById(R.id.ul);
        // Called only after the page-two views are found, because updateBmi writes into them. It
        // runs before the watcher below is attached, so this first fill does not go through the
        // watcher.
        updateBmi();
        // Clears FLAG_ALT_FOCUSABLE_IM on focus so the soft keyboard can interact with this field.
        // Every input on both pages uses the same listener.
        weightInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        });
        weightInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s. Empty text leaves targetWeight at its previous
                // value.
                String weightText = weightInput.getText().toString();
                if (!TextUtils.isEmpty(weightText)) {
                    // In kilograms the text may be decimal and is parsed and passed through
                    // roundOneDecimal. Text that NumberValidator rejects is ignored.
                    if (weightUnit == DrinkSettings.WEIGHT_UNIT_KG) {
                        if (NumberValidator.isNumeric(weightText)) {
                            targetWeight = IntakeUtils.roundOneDecimal(Float.parseFloat(weightText));
                        }
                    } else if (DrinkSettings.kgToPounds(targetWeight) != Integer.valueOf(weightText)) {
                        targetWeight = DrinkSettings.poundsToKg(Integer.valueOf(weightText));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        Button finishButton = weightPage.findViewById(R.id.oe);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is checked again because the watcher leaves targetWeight unchanged
                // for empty or non-numeric input, so the field alone cannot be trusted to match
                // it.
                String weightText = weightInput.getText().toString();
                if (TextUtils.isEmpty(weightText) || !NumberValidator.isNumeric(weightText)) {
                    Toast.makeText(WeightHeightActivity.this, getString(R.string.l5), Toast.LENGTH_SHORT).show();
                    return;
                }
                // targetWeight is in kilograms here; values outside 1..400 are rejected with the
                // same message as empty or non-numeric text.
                if (targetWeight < 1 || 400 < targetWeight) {
                    Toast.makeText(WeightHeightActivity.this, getString(R.string.l5), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Compares against the stored target before overwriting it, so the event can
                // report whether the user changed it.
                if (targetWeight != WeightUtils.getTargetWeight()) {
                    Analytics.logEvent("Weight_BasicInfo_Start_Clicked", "IfModifed", "YES");
                    Analytics2.logEvent("topic-76stbpk8f", "weight_target_modified");
                } else {
                    Analytics.logEvent("Weight_BasicInfo_Start_Clicked", "IfModifed", "NO");
                }
                WeightUtils.setTargetWeight(targetWeight);

                // Deletes every stored weight record, then inserts one stamped with the current
                // time and the weight already saved by page one. This also removes the record
                // inserted by page one's next button, leaving the history with a single entry.
                WeightRecordRepository.getInstance().deleteAllRecords();
                WeightRecord record = new WeightRecord(System.currentTimeMillis(), DrinkSettings.getUserWeight());
                WeightRecordRepository.getInstance().insertRecord(WeightHeightActivity.this, record);

                // finish() only schedules the activity to close, so the guide-finished flag and
                // the event below are still written in this click.
                finish();
                PrefStore.open(WeightHeightActivity.this, "health_weight").putBoolean("MMKV_KEY_HAS_FINISHED_GUIDE", true);
                Analytics2.logEvent("topic-76stbpk8f", "weight_finalpage_clicked");

            }
        });
    }

    /**
     * Builds an enlarged touch rectangle for view. It starts from the view's hit rect, which is
     * relative to its parent, and offsets it by the parent's own top and left, then grows it by
     * 20dp on every side. For example, with a hit rect of (10,10,50,50), a parent at left 5 and
     * top 100, and 20dp equal to 40px, the result is (-25,70,95,190). The values are only
     * meaningful after layout, which is why callers post it.
     */
    private TouchDelegate expandTouchArea(View view) {
        View parent = (View) view.getParent();
        Rect targetArea = new Rect();
        view.getHitRect(targetArea);
        targetArea.top += parent.getTop();
        targetArea.left += parent.getLeft();
        targetArea.bottom += parent.getTop();
        targetArea.right += parent.getLeft();
        targetArea.inset(-DimenUtils.dpToPx(20), -DimenUtils.dpToPx(20));
        return new TouchDelegate(targetArea, view);
    }

    /**
     * Returns, as display text, the weight that gives the passed BMI at the stored user height,
     * using weight = bmi × height². It reads DrinkSettings rather than the heightCm field. For
     * example, at 170 cm and BMI 18.5, the height is 1.7 m and 1.7 × (18.5 × 1.7) = 53.465 kg
     * before roundOneDecimal.
     */
    private String formatWeight(float bmi) {
        float height = DrinkSettings.getUserHeightCm() / 100;
        float weightValue = IntakeUtils.roundOneDecimal(height * (bmi * height));
        if (DrinkSettings.getWeightUnit() == DrinkSettings.WEIGHT_UNIT_KG) {
            return String.valueOf(IntakeUtils.roundOneDecimal(weightValue));
        } else {
            // In pound mode the kilogram result is shown as converted by kgToPounds.
            return String.valueOf(DrinkSettings.kgToPounds(weightValue));
        }
    }

    /**
     * Serves the pre-inflated page views instead of creating new ones. Each page's own view is its
     * key object, so isViewFromObject is a plain identity check. The activity's fields keep
     * pointing at these same live views while pages are added and removed.
     */
    public class PageAdapter extends android.support.v4.view.PagerAdapter {
        /**
         * This is the same list built in onCreate and passed in. It shadows the activity field of
         * the same name.
         */
        private List<View> pages;

        PageAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup parent, int position) {
            // Adds the stored view for position to the pager and returns that view as the key
            // matched by isViewFromObject.
            parent.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup parent, int position, Object object) {
            // Removes the view without discarding it, so instantiateItem can add the same view
            // back later.
            parent.removeView(pages.get(position));
        }
    }

    // mode 100 switches the height unit, mode 101 the weight unit
    private void showUnitPopup(View anchor, int mode) {
        // Closes any popup that is still open so that only one is ever shown.
        if (unitPopup != null) {
            unitPopup.dismiss();
            unitPopup = null;
        }

        // Inflated with a null root, so the popup's size comes from the 110dp by 110dp constructor
        // arguments rather than layout params.
        View popupView = LayoutInflater.from(WeightHeightActivity.this).inflate(R.layout.fj, null);
        unitPopup = new PopupWindow(popupView, DimenUtils.dpToPx(110), DimenUtils.dpToPx(110));
        // The popup is focusable and outside-touchable with a transparent background drawable, so
        // a tap outside it closes it without showing a visible frame.
        unitPopup.setFocusable(true);
        unitPopup.setTouchable(true);
        unitPopup.setOutsideTouchable(true);
        unitPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView option1 = popupView.findViewById(R.id.w9);
        // Per its click handler, the first option switches height to centimetres in mode 100 and
        // weight to pounds in mode 101.
        option1.setText(getString(mode == 100 ? R.string.b_ : R.string.fv));
        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unitPopup != null) {
                    unitPopup.dismiss();
                    unitPopup = null;
                }
                switch (mode) {
                    case 100:
                        // Choosing the unit that is already active does nothing, so the fields
                        // keep the user's text.
                        if (heightUnit != DrinkSettings.HEIGHT_UNIT_CM) {
                            heightUnit = DrinkSettings.HEIGHT_UNIT_CM;
                            metricGroup.setVisibility(View.VISIBLE);
                            imperialGroup.setVisibility(View.INVISIBLE);
                            // Refreshes both Groups against the layout so their new visibility
                            // reaches the member views.
                            metricGroup.updatePreLayout(pageLayout);
                            imperialGroup.updatePreLayout(pageLayout);
                            String heightFt = heightFtInput.getText().toString();
                            String heightIn = inchesInput.getText().toString();
                            // If both feet and inches are filled and convert to a height in (30,
                            // 300] cm, the heightCm those watchers kept in step is shown in
                            // centimetres. Otherwise heightCm is reset from the stored setting.
                            // Writing the text fires the centimetre watcher, which parses and
                            // rounds it back into heightCm.
                            if (!TextUtils.isEmpty(heightFt) && !TextUtils.isEmpty(heightIn) &&
                                    30 < DrinkSettings.feetInchesToHeight(Integer.valueOf(heightFt), Integer.valueOf(heightIn)) &&
                                    DrinkSettings.feetInchesToHeight(Integer.valueOf(heightFt), Integer.valueOf(heightIn)) <= 300) {
                                String cm = String.valueOf(heightCm);
                                heightCmInput.setText(cm);
                                heightCmInput.setSelection(cm.length());
                            } else {
                                heightCm = DrinkSettings.getUserHeightCm();
                                String cm = String.valueOf(heightCm);
                                heightCmInput.setText(cm);
                                heightCmInput.setSelection(cm.length());
                            }
                        }
                        break;
                    case 101:
                        // weightUnit is changed before setText so the weight watcher reads the new
                        // text as pounds. Because the displayed pounds equal
                        // kgToPounds(currentWeight), the watcher then leaves currentWeight
                        // unchanged.
                        if (weightUnit != DrinkSettings.WEIGHT_UNIT_POUND) {
                            weightUnit = DrinkSettings.WEIGHT_UNIT_POUND;
                            unitLabel.setText(getString(R.string.fv));
                            secondWeightInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            String second = secondWeightInput.getText().toString();
                            // The text checked here is still the kilogram entry, so the kilogram
                            // limits of 1 to 400 apply. Outside that range, or when the field is
                            // empty, the stored user weight is used instead.
                            if (!TextUtils.isEmpty(second) && 1 <= Float.parseFloat(second) && Float.parseFloat(second) <= 400) {
                                String pound = String.valueOf(DrinkSettings.kgToPounds(currentWeight));
                                secondWeightInput.setText(pound);
                                secondWeightInput.setSelection(pound.length());
                            } else {
                                currentWeight = DrinkSettings.getUserWeight();
                                String pound = String.valueOf(DrinkSettings.kgToPounds(currentWeight));
                                secondWeightInput.setText(pound);
                                secondWeightInput.setSelection(pound.length());
                            }
                        }
                        break;
                }
            }
        });

        // Per its click handler, the second option switches height to feet and inches in mode 100
        // and weight to kilograms in mode 101.
        TextView option2 = popupView.findViewById(R.id.w_);
        option2.setText(getString(mode == 100 ? R.string.dy : R.string.fp));
        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unitPopup != null) {
                    unitPopup.dismiss();
                    unitPopup = null;
                }
                switch (mode) {
                    case 100:
                        if (heightUnit != DrinkSettings.HEIGHT_UNIT_FT_IN) {
                            heightUnit = DrinkSettings.HEIGHT_UNIT_FT_IN;
                            metricGroup.setVisibility(View.INVISIBLE);
                            imperialGroup.setVisibility(View.VISIBLE);
                            metricGroup.updatePreLayout(pageLayout);
                            imperialGroup.updatePreLayout(pageLayout);
                            String cm = heightCmInput.getText().toString();
                            // The centimetre text must be numeric and within (30, 300]. Feet and
                            // inches are then derived from heightCm. Writing them fires the feet
                            // and inches watchers, but the feet and inches already equal those
                            // derived from heightCm, so heightCm keeps its exact centimetre value
                            // rather than one rounded to whole inches.
                            if (NumberValidator.isNumeric(cm) && 30 < Float.parseFloat(cm) && Float.parseFloat(cm) <= 300) {
                                String heightFt = String.valueOf(DrinkSettings.cmToFeet(heightCm));
                                String heightIn = String.valueOf(DrinkSettings.cmToInchesRemainder(heightCm));
                                heightFtInput.setText(heightFt);
                                heightFtInput.setSelection(heightFt.length());
                                inchesInput.setText(heightIn);
                                inchesInput.setSelection(heightIn.length());
                            } else {
                                heightCm = DrinkSettings.getUserHeightCm();
                                String heightFt = String.valueOf(DrinkSettings.cmToFeet(heightCm));
                                String heightIn = String.valueOf(DrinkSettings.cmToInchesRemainder(heightCm));
                                heightFtInput.setText(heightFt);
                                heightFtInput.setSelection(heightFt.length());
                                inchesInput.setText(heightIn);
                                inchesInput.setSelection(heightIn.length());
                            }
                        }
                        break;
                    case 101:
                        if (weightUnit != DrinkSettings.WEIGHT_UNIT_KG) {
                            weightUnit = DrinkSettings.WEIGHT_UNIT_KG;
                            unitLabel.setText(getString(R.string.fp));
                            // Kilograms use this raw input-type value instead of
                            // TYPE_CLASS_NUMBER. The same value is used wherever kilograms are
                            // shown.
                            secondWeightInput.setInputType(0x00002002);
                            String pound = secondWeightInput.getText().toString();
                            // The text checked here is still the pound entry, so the pound limits
                            // of 1 to 880 apply. Writing the kilogram text afterwards fires the
                            // watcher in kilogram mode, which parses it and passes it through
                            // roundOneDecimal into currentWeight.
                            if (!TextUtils.isEmpty(pound) && 1 <= Float.parseFloat(pound) && Float.parseFloat(pound) <= 880) {
                                String kilogram = String.valueOf(currentWeight);
                                secondWeightInput.setText(kilogram);
                                secondWeightInput.setSelection(kilogram.length());
                            } else {
                                currentWeight = DrinkSettings.getUserWeight();
                                String kilogram = String.valueOf(currentWeight);
                                secondWeightInput.setText(kilogram);
                                secondWeightInput.setSelection(kilogram.length());
                            }
                        }
                        break;
                }
            }
        });

        // Shows the popup anchored to the tapped switch, aligned with Gravity.RIGHT, through
        // PopupUtils.
        PopupUtils.showPopup(unitPopup, anchor, 0, 0, Gravity.RIGHT);
    }

    /**
     * Loads units, height and weight from DrinkSettings, passing height and weight through
     * roundOneDecimal, then wires every first-page control.
     */
    private void setupHeightPage() {
        heightUnit = DrinkSettings.getHeightUnit();
        weightUnit = DrinkSettings.getWeightUnit();
        heightCm = IntakeUtils.roundOneDecimal(DrinkSettings.getUserHeightCm());
        currentWeight = IntakeUtils.roundOneDecimal(DrinkSettings.getUserWeight());

        View heightPage = pages.get(0);
        pageLayout = heightPage.findViewById(R.id.f2);
        metricGroup = heightPage.findViewById(R.id.l2);
        imperialGroup = heightPage.findViewById(R.id.l3);
        if (heightUnit == DrinkSettings.HEIGHT_UNIT_CM) {
            metricGroup.setVisibility(View.VISIBLE);
            imperialGroup.setVisibility(View.INVISIBLE);
        } else {
            metricGroup.setVisibility(View.INVISIBLE);
            imperialGroup.setVisibility(View.VISIBLE);
        }

        // The two switch views open the unit popup in height mode (100) and weight mode (101).
        View heightSwitch = heightPage.findViewById(R.id.l4);
        heightSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnitPopup(v, 100);
            }
        });
        View weightSwitch = heightPage.findViewById(R.id.xs);
        weightSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnitPopup(v, 101);
            }
        });

        // Enlarge the touch areas of both unit switches once they are laid out
        final View parent = (View) heightSwitch.getParent();
        // A single MultiTouchDelegate on the shared parent holds the enlarged areas for both
        // switches. Each area is added in a post callback because expandTouchArea needs laid-out
        // bounds.
        final MultiTouchDelegate multiDelegate = new MultiTouchDelegate(parent);
        heightSwitch.post(new Runnable() {
            @Override
            public void run() {
                multiDelegate.addDelegate(expandTouchArea(heightSwitch));
            }
        });
        weightSwitch.post(new Runnable() {
            @Override
            public void run() {
                multiDelegate.addDelegate(expandTouchArea(weightSwitch));
            }
        });

        parent.post(new Runnable() {
            @Override
            public void run() {
                // The same delegate instance is installed on the parent, so it holds both areas
                // once both posted callbacks have added them.
                parent.setTouchDelegate(multiDelegate);
            }
        });

        unitLabel = heightPage.findViewById(R.id.xt);

        heightCmInput = heightPage.findViewById(R.id.height_cm_edit_text);
        // Filled from the stored height directly rather than from heightCm. The watcher is
        // attached afterwards, so this fill does not go through it.
        String heightText = String.valueOf(DrinkSettings.getUserHeightCm());
        heightCmInput.setText(heightText);
        // Places the cursor at the end of the prefilled text. Every field set in this file does
        // the same.
        heightCmInput.setSelection(heightText.length());
        heightCmInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        });
        heightCmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Numeric text is parsed and passed through roundOneDecimal into heightCm. Other
                // text leaves heightCm unchanged.
                String cm = heightCmInput.getText().toString();
                if (NumberValidator.isNumeric(cm)) {
                    heightCm = IntakeUtils.roundOneDecimal(Float.parseFloat(cm));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        heightFtInput = heightPage.findViewById(R.id.height_ft_edit_text);
        String feet = String.valueOf(DrinkSettings.getHeightFeet());
        heightFtInput.setText(feet);
        heightFtInput.setSelection(feet.length());
        heightFtInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        });
        heightFtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String ft = heightFtInput.getText().toString();
                String in = inchesInput.getText().toString();
                // Runs only when both fields are filled, and recomputes heightCm only when the
                // typed feet differ from the feet derived from heightCm. This way, writing
                // matching feet back, as the unit switch does, keeps the exact centimetre value.
                if (!TextUtils.isEmpty(ft) && !TextUtils.isEmpty(in) &&
                        DrinkSettings.cmToFeet(heightCm) != Integer.valueOf(ft)) {
                    heightCm = DrinkSettings.feetInchesToHeight(Integer.valueOf(ft), Integer.valueOf(in));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        inchesInput = heightPage.findViewById(R.id.height_in_edit_text);
        String inches = String.valueOf(DrinkSettings.getHeightInches());
        inchesInput.setText(inches);
        inchesInput.setSelection(inches.length());
        inchesInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        });
        inchesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String ft = heightFtInput.getText().toString();
                String in = inchesInput.getText().toString();
                // Works like the feet watcher but compares inches, using the inch remainder
                // derived from heightCm.
                if (!TextUtils.isEmpty(ft) && !TextUtils.isEmpty(in) &&
                        DrinkSettings.cmToInchesRemainder(heightCm) != Integer.valueOf(in)) {
                    heightCm = DrinkSettings.feetInchesToHeight(Integer.valueOf(ft), Integer.valueOf(in));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        secondWeightInput = heightPage.findViewById(R.id.xd);
        String weight;
        // Current weight is shown as a decimal in kilograms or as whole pounds, with the matching
        // unit label.
        if (weightUnit == DrinkSettings.WEIGHT_UNIT_KG) {
            unitLabel.setText(getString(R.string.fp));
            secondWeightInput.setInputType(0x00002002);
            weight = String.valueOf(IntakeUtils.roundOneDecimal(currentWeight));
        } else {
            unitLabel.setText(getString(R.string.fv));
            secondWeightInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            weight = String.valueOf(DrinkSettings.kgToPounds(currentWeight));
        }
        secondWeightInput.setText(weight);
        secondWeightInput.setSelection(weight.length());
        secondWeightInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        });
        secondWeightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the target-weight watcher on page two, but updates currentWeight from
                // this field.
                String weightText = secondWeightInput.getText().toString();
                if (!TextUtils.isEmpty(weightText)) {
                    if (weightUnit == DrinkSettings.WEIGHT_UNIT_KG) {
                        if (NumberValidator.isNumeric(weightText)) {
                            currentWeight = IntakeUtils.roundOneDecimal(Float.parseFloat(weightText));
                        }
                    } else if (DrinkSettings.kgToPounds(currentWeight) != Integer.valueOf(weightText)) {
                        currentWeight = DrinkSettings.poundsToKg(Integer.valueOf(weightText));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Validates height, saves it, validates and saves weight, refreshes BMI, moves to page
        // two, records the weight and may reset the drink target. Any failed check shows the same
        // toast and stops at that point.
        Button next = heightPage.findViewById(R.id.o1);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (heightUnit == DrinkSettings.HEIGHT_UNIT_CM) {
                    String cm = heightCmInput.getText().toString();
                    if (!NumberValidator.isNumeric(cm)) {
                        Toast.makeText(WeightHeightActivity.this, getString(R.string.l5), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The centimetre path stores the parsed value without the rounding the watcher
                    // applies.
                    heightCm = Float.parseFloat(cm);
                    heightCmInput.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(heightCmInput.getWindowToken(), 0);
                } else {
                    String ft = heightFtInput.getText().toString();
                    String in = inchesInput.getText().toString();
                    if (TextUtils.isEmpty(ft) || TextUtils.isEmpty(in)) {
                        Toast.makeText(WeightHeightActivity.this, getString(R.string.l5), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The feet and inches path recomputes heightCm from both fields, regardless of
                    // what the watchers last stored.
                    heightCm = DrinkSettings.feetInchesToHeight(Integer.valueOf(ft), Integer.valueOf(in));
                    heightFtInput.clearFocus();
                    inchesInput.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(heightFtInput.getWindowToken(), 0);
                    imm.hideSoftInputFromWindow(inchesInput.getWindowToken(), 0);
                }

                // Height must be in (30, 300] cm. For example, 30 is rejected, 300 is accepted and
                // 300.1 is rejected.
                if (heightCm <= 30 || heightCm > 300) {
                    Toast.makeText(WeightHeightActivity.this, getString(R.string.l5), Toast.LENGTH_SHORT).show();
                    return;
                }

                // heightModified is local to this click, while heightChanged persists for the
                // page-two analytics.
                boolean heightModified = false;
                if (heightCm != DrinkSettings.getUserHeightCm()) {
                    heightChanged = true;
                    heightModified = true;
                }
                // Height and its unit are saved before weight is checked, so an invalid weight
                // still leaves the new height stored.
                DrinkSettings.setUserHeight(heightCm);
                DrinkSettings.setHeightUnit(heightUnit);

                String weight = secondWeightInput.getText().toString();
                if (TextUtils.isEmpty(weight) || !NumberValidator.isNumeric(weight)) {
                    Toast.makeText(WeightHeightActivity.this, getString(R.string.l5), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Kilograms may be decimal between 1 and 400, while pounds must be whole numbers
                // between 1 and 880.
                if (weightUnit == DrinkSettings.WEIGHT_UNIT_KG) {
                    if (1 > Float.parseFloat(weight) || Float.parseFloat(weight) > 400) {
                        Toast.makeText(WeightHeightActivity.this, getString(R.string.l5), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    currentWeight = IntakeUtils.roundOneDecimal(Float.parseFloat(weight));
                } else {
                    if (1 > Integer.valueOf(weight) || Integer.valueOf(weight) > 880) {
                        Toast.makeText(WeightHeightActivity.this, getString(R.string.l5), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // As in the watcher, currentWeight is replaced only when the pound figure
                    // differs from its current kilogram value converted to pounds.
                    if (DrinkSettings.kgToPounds(currentWeight) != Integer.valueOf(weight)) {
                        currentWeight = DrinkSettings.poundsToKg(Integer.valueOf(weight));
                    }
                }
                secondWeightInput.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(secondWeightInput.getWindowToken(), 0);

                // weightChanged is set only when height did not change in this click.
                if (!heightModified && currentWeight != DrinkSettings.getUserWeight()) {
                    weightChanged = true;
                }
                DrinkSettings.setUserWeight(currentWeight);
                DrinkSettings.setWeightUnit(weightUnit);
                // Runs after both values are saved, so the display uses them. Its setText on
                // weightInput fires the target watcher.
                updateBmi();

                // Moving to page two triggers the page-selected listener and its analytics.
                pager.setCurrentItem(1, true);

                // Saves a record of the just-saved weight stamped with the current time.
                WeightRecord record = new WeightRecord(System.currentTimeMillis(), currentWeight);
                WeightRecordRepository.getInstance().insertRecord(WeightHeightActivity.this, record);

                // Replaces the drink target with DrinkSettings' default unless the user has
                // customised it.
                if (!DrinkSettings.isDrinkTargetCustomized()) {
                    DrinkSettings.setDrinkTarget(DrinkSettings.getDefaultDrinkTarget());
                }
            }
        });
    }

    /**
     * Fills page two: the target weight in the active unit, the BMI of currentWeight, and an icon
     * and advice chosen by BMI band.
     */
    private void updateBmi() {
        // Weight that gives a BMI of 21 at the current height
        float bmi = IntakeUtils.roundOneDecimal(21f * heightCm * heightCm / 10000);

        if (WeightUtils.getTargetWeight() == bmi) {
            targetWeight = bmi;
        } else {
            targetWeight = WeightUtils.getTargetWeight();
        }

        String weight;
        if (weightUnit == DrinkSettings.WEIGHT_UNIT_KG) {
            secondUnitLabel.setText(getString(R.string.fp));
            weightInput.setInputType(0x00002002);
            weight = String.valueOf(IntakeUtils.roundOneDecimal(targetWeight));
        } else {
            secondUnitLabel.setText(getString(R.string.fv));
            weightInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            weight = String.valueOf(DrinkSettings.kgToPounds(targetWeight));
        }
        weightInput.setText(weight);
        weightInput.setSelection(weight.length());

        // bmi is reused here for the BMI of the current weight, as calculated by WeightUtils.
        bmi = WeightUtils.calculateBmi(currentWeight);
        bmiValue.setText(String.valueOf(bmi));
        bmiValue.setTextColor(WeightUtils.getBmiColor(bmi));
        bmiCategory.setText(WeightUtils.getBmiLabel(bmi));
        bmiCategory.setTextColor(WeightUtils.getBmiColor(bmi));
        // The bands are below 18.5, 18.5 up to but not including 25, and 25 and above. For
        // example, 24.9 falls in the middle band and 25.0 in the last. Only the lowest band fills
        // its advice text with the weights for BMI 18.5 and 25 and the unit label.
        if (bmi < 18.5f) {
            bmiIcon.setImageResource(R.drawable.mr);
            bmiAdvice.setText(getString(R.string.az, formatWeight(18.5f), formatWeight(25f), DrinkSettings.getWeightUnitLabel(WeightHeightActivity.this)));
        } else if (bmi < 25) {
            bmiIcon.setImageResource(R.drawable.mq);
            bmiAdvice.setText(getString(R.string.au));
        } else {
            bmiIcon.setImageResource(R.drawable.mr);
            bmiAdvice.setText(getString(R.string.ax));
        }
    }

    /**
     * On page two, Back returns to page one instead of closing the activity.
     */
    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() == 1) {
            pager.setCurrentItem(0, true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds the pages list before either setup method runs, because both index into it.
     * setupHeightPage must also run before initWeightPage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bh);
        Toolbar toolbar = findViewById(R.id.ve);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Both the navigation icon and its click handler close the activity directly.
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.gy, null));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pages = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(WeightHeightActivity.this);
        View heightPage = inflater.inflate(R.layout.ej, null);
        View weightPage = inflater.inflate(R.layout.ek, null);
        pages.add(heightPage);
        pages.add(weightPage);

        pager = findViewById(R.id.wh);
        // Attaches a ViewPagerScroller to the pager before the adapter is set.
        new ViewPagerScroller(WeightHeightActivity.this).attachToPager(pager);
        PageAdapter adapter = new PageAdapter(pages);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Logs which page was shown. For the final page, the label is chosen from
                // heightChanged and weightChanged.
                switch (position) {
                    case 0:
                        Analytics.logEvent("Weight_BasicInfo_FirstPage_Viewed");
                        Analytics2.logEvent("topic-76stbpk8f", "weight_firstpage_viewed");
                        break;
                    case 1:
                        if (heightChanged && weightChanged) {
                            Analytics.logEvent("Weight_BasicInfo_FinalPage_Viewed", "IfModifed", "Weight&Height");
                        } else if (heightChanged) {
                            Analytics.logEvent("Weight_BasicInfo_FinalPage_Viewed", "IfModifed", "Height");
                        } else if (weightChanged) {
                            Analytics.logEvent("Weight_BasicInfo_FinalPage_Viewed", "IfModifed", "Weight");
                        } else {
                            Analytics.logEvent("Weight_BasicInfo_FinalPage_Viewed", "IfModifed", "None");
                        }
                        Analytics2.logEvent("topic-76stbpk8f", "weight_basicinfo_modified");
                        Analytics2.logEvent("topic-76stbpk8f", "weight_finalpage_viewed");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        setupHeightPage();
        initWeightPage();
        // The first page view is logged directly here, when onCreate finishes.
        Analytics.logEvent("Weight_BasicInfo_FirstPage_Viewed");
        Analytics2.logEvent("topic-76stbpk8f", "weight_firstpage_viewed");
    }

    /**
     * When the activity is left from page one, this saves height and weight with the same checks
     * as the next button, returning without a message at the first invalid value. From page two it
     * returns early, because the next button has already saved them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pager.getCurrentItem() == 1) {
            return;
        }
        if (heightUnit == DrinkSettings.HEIGHT_UNIT_CM) {
            String cm = heightCmInput.getText().toString();
            if (!NumberValidator.isNumeric(cm)) {
                return;
            }
            heightCm = Float.parseFloat(cm);
        } else {
            String ft = heightFtInput.getText().toString();
            String in = inchesInput.getText().toString();
            if (TextUtils.isEmpty(ft) || TextUtils.isEmpty(in)) {
                return;
            }
            heightCm = DrinkSettings.feetInchesToHeight(Integer.valueOf(ft), Integer.valueOf(in));
        }

        if (heightCm <= 30 || heightCm > 300) {
            return;
        }

        // This local variable shadows the field of the same name, so the analytics flags used by
        // the page listener are not touched here.
        boolean heightChanged = false;
        if (heightCm != DrinkSettings.getUserHeightCm()) {
            heightChanged = true;
            Analytics2.logEvent("topic-76stbpk8f", "weight_basicinfo_modified");
        }
        // As with the next button, height is saved before weight is checked.
        DrinkSettings.setUserHeight(heightCm);
        DrinkSettings.setHeightUnit(heightUnit);

        String weight = secondWeightInput.getText().toString();
        if (TextUtils.isEmpty(weight) || !NumberValidator.isNumeric(weight)) {
            return;
        }
        if (weightUnit == DrinkSettings.WEIGHT_UNIT_KG) {
            if (1 > Float.parseFloat(weight) || Float.parseFloat(weight) > 400) {
                return;
            }
            currentWeight = IntakeUtils.roundOneDecimal(Float.parseFloat(weight));
        } else {
            if (1 > Integer.valueOf(weight) || Integer.valueOf(weight) > 880) {
                return;
            }
            if (DrinkSettings.kgToPounds(currentWeight) != Integer.valueOf(weight)) {
                currentWeight = DrinkSettings.poundsToKg(Integer.valueOf(weight));
            }
        }

        // Logs a modification for weight only when height was not already reported as changed, so
        // at most one of these two events is sent.
        if (!heightChanged && currentWeight != DrinkSettings.getUserWeight()) {
            Analytics2.logEvent("topic-76stbpk8f", "weight_basicinfo_modified");
        }
        DrinkSettings.setUserWeight(currentWeight);
        DrinkSettings.setWeightUnit(weightUnit);
    }

    /**
     * On KitKat and later, makes the status bar transparent and pads the app bar's top by the
     * status bar height so the toolbar sits below it.
     */
    @Override
    protected void applyToolbarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTransparentStatusBar(this);
            AppBarLayout appBarLayout = findViewById(R.id.b2);
            appBarLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }
}
