package com.health.lab.drink.water.tracker;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * Maps animation time to progress along a cubic Bezier whose end points are fixed at (0,0) and
 * (1,1). Only the two control points are configurable.
 */
public class BezierInterpolator implements Interpolator {

    private final PointF controlPoint1 = new PointF();

    private final PointF controlPoint2 = new PointF();

    private int cachedIndex = 0;

    /**
     * Bezier Curve Interpolator
     *
     * @param x1 Cubic Bezier control point 1 x position
     * @param y1 Cubic Bezier control point 1 y position
     * @param x2 Cubic Bezier control point 2 x position
     * @param y2 Cubic Bezier control point 2 y position
     */
    public BezierInterpolator(final float x1, final float y1, final float x2, final float y2) {
        this.controlPoint1.x = x1;
        this.controlPoint1.y = y1;
        this.controlPoint2.x = x2;
        this.controlPoint2.y = y2;
    }

    /**
     * Evaluates one coordinate of a cubic Bezier at a parameter in [0,1]. For example, start 0,
     * handles 0.25 and 0.75, end 1 and percent 0.5 gives 0.125 + 0.28125 + 0.09375 = 0.5.
     */
    private double bezier(final double percent, final double start, final double start_handle, final double end_handle, final double end) {
        final double inv_percent = 1.0 - percent;
        return percent * percent * percent * end
                + 3.0 * percent * percent * inv_percent * end_handle
                + 3.0 * percent * inv_percent * inv_percent * start_handle
                + inv_percent * inv_percent * inv_percent * start;
    }

    @Override
    public float getInterpolation(final float input) {
        float percent = 1.0f;
        // Restart from parameter 0 if the input lies before the last match
        if (cachedIndex > 0 && bezier((1.0f * (cachedIndex - 1)) / 4096, 0.0, this.controlPoint1.x, this.controlPoint2.x, 1.0) >= input) {
            cachedIndex = 0;
        }
        // Search the curve parameter whose x reaches the input, resuming from the last match
        for (int i = cachedIndex; i < 4096; i++) {
            // The parameter moves in steps of 1/4096. If no x reaches the input, percent stays at
            // the last step, 4095/4096.
            percent = (1.0f * i) / 4096;
            double y = bezier(percent, 0.0, this.controlPoint1.x, this.controlPoint2.x, 1.0);
            if (y >= input) {
                cachedIndex = i;
                break;
            }
        }
        double result = bezier(percent, 0.0, this.controlPoint1.y, this.controlPoint2.y, 1.0);
        // Outputs near the end snap to exactly 1, and the cached index resets so the next search
        // starts from parameter 0.
        if (result > 0.999) {
            result = 1.0;
            cachedIndex = 0;
        }
        return (float) result;
    }

}
