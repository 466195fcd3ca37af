/*
 * Renders a percent y axis: entries always count up from 0 in steps of 20, whatever the data
 * range. Numbers are drawn right-aligned just left of the content, and the highest drawn entry
 * shows the "(%)" unit instead of its value. Grid lines run from the left offset to 8dp past the
 * right content edge, leaving out the lowest and highest entries.
 */
package com.health.lab.drink.water.tracker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PercentYAxisRenderer2 extends YAxisRenderer {

    public PercentYAxisRenderer2(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    @Override
    public void computeAxisValues(float min, float max) {

        int labelCount = mAxis.getLabelCount();
        double range = Math.abs(max - min);

        if (labelCount == 0 || range <= 0 || Double.isInfinite(range)) {
            mAxis.mEntries = new float[]{};
            mAxis.mCenteredEntries = new float[]{};
            mAxis.mEntryCount = 0;
            return;
        }

        mAxis.mDecimals = 0;
        mAxis.mEntryCount = labelCount;

        if (mAxis.mEntries.length < labelCount) {
            // Ensure entries holds at least labelCount values.
            mAxis.mEntries = new float[labelCount];
        }

        // percent steps of 20
        float f = 0f;
        for (int i = 0; i < labelCount; i++) {
            mAxis.mEntries[i] = f;
            f += 20;
        }
    }

    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {

        // The bottom and top entries are included or left out according to the axis flags.
        final int from = mYAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
        final int to = mYAxis.isDrawTopYLabelEntryEnabled()
                ? mYAxis.mEntryCount
                : (mYAxis.mEntryCount - 1);

        for (int i = from; i < to; i++) {
            String label = String.format(AppSettings.getInstance().getLocale(), "%d", (int) mYAxis.mEntries[i]);
            // Whichever entry is drawn last gets the unit, so when the top entry is disabled the
            // second-highest value gives way to "(%)"; it is moved down by five times the usual
            // offset.
            if (i == to - 1) {
                // top entry shows the unit instead of a value
                c.drawText("(%)", fixedPosition, positions[i * 2 + 1] + offset * 5, mAxisLabelPaint);
            } else {
                c.drawText(label, fixedPosition, positions[i * 2 + 1] + offset, mAxisLabelPaint);
            }
        }
    }

    @Override
    protected Path linePath(Path p, int i, float[] positions) {
        // Each grid line starts at the left offset, not the content left, and reaches 8dp past the
        // content right.
        p.moveTo(mViewPortHandler.offsetLeft(), positions[i + 1]);
        p.lineTo(mViewPortHandler.contentRight() + Utils.convertDpToPixel(8f), positions[i + 1]);

        return p;
    }

    @Override
    public void renderAxisLabels(Canvas c) {

        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled())
            return;

        float[] positions = getTransformedPositions();

        mAxisLabelPaint.setAntiAlias(true);
        mAxisLabelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mAxisLabelPaint.setTypeface(mYAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        mAxisLabelPaint.setColor(mYAxis.getTextColor());

        mYAxis.getXOffset();
        // Centres the text vertically on each entry using the height of "A" divided by 2.5, plus
        // the axis y offset.
        float yoffset = Utils.calcTextHeight(mAxisLabelPaint, "A") / 2.5f;

        yoffset += mYAxis.getYOffset();

        mAxisLabelPaint.setTextAlign(Paint.Align.RIGHT);

        // Right-aligned at 8dp left of the content, so each label ends just before the chart area.
        drawYLabels(c, mViewPortHandler.offsetLeft() - Utils.convertDpToPixel(8f), positions, yoffset);
    }

    @Override
    public void renderAxisLine(Canvas c) {
        super.renderAxisLine(c);
    }

    @Override
    public void renderGridLines(Canvas c) {

        if (!mYAxis.isEnabled())
            return;

        if (mYAxis.isDrawGridLinesEnabled()) {

            int clipRestoreCount = c.save();
            c.clipRect(getGridClippingRect());

            float[] positions = getTransformedPositions();

            mGridPaint.setAntiAlias(true);
            mGridPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            mGridPaint.setColor(mYAxis.getGridColor());
            mGridPaint.setStrokeWidth(mYAxis.getGridLineWidth());
            mGridPaint.setPathEffect(mYAxis.getGridDashPathEffect());

            Path gridLinePath = mRenderGridLinesPath;
            gridLinePath.reset();

            // Starting at 2 and stopping before the last pair leaves out the lowest and highest
            // entries, so there are no lines at 0% or at the top.
            for (int i = 2; i < positions.length - 2; i += 2) {
                // draw a path because lines don't support dashing on lower android versions
                c.drawPath(linePath(gridLinePath, i, positions), mGridPaint);
                // Resetting after each draw keeps exactly one line per path.
                gridLinePath.reset();
            }
            c.restoreToCount(clipRestoreCount);
        }

        if (mYAxis.isDrawZeroLineEnabled()) {
            drawZeroLine(c);
        }

    }
}
