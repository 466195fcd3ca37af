// Stand-in for MPAndroidChart's XAxisRenderer: written for this project's charts, draws the bottom x axis: labels, vertical grid lines and the axis line.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends AxisRenderer {

    protected XAxis mXAxis;
    protected float[] mRenderGridLinesBuffer = new float[2];
    protected Path mRenderGridLinesPath = new Path();
    protected RectF mGridClippingRect = new RectF();

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        mXAxis = xAxis;
        mAxisLabelPaint.setColor(xAxis.getTextColor());
        mAxisLabelPaint.setTextSize(xAxis.getTextSize());
    }

    /** Like AxisRenderer.computeAxis, but uses the visible x range while zoomed or dragged horizontally. */
    @Override
    public void computeAxis(float min, float max, boolean inverted) {
        if (mViewPortHandler.contentWidth() > 10 && !mViewPortHandler.isFullyZoomedOutX()) {
            MPPointD left = mTrans.getValuesByTouchPoint(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop());
            MPPointD right = mTrans.getValuesByTouchPoint(mViewPortHandler.contentRight(), mViewPortHandler.contentTop());
            if (inverted) {
                min = (float) right.x;
                max = (float) left.x;
            } else {
                min = (float) left.x;
                max = (float) right.x;
            }
            MPPointD.recycleInstance(left);
            MPPointD.recycleInstance(right);
        }
        computeAxisValues(min, max);
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        super.computeAxisValues(min, max);
        computeSize();
    }

    /** Measures the widest and tallest formatted label into mXAxis.mLabelWidth / mLabelHeight. */
    protected void computeSize() {
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());

        float width = 0f;
        float height = 0f;
        int count = Math.min(mXAxis.mEntryCount, mXAxis.mEntries.length);
        for (int i = 0; i < count; i++) {
            String label = mXAxis.getValueFormatter().getFormattedValue(mXAxis.mEntries[i], mXAxis);
            width = Math.max(width, Utils.calcTextWidth(mAxisLabelPaint, label));
            height = Math.max(height, Utils.calcTextHeight(mAxisLabelPaint, label));
        }

        float angle = mXAxis.getLabelRotationAngle();
        if (angle != 0f) {
            double rad = Math.toRadians(angle);
            float w = (float) (Math.abs(width * Math.cos(rad)) + Math.abs(height * Math.sin(rad)));
            float h = (float) (Math.abs(width * Math.sin(rad)) + Math.abs(height * Math.cos(rad)));
            width = w;
            height = h;
        }
        mXAxis.mLabelWidth = Math.round(width);
        mXAxis.mLabelHeight = Math.round(height);
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());

        // Labels hang below the content, centred on their x.
        MPPointF anchor = MPPointF.getInstance(0.5f, 0f);
        // The axis position is ignored, so labels always hang under the content; MPAndroidChart
        // also places them on top, on both sides or inside, with the anchor chosen to match.
        drawLabels(c, mViewPortHandler.contentBottom() + mXAxis.getYOffset(), anchor);
        MPPointF.recycleInstance(anchor);
    }

    /** Draws each entry's formatted label at its x pixel, with its anchor point at height pos. */
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        float angle = mXAxis.getLabelRotationAngle();
        float[] positions = new float[mXAxis.mEntryCount * 2];
        for (int i = 0; i < positions.length; i += 2) {
            positions[i] = mXAxis.mEntries[i / 2];
        }
        // MPAndroidChart shifts the first and last label inward when avoidFirstLastClipping is on
        // and uses the centred entries when centerAxisLabels is on; this stub does neither.
        mTrans.pointValuesToPixel(positions);

        for (int i = 0; i < positions.length; i += 2) {
            float x = positions[i];
            if (mViewPortHandler.isInBoundsX(x)) {
                String label = mXAxis.getValueFormatter().getFormattedValue(mXAxis.mEntries[i / 2], mXAxis);
                drawLabel(c, label, x, pos, anchor, angle);
            }
        }
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled()) {
            return;
        }
        int restoreCount = c.save();
        c.clipRect(getGridClippingRect());

        if (mRenderGridLinesBuffer.length != mAxis.mEntryCount * 2) {
            mRenderGridLinesBuffer = new float[mXAxis.mEntryCount * 2];
        }
        float[] positions = mRenderGridLinesBuffer;
        for (int i = 0; i < positions.length; i += 2) {
            // Positions come from mEntries only, whereas MPAndroidChart uses mCenteredEntries when
            // the axis centres its labels.
            positions[i] = mXAxis.mEntries[i / 2];
            positions[i + 1] = mXAxis.mEntries[i / 2];
        }
        mTrans.pointValuesToPixel(positions);

        setupGridPaint();
        Path path = mRenderGridLinesPath;
        path.reset();
        for (int i = 0; i < positions.length; i += 2) {
            drawGridLine(c, positions[i], positions[i + 1], path);
        }
        c.restoreToCount(restoreCount);
    }

    /** The content rect widened sideways by the grid line width, so edge lines are not cut. */
    public RectF getGridClippingRect() {
        mGridClippingRect.set(mViewPortHandler.getContentRect());
        mGridClippingRect.inset(-mAxis.getGridLineWidth(), 0f);
        return mGridClippingRect;
    }

    /** Draws one vertical grid line at pixel x across the content height (y is not used). */
    protected void drawGridLine(Canvas c, float x, float y, Path gridLinePath) {
        gridLinePath.moveTo(x, mViewPortHandler.contentBottom());
        gridLinePath.lineTo(x, mViewPortHandler.contentTop());
        // a path rather than a line, so dash effects are drawn
        c.drawPath(gridLinePath, mGridPaint);
        gridLinePath.reset();
    }

    protected void setupGridPaint() {
        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mXAxis.getGridDashPathEffect());
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isDrawAxisLineEnabled() || !mXAxis.isEnabled()) {
            return;
        }
        mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
        mAxisLinePaint.setPathEffect(mXAxis.getAxisLineDashPathEffect());
        mAxisLinePaint.setStyle(Paint.Style.STROKE);

        Path line = new Path();
        // Only the bottom line is drawn; MPAndroidChart draws the top line as well when the axis
        // position is TOP, TOP_INSIDE or BOTH_SIDED.
        line.moveTo(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom());
        line.lineTo(mViewPortHandler.contentRight(), mViewPortHandler.contentBottom());
        c.drawPath(line, mAxisLinePaint);
    }
}
