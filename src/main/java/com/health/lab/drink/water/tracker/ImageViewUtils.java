/*
 * Helpers for clearing an ImageView, setting its animation Matrix and starting an Animator;
 * ImageViewApi21Utils implements them.
 */
package com.health.lab.drink.water.tracker;

import android.animation.Animator;
import android.graphics.Matrix;
import android.widget.ImageView;

interface ImageViewUtils {
    void clear(ImageView imageView);

    void setAnimationMatrix(ImageView imageView, Matrix matrix);

    void startAnimator(ImageView imageView, Animator animator);
}
