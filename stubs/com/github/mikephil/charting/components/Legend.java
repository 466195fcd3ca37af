// Stand-in for MPAndroidChart's Legend: written for this project's charts, holds the legend text style and the label/colour pairs LegendRenderer computes from the data.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.utils.Utils;

public class Legend {

    /** Height the legend needs below the x axis labels, set by LegendRenderer.computeLegend. */
    public float mNeededHeight = 0f;

    private int mTextColor = Color.BLACK;
    private Typeface mTypeface = null;
    private final float mTextSize = Utils.convertDpToPixel(10f);
    private final float mFormSize = Utils.convertDpToPixel(8f);
    private String[] mLabels = new String[0];
    private int[] mColors = new int[0];

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public float getTextSize() {
        return mTextSize;
    }

    /** Side of the coloured square drawn before each label, in pixels. */
    public float getFormSize() {
        return mFormSize;
    }

    public void setEntries(String[] labels, int[] colors) {
        mLabels = labels;
        mColors = colors;
    }

    public String[] getLabels() {
        return mLabels;
    }

    public int[] getColors() {
        return mColors;
    }
}
