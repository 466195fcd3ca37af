// Stand-in for MPAndroidChart's Easing: written for this project's charts, holds only the easing option they use (EaseInOutCubic).
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public enum EasingOption {
        EaseInOutCubic
    }

    /** The time curve for an option: input and output both run from 0 to 1. */
    public static TimeInterpolator getEasingFunctionFromOption(EasingOption option) {
        switch (option) {
            case EaseInOutCubic:
            default:
                return new TimeInterpolator() {
                    @Override
                    public float getInterpolation(float t) {
                        // Cubic speed-up over the first half, mirrored slow-down over the second.
                        if (t < 0.5f) {
                            return 4f * t * t * t;
                        }
                        float u = 2f - 2f * t;
                        return 1f - u * u * u / 2f;
                    }
                };
        }
    }
}
