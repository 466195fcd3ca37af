/*
 * A dialog for picking one number, shown either as feet and inches (type 107) or as an integer
 * wheel plus an optional tenths wheel (types 102, 103 and 106), each preset from the value passed
 * in. onCreate sets up the wheels, and the confirm button turns the wheel positions back into a
 * float for ValueSelectedListener, then dismisses. The wheels show text labels, so a wheel's index
 * is not always the number shown. Each type pairs an offset used to preset the integer wheel with
 * the same offset added back on confirm, and the two must stay matched.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Number value selector
 */

public class NumberPickerDialog extends BaseDialog {
    
    /**
     * Receives the chosen value once per confirm, before the dialog dismisses.
     */
    private ValueSelectedListener listener;
    
    /**
     * Picks both the wheel layout and the integer offset; only 102, 103, 106 and 107 are handled.
     */
    private int type;
    /**
     * Starting value. For type 107 it goes through cmToFeet and cmToInchesRemainder, and for the
     * other types it sets the integer wheel and the tenths digit.
     */
    private float value;
    private String title;
    
    /**
     * Type 107 uses feet and inches pickers and reports a height from
     * DrinkSettings.feetInchesToHeight. Types 102, 103 and 106 use integer and decimal pickers.
     * Outside touches do not dismiss.
     */
    public NumberPickerDialog(@android.support.annotation.NonNull Context context, int type, float
            value, String title, ValueSelectedListener listener) {
        super(context);
        this.type = type;
        this.value = value;
        this.title = title;
        this.listener = listener;
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bv);
        // An empty BitmapDrawable draws nothing, so the dialog window's default background is
        // replaced and only the layout's own background shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        
        final NumberPickerView integerPicker = (NumberPickerView) findViewById(R.id.p1);
        final NumberPickerView decimalPicker = (NumberPickerView) findViewById(R.id.ov);

        final NumberPickerView feetPicker = (NumberPickerView) findViewById(R.id.oy);
        final NumberPickerView inchesPicker = (NumberPickerView) findViewById(R.id.p0);
        
        ((TextView) findViewById(R.id.v4)).setText(title);
        
        findViewById(R.id.dp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.oe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 107) {
                    // Feet and inches labels start at 0, so each index equals the number it shows.
                    int feet = feetPicker.getValue() + 0;
                    int inches = inchesPicker.getValue() + 0;

                    listener.onValueSelected(DrinkSettings.feetInchesToHeight(feet, inches));
                    dismiss();
                } else {
                    float value = 0;
                    switch (type) {
                        case 102:
                            // Index 0 shows "1", so adding 1 turns the index back into the shown
                            // number: index 64 gives 65.
                            value += integerPicker.getValue() + 1;
                            break;
                        case 103:
                            value += integerPicker.getValue() + 1;
                            break;
                        case 106:

                            // Labels for 106 start at 30, so index 42 gives 72.
                            value += integerPicker.getValue() + 30;
                            break;
                    }


                    // The tenths wheel adds index/10. With the integer wheel at 72 and this wheel
                    // at index 5, the result is 72.5. When this wheel is hidden, its value was set
                    // to 0, so it adds nothing.
                    value += (((float)(decimalPicker.getValue() + 0))/10);

                    listener.onValueSelected(value);
                    dismiss();
                }

            }
        });
        
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Barlow-Bold.ttf");


        // Type 107 uses the feet and inches pickers, the others an integer and a decimal picker
        if (type == 107) {
            findViewById(R.id.hx).setVisibility(View.INVISIBLE);
            findViewById(R.id.kz).setVisibility(View.VISIBLE);

            feetPicker.setContentTextTypeface(typeface);
            feetPicker.setWrapSelectorWheel(false);
            List<String> items = new ArrayList<>();
            int maxValue = 9;
            for (int i = 0; i <= maxValue; i++) {
                items.add(String.valueOf(i));
            }

            // Gives labels "0" to "9", so index equals feet.
            String[] data = items.toArray(new String[items.size()]);
            feetPicker.setDisplayedValues(data);
            feetPicker.setMinValue(0);
            feetPicker.setMaxValue(data.length - 1);
            // Presets the wheel to the feet part of the starting height.
            feetPicker.setValue(DrinkSettings.cmToFeet(value) + 0);


            inchesPicker.setContentTextTypeface(typeface);
            inchesPicker.setWrapSelectorWheel(false);
            items = new ArrayList<>();
            maxValue = 11;
            for (int i = 0; i <= maxValue; i++) {
                items.add(String.valueOf(i));
            }

            // Gives labels "0" to "11", the inches within a foot.
            data = items.toArray(new String[items.size()]);
            inchesPicker.setDisplayedValues(data);
            inchesPicker.setMinValue(0);
            inchesPicker.setMaxValue(data.length - 1);
            // Presets the wheel to the inches left over after whole feet.
            inchesPicker.setValue(DrinkSettings.cmToInchesRemainder(value) + 0);
        } else {
            integerPicker.setContentTextTypeface(typeface);
            integerPicker.setWrapSelectorWheel(false);
            List<String> items;
            String[] data;
            int maxValue;
            TextView unit = (TextView) findViewById(R.id.w8);
            switch (type) {
                case 102:
                    items = new ArrayList<>();
                    // Type 102 shows 1 to 400. The preset floor(value - 1) undoes the +1 used on
                    // confirm, so 65.3 lands on index 64, which shows "65".
                    maxValue = 400;
                    for (int i = 1; i <= maxValue; i++) {
                        items.add(String.valueOf(i));
                    }

                    data = items.toArray(new String[items.size()]);
                    integerPicker.setDisplayedValues(data);
                    integerPicker.setMinValue(0);
                    integerPicker.setMaxValue(data.length-1);
                    integerPicker.setValue((int) Math.floor(this.value - 1));
                    unit.setText(getContext().getString(R.string.fp));
                    break;
                case 103:
                    items = new ArrayList<>();
                    // Type 103 shows 1 to 880, preset and read back with the same +1 offset as
                    // 102.
                    maxValue = 880;
                    for (int i = 1; i <= maxValue; i++) {
                        items.add(String.valueOf(i));
                    }

                    data = items.toArray(new String[items.size()]);
                    integerPicker.setDisplayedValues(data);
                    integerPicker.setMinValue(0);
                    integerPicker.setMaxValue(data.length-1);
                    integerPicker.setValue((int) Math.floor(this.value - 1));
                    unit.setText(getContext().getString(R.string.fv));
                    break;
                case 106:
                    items = new ArrayList<>();
                    // Type 106 shows 30 to 300, so 271 labels. The preset subtracts 30, so 72.5
                    // gives index 42.
                    maxValue = 300;
                    for (int i = 30; i <= maxValue; i++) {
                        items.add(String.valueOf(i));
                    }

                    data = items.toArray(new String[items.size()]);
                    integerPicker.setDisplayedValues(data);
                    integerPicker.setMinValue(0);
                    integerPicker.setMaxValue(data.length-1);
                    integerPicker.setValue((int) Math.floor(this.value - 30));
                    unit.setText(getContext().getString(R.string.b_));
                    break;
            }

            decimalPicker.setContentTextTypeface(typeface);
            decimalPicker.setWrapSelectorWheel(false);
            items = new ArrayList<>();
            maxValue = 9;
            for (int i = 0; i <= maxValue; i++) {
                items.add(String.valueOf(i));
            }

            data = items.toArray(new String[items.size()]);
            decimalPicker.setDisplayedValues(data);
            decimalPicker.setMinValue(0);
            decimalPicker.setMaxValue(data.length-1);
            // Type 103, or any type while the weight tracker is off, hides the tenths wheel and
            // its separator. Setting its value to 0 keeps the confirm sum to whole numbers.
            if (type == 103 || !WeightUtils.isWeightTrackerEnabled()) {
                decimalPicker.setVisibility(View.GONE);
                decimalPicker.setValue(0);
                findViewById(R.id.pd).setVisibility(View.GONE);
            } else {
                // Takes the first decimal digit: 65.37 × 10 = 653.7, floor 653, and 653 % 10 = 3.
                decimalPicker.setValue((int) (Math.floor(this.value * 10) % 10));
            }
        }
    }

    /**
     * Called with the chosen value: a height from feetInchesToHeight for type 107, otherwise the
     * integer plus tenths.
     */
    public interface ValueSelectedListener {
        void onValueSelected(float value);
    }
}
