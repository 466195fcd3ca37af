// Stand-in for MPAndroidChart's AxisRenderer: written for this project's charts, computes an axis's label entries from its range and holds the paints axis renderers draw with.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class AxisRenderer extends Renderer {

    protected AxisBase mAxis;
    protected Transformer mTrans;
    protected Paint mGridPaint;
    protected Paint mAxisLabelPaint;
    protected Paint mAxisLinePaint;

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        super(viewPortHandler);
        mTrans = trans;
        mAxis = axis;

        mGridPaint = new Paint();
        mGridPaint.setColor(Color.GRAY);
        mGridPaint.setStrokeWidth(1f);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setAlpha(90);

        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mAxisLinePaint = new Paint();
        mAxisLinePaint.setColor(Color.BLACK);
        mAxisLinePaint.setStrokeWidth(1f);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Computes the label entries for the range [min, max]. While the chart is zoomed or dragged
     * vertically, the range visible in the content area is used instead.
     */
    public void computeAxis(float min, float max, boolean inverted) {
        if (mViewPortHandler != null && mViewPortHandler.contentHeight() > 10
                && !mViewPortHandler.isFullyZoomedOutY()) {
            MPPointD top = mTrans.getValuesByTouchPoint(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop());
            MPPointD bottom = mTrans.getValuesByTouchPoint(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom());
            if (inverted) {
                min = (float) top.y;
                max = (float) bottom.y;
            } else {
                min = (float) bottom.y;
                max = (float) top.y;
            }
            MPPointD.recycleInstance(top);
            MPPointD.recycleInstance(bottom);
        }
        computeAxisValues(min, max);
    }

    /**
     * Fills mAxis.mEntries/mEntryCount/mDecimals. With forced labels: exactly labelCount entries
     * evenly spread from min to max. Otherwise: the multiples of a round step (1, 2 or 5 times a
     * power of ten, about range / labelCount) that lie within [min, max].
     */
    protected void computeAxisValues(float min, float max) {
        int labelCount = mAxis.getLabelCount();
        double range = Math.abs(max - min);

        if (labelCount == 0 || range <= 0 || Double.isInfinite(range) || Double.isNaN(range)) {
            mAxis.mEntries = new float[]{};
            mAxis.mCenteredEntries = new float[]{};
            mAxis.mEntryCount = 0;
            return;
        }

        double step;
        if (mAxis.isForceLabelsEnabled()) {
            step = range / (labelCount - 1);
            ensureEntries(labelCount);
            mAxis.mEntryCount = labelCount;
            for (int i = 0; i < labelCount; i++) {
                mAxis.mEntries[i] = (float) (min + i * step);
            }
        } else {
            step = roundStep(range / labelCount);
            double first = Math.ceil(min / step) * step;
            double last = Math.floor(max / step) * step;
            int count = first <= last ? (int) Math.round((last - first) / step) + 1 : 0;
            ensureEntries(count);
            mAxis.mEntryCount = count;
            for (int i = 0; i < count; i++) {
                double v = first + i * step;
                // avoids labels reading "-0"
                mAxis.mEntries[i] = v == 0.0 ? 0f : (float) v;
            }
        }

        mAxis.mDecimals = step < 1 ? (int) Math.ceil(-Math.log10(step)) : 0;
    }

    private void ensureEntries(int count) {
        if (mAxis.mEntries.length < count) {
            mAxis.mEntries = new float[count];
        }
    }

    /** Rounds a raw step up to 1, 2, 5 or 10 times a power of ten. */
    private static double roundStep(double raw) {
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double fraction = raw / magnitude;
        double nice;
        if (fraction <= 1) {
            nice = 1;
        } else if (fraction <= 2) {
            nice = 2;
        } else if (fraction <= 5) {
            nice = 5;
        } else {
            nice = 10;
        }
        return nice * magnitude;
    }

    public abstract void renderAxisLabels(Canvas c);

    public abstract void renderGridLines(Canvas c);

    public abstract void renderAxisLine(Canvas c);
}
