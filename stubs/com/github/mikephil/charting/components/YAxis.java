// Stand-in for MPAndroidChart's YAxis: written for this project's charts, a vertical axis on the left or right of the content.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.utils.Utils;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mAxisDependency;

    protected boolean mDrawZeroLine = false;
    protected int mZeroLineColor = Color.GRAY;
    protected float mZeroLineWidth = Utils.convertDpToPixel(1f);
    protected boolean mDrawBottomYLabelEntry = true;
    protected boolean mDrawTopYLabelEntry = true;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
        mYOffset = 0f;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return mDrawZeroLine;
    }

    public int getZeroLineColor() {
        return mZeroLineColor;
    }

    public float getZeroLineWidth() {
        return mZeroLineWidth;
    }

    public boolean isDrawBottomYLabelEntryEnabled() {
        return mDrawBottomYLabelEntry;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return mDrawTopYLabelEntry;
    }

    /** Width the labels need beside the content: the widest formatted entry plus the x offset on both sides. */
    public float getRequiredWidthSpace() {
        Paint p = new Paint();
        p.setTextSize(mTextSize);
        p.setTypeface(mTypeface);
        float widest = 0f;
        int count = Math.min(mEntryCount, mEntries.length);
        for (int i = 0; i < count; i++) {
            String label = getValueFormatter().getFormattedValue(mEntries[i], this);
            widest = Math.max(widest, Utils.calcTextWidth(p, label));
        }
        return widest + mXOffset * 2f;
    }
}
