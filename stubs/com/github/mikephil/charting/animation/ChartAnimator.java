// Stand-in for MPAndroidChart's ChartAnimator: written for this project's charts, animates the y phase (0..1) that renderers multiply values by; the x phase stays 1.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

public class ChartAnimator {

    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    private final ValueAnimator.AnimatorUpdateListener mListener;

    /** listener is told of every animation step (the chart invalidates itself there). */
    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }

    /** Runs the y phase from 0 to 1 over durationMillis along the easing curve. */
    public void animateY(int durationMillis, TimeInterpolator easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(easing);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                if (mListener != null) {
                    mListener.onAnimationUpdate(animation);
                }
            }
        });
        mPhaseY = 0f;
        animator.start();
    }
}
