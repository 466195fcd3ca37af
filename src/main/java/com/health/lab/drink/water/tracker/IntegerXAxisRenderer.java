/*
 * MPAndroidChart X-axis renderer with fixed entries. It always uses at least eight entries: 0.5
 * first, then 1, 2, 3 and upward, whatever min and max are. Labels and grid lines both start at
 * the second entry, so the 0.5 entry is only a leading offset and is never labelled or lined. The
 * axis line is drawn along the bottom of the content area.
 */
package com.health.lab.drink.water.tracker;

import android.graphics.Canvas;
import android.graphics.Path;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class IntegerXAxisRenderer extends XAxisRenderer {
    /**
     * Reset to 1 on every computeAxisValues call and used as the spacing between entries.
     */
    protected int step;

    public IntegerXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        int days = 8;

        float range = Math.abs(max - min);
        // min and max only decide this guard; the entries below never depend on them.
        if (mXAxis.mEntryCount == 0 || range <= 0 || Double.isInfinite(range)) {
            mAxis.mEntries = new float[0];
            mAxis.mCenteredEntries = new float[0];
            mAxis.mEntryCount = 0;
            return;
        }
        mAxis.mDecimals = 0;
        // force label count
        if (mXAxis.mEntryCount < days) {
            mXAxis.mEntryCount = days;
        }

        if (mAxis.mEntries.length < mXAxis.mEntryCount) {
            mAxis.mEntries = new float[mXAxis.mEntryCount];
        }

        float v = 1.0f;

        step = 1;
        mAxis.mEntries[0] = 0.5f;

        for (int i = 1; i < mXAxis.mEntryCount; i++) {
            mAxis.mEntries[i] = v;
            v += step;
        }

        mAxis.mAxisRange = mXAxis.mEntryCount - 1;
        // Measures label sizes from the new entries, so it has to come after they are filled.
        computeSize();
    }

    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {

        final float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();

        // Only the x slots are filled; the y slots stay 0 because just the pixel x is used.
        float[] positions = new float[mXAxis.mEntryCount * 2];
        for (int i = 0; i < positions.length; i += 2) {
            positions[i] = mXAxis.mEntries[i / 2];
        }
        mTrans.pointValuesToPixel(positions);
        // Starting at 2 skips the 0.5 entry. Each label is centred by hand on its pixel x by
        // subtracting half its measured width, then shifted 0.7 dp right.
        for (int i = 2; i < positions.length; i += 2) {
            String label = mXAxis.getValueFormatter().getFormattedValue(mXAxis.mEntries[i / 2], mXAxis);
            drawLabel(c, label, positions[i] + DimenUtils.dpToPxFloat(0.7f)- mAxisLabelPaint.measureText(label) / 2, pos,
                    anchor,
                    labelRotationAngleDegrees);
        }
    }


    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled())
            return;

        float yoffset = mXAxis.getYOffset();

        mAxisLabelPaint.setAntiAlias(true);
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());


        // Pooled point taken here and returned by recycleInstance once the labels are drawn.
        MPPointF pointF = MPPointF.getInstance(0, 0);
        pointF.x = 0.0f;
        pointF.y = 0.0f;
        // Labels sit below the content bottom, pushed down by the axis y offset.
        drawLabels(c, mViewPortHandler.contentBottom() + yoffset, pointF);
        MPPointF.recycleInstance(pointF);
    }

    /**
     * Ignores the axis enabled flag and position setting and always draws one line across the
     * content bottom.
     */
    @Override
    public void renderAxisLine(Canvas c) {
        mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
        mAxisLinePaint.setPathEffect(mXAxis.getAxisLineDashPathEffect());
        mAxisLinePaint.setAntiAlias(true);

        Path mLinePath = new Path();
        mLinePath.moveTo(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom());
        mLinePath.lineTo(mViewPortHandler.contentRight(), mViewPortHandler.contentBottom());

        c.drawPath(mLinePath, mAxisLinePaint);
    }

    @Override
    public void renderGridLines(Canvas c) {
        mGridPaint.setAntiAlias(true);

        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled())
            return;

        int clipRestoreCount = c.save();
        c.clipRect(getGridClippingRect());

        // Resized whenever the entry count changes, so the buffer holds exactly one (x, y) pair
        // per entry.
        if (mRenderGridLinesBuffer.length != mAxis.mEntryCount * 2) {
            mRenderGridLinesBuffer = new float[mXAxis.mEntryCount * 2];
        }
        float[] positions = mRenderGridLinesBuffer;

        for (int i = 0; i < positions.length; i += 2) {
            // Both slots get the entry value, but only the transformed x decides where each
            // vertical line goes.
            positions[i + 1] = mXAxis.mEntries[i / 2];
            positions[i] = mXAxis.mEntries[i / 2];
        }

        mTrans.pointValuesToPixel(positions);

        setupGridPaint();

        Path gridLinePath = mRenderGridLinesPath;
        gridLinePath.reset();

        // Again starts at the second pair, so the 0.5 entry gets no grid line.
        for (int i = 2; i < positions.length; i += 2) {
            drawGridLine(c, positions[i], positions[i + 1], gridLinePath);
        }
        c.restoreToCount(clipRestoreCount);

    }
}
