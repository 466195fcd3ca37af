// Stand-in for MPAndroidChart's BarEntry: written for this project's charts, one bar (x, y) with an optional icon drawn above it.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float y, Drawable icon) {
        super(x, y);
        mIcon = icon;
    }
}
