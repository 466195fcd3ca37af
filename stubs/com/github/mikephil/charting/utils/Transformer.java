// Stand-in for MPAndroidChart's Transformer: written for this project's charts, maps chart values to pixels (value matrix, then touch matrix, then offset matrix) and back.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

public class Transformer {

    /** Maps values into the content area, with (0, 0) at the content's bottom-left corner. */
    protected final Matrix mMatrixValueToPx = new Matrix();
    /** Moves the content area to its place in the view. */
    protected final Matrix mMatrixOffset = new Matrix();
    protected final ViewPortHandler mViewPortHandler;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** Scales the x range [xChartMin, xChartMin + deltaX] and y range [yChartMin, yChartMin + deltaY] to the content size. */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        float scaleX = deltaX == 0f ? 1f : mViewPortHandler.contentWidth() / deltaX;
        float scaleY = deltaY == 0f ? 1f : mViewPortHandler.contentHeight() / deltaY;
        if (Float.isInfinite(scaleX) || Float.isNaN(scaleX)) {
            scaleX = 0f;
        }
        if (Float.isInfinite(scaleY) || Float.isNaN(scaleY)) {
            scaleY = 0f;
        }
        mMatrixValueToPx.reset();
        mMatrixValueToPx.postTranslate(-xChartMin, -yChartMin);
        mMatrixValueToPx.postScale(scaleX, -scaleY);
    }

    public void prepareMatrixOffset() {
        mMatrixOffset.reset();
        mMatrixOffset.postTranslate(mViewPortHandler.offsetLeft(),
                mViewPortHandler.getChartHeight() - mViewPortHandler.offsetBottom());
    }

    /** Converts x/y value pairs in place into pixel pairs. */
    public void pointValuesToPixel(float[] pts) {
        mMatrixValueToPx.mapPoints(pts);
        mViewPortHandler.getMatrixTouch().mapPoints(pts);
        mMatrixOffset.mapPoints(pts);
    }

    /** Converts a rect in values (left/right = x, top/bottom = y) in place into pixels. */
    public void rectValueToPixel(RectF r) {
        mMatrixValueToPx.mapRect(r);
        mViewPortHandler.getMatrixTouch().mapRect(r);
        mMatrixOffset.mapRect(r);
    }

    /** The pixel position of the value (x, y); recycle the result with MPPointD.recycleInstance. */
    public MPPointD getPixelForValues(float x, float y) {
        float[] pts = new float[]{x, y};
        pointValuesToPixel(pts);
        return MPPointD.getInstance(pts[0], pts[1]);
    }

    /** The values at the pixel (x, y); recycle the result with MPPointD.recycleInstance. */
    public MPPointD getValuesByTouchPoint(float x, float y) {
        Matrix valueToPixel = new Matrix(mMatrixValueToPx);
        valueToPixel.postConcat(mViewPortHandler.getMatrixTouch());
        valueToPixel.postConcat(mMatrixOffset);
        Matrix pixelToValue = new Matrix();
        valueToPixel.invert(pixelToValue);

        float[] pts = new float[]{x, y};
        pixelToValue.mapPoints(pts);
        return MPPointD.getInstance(pts[0], pts[1]);
    }
}
