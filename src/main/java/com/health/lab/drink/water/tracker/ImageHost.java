/*
 * Surface for showing a drawable with padding, plus read-only progress and animation status.
 */
package com.health.lab.drink.water.tracker;

import android.graphics.drawable.Drawable;

public interface ImageHost {
    void setPadding(int left, int top, int right, int bottom);

    void setDrawable(Drawable drawable);

    float getProgress();

    boolean isAnimating();
}
