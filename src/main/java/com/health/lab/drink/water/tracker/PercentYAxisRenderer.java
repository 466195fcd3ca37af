/*
 * Replaces the chart library's Y-axis renderer with a fixed percentage scale. The axis values are
 * a plain 0, 20, 40, ... series, whatever the data's min and max. Labels are drawn as integers in
 * the app's locale, and the topmost drawn label is swapped for a "(%)" caption. Labels always go
 * right-aligned just left of the content area. Grid lines are drawn only between the outermost
 * entries.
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

public class PercentYAxisRenderer extends YAxisRenderer {

    public PercentYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }
    @Override
    public void computeAxisValues(float min, float max) {
        // min and max only decide whether any entries exist. Their values never shift the series,
        // so the labels do not follow the data.
        int labelCount = mAxis.getLabelCount();
        double range = Math.abs((double) (max - min));
        if (!(labelCount == 0 || range <= 0.0d) && !Double.isInfinite(range)) {
            mAxis.mDecimals = 0;
            mAxis.mEntryCount = labelCount;
            // The existing array is reused when it is long enough. Entries past labelCount are
            // then left over, but mEntryCount limits what gets read.
            if (mAxis.mEntries.length < labelCount) {
                mAxis.mEntries = new float[labelCount];
            }
            // Steps of 20 starting at 0. For example, labelCount 6 gives 0, 20, 40, 60, 80, 100,
            // which reads as 0 to 100 percent.
            float v = 0.0f;
            for (int i = 0; i < labelCount; i++) {
                mAxis.mEntries[i] = v;
                v += 20;
            }
        } else {
            mAxis.mEntries = new float[0];
            mAxis.mCenteredEntries = new float[0];
            mAxis.mEntryCount = 0;
        }
    }

    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {

        // Drawing bottom and top is switchable. With 6 entries and both enabled, i runs 0 to 5.
        // With the top disabled it stops at 4, and "(%)" moves down onto the 80 slot.
        final int from = mYAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
        final int to = mYAxis.isDrawTopYLabelEntryEnabled()
                ? mYAxis.mEntryCount
                : (mYAxis.mEntryCount - 1);


        for (int i = from; i < to; i++) {


            // positions holds x,y pairs, so the y of entry i sits at index i*2+1.
            String text = String.format(AppSettings.getInstance().getLocale(), "%d", (int)mYAxis.mEntries[i]);
            // The last drawn slot shows the unit instead of its number. It is pushed lower by
            // three offsets instead of one, so the caption sits further below its tick than the
            // numbers do.
            if(i == to - 1){
                text = "(%)";
                c.drawText(text,
                        fixedPosition,
                        positions[i * 2 + 1] + 3 * offset,
                        mAxisLabelPaint);
            }
            else{
                c.drawText(text,
                        fixedPosition,
                        positions[i * 2 + 1] + offset,
                        mAxisLabelPaint);
            }

        }
    }
    @Override
    public void renderAxisLabels(Canvas c) {

        // Nothing is drawn when the axis or its labels are turned off.
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled())
            return;

        float[] positions = getTransformedPositions();

        mAxisLabelPaint.setTypeface(mYAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        mAxisLabelPaint.setColor(mYAxis.getTextColor());
        mAxisLabelPaint.setAntiAlias(true);

        float xoffset = mYAxis.getXOffset();
        // A fifth of the cap height of "A" plus the axis y offset. Adding this to a tick's y
        // roughly centres the text on it.
        float yoffset = (Utils.calcTextHeight(mAxisLabelPaint, "A") / 2.5f + mYAxis.getYOffset());

        mAxisLabelPaint.setTextAlign(Paint.Align.RIGHT);
            // Right-aligned text ending xoffset pixels left of the content's left edge. Other
            // label-position settings of the axis are not consulted.
            float xPos = mViewPortHandler.offsetLeft() - xoffset;
            drawYLabels(c, xPos , positions, yoffset);
    }

    @Override
    public void renderAxisLine(Canvas c) {
        // Anti-aliasing is switched on before each delegated draw of the axis line.
        mAxisLinePaint.setAntiAlias(true);
        super.renderAxisLine(c);
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled()) {
            return;
        }
        if (mYAxis.isDrawGridLinesEnabled()) {
            // The clip keeps grid lines inside the grid area. restoreToCount drops the clip, so
            // the zero line below is drawn without it.
            int clipRestoreCount = c.save();
            c.clipRect(getGridClippingRect());
            float[] positions = getTransformedPositions();
            mGridPaint.setColor(mYAxis.getGridColor());
            mGridPaint.setStrokeWidth(mYAxis.getGridLineWidth());
            mGridPaint.setPathEffect(mYAxis.getGridDashPathEffect());
            mGridPaint.setAntiAlias(true);
            Path gridLinePath = mRenderGridLinesPath;
            gridLinePath.reset();
            // Starting at 2 and stopping before length-2 skips the first and last entries. With 6
            // entries, positions has 12 floats and i = 2, 4, 6, 8, so lines are drawn at 20, 40,
            // 60 and 80 but not at 0 or 100.
            for (int i = 2; i < positions.length - 2; i += 2) {
                // The path is reset after each line so each drawPath strokes a single line.
                c.drawPath(linePath(gridLinePath, i, positions), mGridPaint);
                gridLinePath.reset();
            }
            c.restoreToCount(clipRestoreCount);
        }
        if (mYAxis.isDrawZeroLineEnabled()) {
            drawZeroLine(c);
        }
    }

}
