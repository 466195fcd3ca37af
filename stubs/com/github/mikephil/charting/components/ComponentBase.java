// Stand-in for MPAndroidChart's ComponentBase: the text style that axes and the legend share.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.utils.Utils;

public abstract class ComponentBase {
    protected int mTextColor = Color.BLACK;
    protected Typeface mTypeface = null;
    protected float mTextSize = Utils.convertDpToPixel(10f);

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

    /** Label text size in pixels. */
    public float getTextSize() {
        return mTextSize;
    }
}
