package com.health.lab.drink.water.tracker;

/**
 * The cubic Bezier curve from (0,0) to (1,1) with two control points, as BezierInterpolator.
 */
public class CubicBezierInterpolator extends BezierInterpolator {

    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        super(x1, y1, x2, y2);
    }
}
