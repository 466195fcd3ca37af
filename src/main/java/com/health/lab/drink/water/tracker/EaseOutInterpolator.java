package com.health.lab.drink.water.tracker;

import android.view.animation.Interpolator;

/**
 * Cubic ease-out: fast at the start, settling into the end value. 0.5 maps to 0.875.
 */
public class EaseOutInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float rest = 1f - input;
        return 1f - rest * rest * rest;
    }
}
