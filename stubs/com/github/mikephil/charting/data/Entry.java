// Stand-in for MPAndroidChart's Entry: written for this project's charts, one data point (x, y) with an optional icon.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class Entry {

    private final float mX;
    private final float mY;
    protected Drawable mIcon;

    public Entry(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    /** Icon drawn at the point when its data set draws icons; null for none. */
    public Drawable getIcon() {
        return mIcon;
    }
}
