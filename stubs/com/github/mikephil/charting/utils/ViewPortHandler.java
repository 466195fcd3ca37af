// Stand-in for MPAndroidChart's ViewPortHandler: written for this project's charts, holds the chart size, the offsets/content rect and the touch (drag/zoom) matrix.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public class ViewPortHandler {

    /** Scale and translation applied on top of the value-to-pixel mapping (drag / zoom). */
    protected final Matrix mMatrixTouch = new Matrix();
    protected final RectF mContentRect = new RectF();
    protected float mChartWidth = 0f;
    protected float mChartHeight = 0f;

    private float mOffsetLeft;
    private float mOffsetTop;
    private float mOffsetRight;
    private float mOffsetBottom;
    private final float[] mValues = new float[9];

    /** Sets the size of the whole chart view; the content rect keeps the current offsets. */
    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
        updateContentRect();
        limitTransAndScale(mMatrixTouch);
    }

    /** Sets the space between the view edges and the content (drawing) area. */
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mOffsetLeft = offsetLeft;
        mOffsetTop = offsetTop;
        mOffsetRight = offsetRight;
        mOffsetBottom = offsetBottom;
        updateContentRect();
    }

    private void updateContentRect() {
        mContentRect.set(mOffsetLeft, mOffsetTop, mChartWidth - mOffsetRight, mChartHeight - mOffsetBottom);
    }

    public float offsetLeft() {
        return mOffsetLeft;
    }

    public float offsetTop() {
        return mOffsetTop;
    }

    public float offsetRight() {
        return mOffsetRight;
    }

    public float offsetBottom() {
        return mOffsetBottom;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    public float contentHeight() {
        return mContentRect.height();
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    public float getChartHeight() {
        return mChartHeight;
    }

    public Matrix getMatrixTouch() {
        return mMatrixTouch;
    }

    public float getScaleX() {
        mMatrixTouch.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    public boolean isFullyZoomedOutX() {
        mMatrixTouch.getValues(mValues);
        return mValues[Matrix.MSCALE_X] <= 1f && mValues[Matrix.MTRANS_X] == 0f;
    }

    public boolean isFullyZoomedOutY() {
        mMatrixTouch.getValues(mValues);
        return mValues[Matrix.MSCALE_Y] <= 1f && mValues[Matrix.MTRANS_Y] == 0f;
    }

    /**
     * Replaces the touch matrix with newMatrix, limited so the content is never zoomed out below
     * scale 1 and never dragged past its edges, then optionally invalidates the chart view.
     */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        mMatrixTouch.set(newMatrix);
        limitTransAndScale(mMatrixTouch);
        if (invalidate && chart != null) {
            chart.invalidate();
        }
        newMatrix.set(mMatrixTouch);
        return newMatrix;
    }

    private void limitTransAndScale(Matrix matrix) {
        matrix.getValues(mValues);
        float scaleX = Math.max(1f, mValues[Matrix.MSCALE_X]);
        float scaleY = Math.max(1f, mValues[Matrix.MSCALE_Y]);

        // The content is scaled about its bottom-left corner: x may only move left (negative)
        // and y only down (positive), by at most the extra size the scale adds.
        float maxTransX = -contentWidth() * (scaleX - 1f);
        float transX = Math.min(Math.max(mValues[Matrix.MTRANS_X], maxTransX), 0f);
        float maxTransY = contentHeight() * (scaleY - 1f);
        float transY = Math.max(Math.min(mValues[Matrix.MTRANS_Y], maxTransY), 0f);

        mValues[Matrix.MSCALE_X] = scaleX;
        mValues[Matrix.MSCALE_Y] = scaleY;
        mValues[Matrix.MTRANS_X] = transX;
        mValues[Matrix.MTRANS_Y] = transY;
        matrix.setValues(mValues);
    }

    public boolean isInBoundsX(float x) {
        return x >= mContentRect.left - 1f && x <= mContentRect.right + 1f;
    }

    public boolean isInBoundsY(float y) {
        return y >= mContentRect.top - 1f && y <= mContentRect.bottom + 1f;
    }

    public boolean isInBounds(float x, float y) {
        return isInBoundsX(x) && isInBoundsY(y);
    }
}
