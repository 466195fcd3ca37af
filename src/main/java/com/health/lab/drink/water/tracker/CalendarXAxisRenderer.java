/*
 * Draws the calendar-style x axis for an MPAndroidChart chart, and picks one of three layouts from
 * the axis label count: 5 means a month split into weekly bands plus a closing entry, 12 means the
 * months of a year, and 7 means the days of a week. When labels are forced, computeAxisValues
 * writes day or month numbers into mAxis.mEntries. renderAxisLine, renderGridLines and
 * renderAxisLabels then read those entries and turn them into pixels through mTrans. The weekly
 * layout takes its values from DateUtils calls on the year and month given to setYearMonth, so
 * those must be set before the axis is computed or drawn.
 */
package com.health.lab.drink.water.tracker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DateFormatSymbols;

public class CalendarXAxisRenderer extends XAxisRenderer {

    /**
     * Reused buffer of x/y pixel pairs for tick positions, reallocated whenever its length no
     * longer matches the entry count.
     */
    private float[] labelPositions = new float[2];
    /**
     * Days between consecutive entries, set by computeAxisValues: 7 in the weekly month layout and
     * 1 in the year and week layouts.
     */
    protected int entryStep;
    /**
     * Paint for the per-day tick marks; it is created only when a viewport handler exists, and
     * drawTicks needs it.
     */
    private Paint tickPaint;
    /**
     * Calendar year and month set through setYearMonth and passed to every DateUtils call in this
     * renderer.
     */
    private int year;
    private int month;


    public CalendarXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
        if (mViewPortHandler != null) {
            // The colour and width set here are overwritten by updateTickPaint before each band of
            // ticks is drawn; the style and anti-aliasing stay.
            tickPaint = new Paint();
            tickPaint.setColor(Color.GRAY);
            tickPaint.setStrokeWidth(1f);
            tickPaint.setStyle(Paint.Style.STROKE);
            tickPaint.setAlpha(90);
            tickPaint.setAntiAlias(true);
            tickPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        }
    }

    /**
     * Converts the entries to pixels; only the 5-label layout also draws one tick per day, while
     * the 12 and 7 layouts just fill labelPositions.
     */
    private void fillLabelPositions(Canvas canvas) {
        if (mXAxis.getLabelCount() == 5) {
            // The weekly layout needs one extra pair for a closing position, so 6 entries give 14
            // floats.
            if (labelPositions.length != mAxis.mEntryCount * 2 + 2) {
                labelPositions = new float[mXAxis.mEntryCount * 2 + 2];
            }

            float[] positions = labelPositions;

            for (int i = 0; i < positions.length - 2; i += 2) {
                positions[i] = mXAxis.mEntries[i / 2];
                positions[i + 1] = mXAxis.mEntries[i / 2];
            }
            // Closing pair at day 31 gives the last band a right end to measure its day spacing
            // against.
            positions[2 * mXAxis.mEntryCount] = 31;
            positions[2 * mXAxis.mEntryCount + 1] = 31;

            mTrans.pointValuesToPixel(positions);

            int i;
            // Each pass covers entries k to k+1, and offset is the width of one day in pixels; for
            // example, days 3 and 10 at 100px and 240px give 20px per day.
            for (i = 0; i < positions.length - 4; i += 2) {
                float offset = (positions[i + 2] - positions[i])
                        / (mXAxis.mEntries[i / 2 + 1] - mXAxis.mEntries[i / 2]);
                drawTicks(canvas, positions[i + 0], offset, i / 2);
            }

            // After the loop, i points at the last entry, whose band runs to day 31; when that
            // entry is already 31, an offset of 0 avoids dividing by zero.
            float offset;
            if (mXAxis.mEntries[i / 2] == 31) {
                offset = 0;
            } else {
                offset = (positions[i + 2] - positions[i]) / (31 - mXAxis.mEntries[i / 2]);
            }
            drawTicks(canvas, positions[i + 0], offset, i / 2);
        } else if (mXAxis.getLabelCount() == 12) {
            if (labelPositions.length != mAxis.mEntryCount * 2) {
                labelPositions = new float[mXAxis.mEntryCount * 2];
            }

            float[] positions = labelPositions;

            for (int i = 0; i < positions.length; i += 2) {
                positions[i] = mXAxis.mEntries[i / 2];
                positions[i + 1] = mXAxis.mEntries[i / 2];
            }
            mTrans.pointValuesToPixel(positions);
        } else {
            if (labelPositions.length != mAxis.mEntryCount * 2) {
                labelPositions = new float[mXAxis.mEntryCount * 2];
            }

            float[] positions = labelPositions;

            for (int i = 0; i < positions.length; i += 2) {
                positions[i] = mXAxis.mEntries[i / 2];
                positions[i + 1] = mXAxis.mEntries[i / 2];
            }
            mTrans.pointValuesToPixel(positions);
        }
    }

    /**
     * Draws 5dp vertical ticks that hang below the content bottom, one per day, moving each by j *
     * offset with a translate that is undone per tick. The last band (pos > 4) uses <= so that it
     * also ticks day 31; every other band stops before the next entry, which the next band ticks.
     */
    private void drawTicks(Canvas canvas, float x, float offset, int pos) {
        float startY = mViewPortHandler.contentBottom();
        // Matches the ticks to the current axis line colour and width on every call.
        updateTickPaint();
        canvas.save();
        if (pos > 4) {
            for (int j = 0; j <= (31 - mXAxis.mEntries[pos]); j++) {
                canvas.save();
                canvas.translate(j * offset, 0);
                canvas.drawLine(x, startY + DimenUtils.dpToPx(5), x, startY, tickPaint);
                canvas.restore();
            }
        } else if (pos == 4) {
            for (int j = 0; j < (mXAxis.mEntries[pos + 1] - mXAxis.mEntries[pos]); j++) {
                canvas.save();
                canvas.translate(j * offset, 0);
                canvas.drawLine(x, startY + DimenUtils.dpToPx(5), x, startY, tickPaint);
                canvas.restore();
            }
        } else {
            for (int j = 0; j < (mXAxis.mEntries[pos + 1] - mXAxis.mEntries[pos]); j++) {
                canvas.save();
                canvas.translate(j * offset, 0);
                canvas.drawLine(x, startY + DimenUtils.dpToPx(5), x, startY, tickPaint);
                canvas.restore();
            }
        }
        canvas.restore();
    }

    /**
     * Sets up the axis values. Computes the desired number of labels between the two given extremes.
     */
    @Override
    public void computeAxis(float min, float max, boolean inverted) {
        // calculate the starting and entry point of the labels (depending on
        // zoom / contentrect bounds)
        if (mViewPortHandler.contentWidth() > 10 && !mViewPortHandler.isFullyZoomedOutX()) {

            // When zoomed in, min and max are replaced by the values at the visible content edges,
            // so the labels follow the viewport; the two are swapped when the axis is inverted.
            MPPointD p1 = mTrans.getValuesByTouchPoint(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop());
            MPPointD p2 = mTrans.getValuesByTouchPoint(mViewPortHandler.contentRight(), mViewPortHandler.contentTop());

            if (inverted) {
                min = (float) p2.x;
                max = (float) p1.x;
            } else {
                min = (float) p1.x;
                max = (float) p2.x;
            }
            // Returns the pooled points so they can be reused.
            MPPointD.recycleInstance(p1);
            MPPointD.recycleInstance(p2);
        }
        computeAxisValues(min, max);
    }


    @Override
    protected void computeAxisValues(float min, float max) {
        // Only forced-label mode rebuilds the entries; otherwise only the count and decimals
        // change.
        int labelCount = mAxis.getLabelCount();
        double range = Math.abs(max - min);

        // An empty label count or an empty or infinite range clears the entries and the count,
        // then returns early.
        if (labelCount == 0 || range <= 0 || Double.isInfinite(range)) {
            mAxis.mEntries = new float[]{};
            mAxis.mCenteredEntries = new float[]{};
            mAxis.mEntryCount = 0;
            return;
        }

        mAxis.mEntryCount = labelCount;
        // No decimals, because every entry is a whole day or month number.
        mAxis.mDecimals = 0;

        if (mAxis.isForceLabelsEnabled()) { // force
            if (mAxis.mEntries.length < labelCount) {
                mAxis.mEntries = new float[labelCount];
            }
            if (labelCount == 5) {
                // Weekly layout: labelCount + 1 slots for day 1, four week starts and a closing
                // entry.
                mAxis.mEntries = new float[labelCount + 1];
                // month split into weeks
                entryStep = 7;
                // Example: a first-day offset of 3 gives 1, 3, 10, 17, 24 and a closing 31; an
                // offset of 6 gives 1, 6, 13, 20, 27 and 34, which is capped to 31.
                float offsetFirstDay = DateUtils.getFirstDayOffset(year, month);
                mAxis.mEntries[0] = 1;
                for (int i = 1; i < labelCount; i++) {
                    mAxis.mEntries[i] = offsetFirstDay;
                    offsetFirstDay += entryStep;
                }
                mAxis.mEntries[labelCount] = mAxis.mEntries[labelCount - 1] + 7;
                if (mAxis.mEntries[labelCount] > 31) {
                    mAxis.mEntries[labelCount] = 31;
                }
                // The count includes the closing entry, so the drawing methods see 6 entries.
                mAxis.mEntryCount = labelCount + 1;
            } else if (labelCount == 12) {
                //month
                entryStep = 1;
                // Entries become 1 to 12, one per month.
                float f = 1;
                for (int i = 0; i < labelCount; i++) {
                    mAxis.mEntries[i] = f;
                    f += entryStep;
                }
            } else if (labelCount == 7) {
                // week
                entryStep = 1;
                // Entries become 1 to 7, one per weekday.
                float f = 1;
                for (int i = 0; i < labelCount; i++) {
                    mAxis.mEntries[i] = f;
                    f += entryStep;
                }
            }
        }

        // Recomputes the label dimensions from the new entries.
        computeSize();
    }

    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {

        // Labels sit 12dp below the given position.
        float labelY = pos + Utils.convertDpToPixel(12f);
        final float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();

        // One x/y pair per entry; only the x values are filled and used.
        float[] positions = new float[mXAxis.mEntryCount * 2];

        // Day 1 gets no label here: the loop below labels the four week starts, and the closing
        // entry is handled after it.
        if (mXAxis.getLabelCount() == 5) {
            float labelShift = -Utils.convertDpToPixel(2f);
            for (int i = 0; i < positions.length - 2; i += 2) {
                positions[i] = mXAxis.mEntries[i / 2];
            }

            // A closing entry past the end of the month is placed at the day after the month's
            // last day; for example, 31 in a 28-day month is placed at 29.
            if (mXAxis.mEntries[5] > DateUtils.getDaysInMonth(year, month)) {
                positions[positions.length - 2] = DateUtils.getDaysInMonth(year, month) + 1;
            } else {
                positions[positions.length - 2] = mXAxis.mEntries[5];
            }

            mTrans.pointValuesToPixel(positions);

            // Week starts are drawn as plain day numbers in the app locale, shifted 2dp left.
            for (int i = 2; i < positions.length - 2; i += 2) {

                String label = String.format(AppSettings.getInstance().getLocale(), "%d", (int) mXAxis.mEntries[i / 2]);
                float x = positions[i] + labelShift;

                if (i != mXAxis.mEntryCount - 1 || mXAxis.mEntryCount <= 1) {
                    if (i == 0) {
                        x += Utils.calcTextWidth(mAxisLabelPaint, label) / 2f;
                    }
                } else {
                    float width = Utils.calcTextWidth(mAxisLabelPaint, label);

                    if (width > mViewPortHandler.offsetRight() * 2
                            && x + width > mViewPortHandler.getChartWidth())
                        x -= width / 2;

                }

                drawLabel(c, label, x, labelY, anchor, labelRotationAngleDegrees);
            }

            // The closing label sits 0.7dp right of its position, plus the same left shift.
            float x = positions[positions.length - 2] + DimenUtils.dpToPxFloat(0.7f) + labelShift;

            // The out-of-month closing entry is overwritten in mEntries, and that change stays
            // until the axis values are computed again. Its label is the formatter's value for 1,
            // drawn only when DateUtils accepts day 1 of month + 1.
            if (mXAxis.mEntries[5] > DateUtils.getDaysInMonth(year, month)) {
                mXAxis.mEntries[5] = DateUtils.getDaysInMonth(year, month) + 1;
                String label = mXAxis.getValueFormatter().getFormattedValue(1f, mXAxis);
                float width = Utils.calcTextWidth(mAxisLabelPaint, label);
                // A label wider than twice the right offset that would pass the chart width is
                // moved left by half its width.
                if (width > mViewPortHandler.offsetRight() * 2 && x + width > mViewPortHandler.getChartWidth())
                    x -= width / 2;
                if (DateUtils.isValidDay(year, month + 1, 1)){
                    drawLabel(c, label, x, labelY, anchor, labelRotationAngleDegrees);
                }
            } else {
                String label = mXAxis.getValueFormatter().getFormattedValue(mXAxis.mEntries[5], mXAxis);
                float width = Utils.calcTextWidth(mAxisLabelPaint, label);
                if (width > mViewPortHandler.offsetRight() * 2 && x + width > mViewPortHandler.getChartWidth())
                    x -= width / 2;

                // The closing label is drawn for months shorter than 31 days, or for 31-day months
                // when DateUtils accepts that day.
                if ((DateUtils.getDaysInMonth(year, month) == 31 && DateUtils.isValidDay(year, month, (int) mXAxis.mEntries[5]))
                        || (DateUtils.getDaysInMonth(year, month) < 31)) {
                    drawLabel(c, label, x, labelY, anchor, labelRotationAngleDegrees);
                }
            }

        } else if (mXAxis.getLabelCount() == 12) {
            for (int i = 0; i < positions.length; i += 2) {

                positions[i] = mXAxis.mEntries[i / 2];
            }
            mTrans.pointValuesToPixel(positions);
            for (int i = 0; i < positions.length; i += 2) {

                String label = mXAxis.getValueFormatter().getFormattedValue(mXAxis.mEntries[i / 2], mXAxis);

                // The first nine month labels (i < 18 of 24 floats) get an extra 2dp; the last
                // three do not.
                float offset = 0;
                if (i < (positions.length - 6)) {
                    offset += Utils.convertDpToPixel(2f);
                }

                float x = positions[i] + DimenUtils.dpToPxFloat(0.7f) + offset;

                // Only the last label gets the right-edge nudge.
                if (i / 2 == mXAxis.mEntryCount - 1 && mXAxis.mEntryCount > 1) {
                    float width = Utils.calcTextWidth(mAxisLabelPaint, label);

                    if (width > mViewPortHandler.offsetRight() * 2
                            && x + width > mViewPortHandler.getChartWidth())
                        x -= width / 2;

                }

                drawLabel(c, label, x, labelY, anchor, labelRotationAngleDegrees);
            }
        } else if (mXAxis.getLabelCount() == 7) {
            // Week (7 days)
            for (int i = 0; i < positions.length; i += 2) {
                positions[i] = mXAxis.mEntries[i / 2];
            }
            
            mTrans.pointValuesToPixel(positions);

            // Short weekday names are indexed from Calendar.SUNDAY = 1, so entry 0 is labelled
            // Sunday and entry 6 Saturday.
            DateFormatSymbols dfs = new DateFormatSymbols(AppSettings.getInstance().getLocale());
            for (int i = 0; i < positions.length; i += 2) {

                String label = dfs.getShortWeekdays()[Math.round(i / 2) + 1];

                float offset = Utils.convertDpToPixel(4f);
                // With 14 floats, i == 6 (fourth label) gets 3dp, i == 10 (sixth label) gets
                // 6.5dp, and all others get 4dp.
                if (i == (positions.length - 8)) {
                    offset -= Utils.convertDpToPixel(1f);
                }
                if (i == (positions.length - 8 + 4)) {
                    offset += Utils.convertDpToPixel(2.5f);
                }

                float x = positions[i] + DimenUtils.dpToPxFloat(0.7f) + offset;

                if (i / 2 == mXAxis.mEntryCount - 1 && mXAxis.mEntryCount > 1) {
                    float width = Utils.calcTextWidth(mAxisLabelPaint, label);

                    if (width > mViewPortHandler.offsetRight() * 2
                            && x + width > mViewPortHandler.getChartWidth())
                        x -= width / 2;

                }

                drawLabel(c, label, x, labelY, anchor, labelRotationAngleDegrees);
            }
        }
    }

    protected void updateTickPaint() {
        tickPaint.setColor(mXAxis.getAxisLineColor());
        tickPaint.setStrokeWidth(mXAxis.getAxisLineWidth());
    }

    /**
     * Must be called before computeAxisValues and drawing, because the weekly entries and the
     * month-end checks depend on it.
     */
    public void setYearMonth(int year, int month) {
        this.year = year;
        this.month = month;
    }

    @Override
    public void renderAxisLabels(Canvas c) {

        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled())
            return;

        float yoffset = mXAxis.getYOffset();

        mAxisLabelPaint.setAntiAlias(true);
        mAxisLabelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());

        // Pooled anchor at (0, 0), recycled once the labels are drawn.
        MPPointF pointF = MPPointF.getInstance(0,0);
        pointF.x = 0;
        pointF.y = 0;
        drawLabels(c, mViewPortHandler.contentBottom() + yoffset, pointF);
        MPPointF.recycleInstance(pointF);
    }

    @Override
    public void renderAxisLine(Canvas c) {

        mAxisLinePaint.setAntiAlias(true);
        mAxisLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        super.renderAxisLine(c);

        // Ticks are drawn after the base axis line on every call, whatever the checks inside the
        // base method decide.
        fillLabelPositions(c);

    }

    @Override
    public void renderGridLines(Canvas canvas) {

        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled())
            return;

        // Clips to the grid area; restoreToCount below undoes the clip.
        final int clipRestoreCount = canvas.save();
        canvas.clipRect(getGridClippingRect());

        setupGridPaint();

        final Path gridLinePath = mRenderGridLinesPath;
        gridLinePath.reset();

        // Weekly layout: vertical lines at the week starts and at the closing entry, which is
        // clamped the same way as in drawLabels.
        if (mXAxis.getLabelCount() == 5) {
            if (mRenderGridLinesBuffer.length != mAxis.mEntryCount * 2) {
                mRenderGridLinesBuffer = new float[mXAxis.mEntryCount * 2];
            }

            float[] positions = mRenderGridLinesBuffer;

            for (int i = 0; i < positions.length - 2; i += 2) {
                positions[i] = mXAxis.mEntries[i / 2] + 0f;
                positions[i + 1] = mXAxis.mEntries[i  / 2] + 0f;
            }
            if (mXAxis.mEntries[5] > DateUtils.getDaysInMonth(year, month)) {
                positions[positions.length - 2] = DateUtils.getDaysInMonth(year, month) + 1 + 0f;
                positions[positions.length - 2 + 1] = DateUtils.getDaysInMonth(year, month) + 1 + 0f;
            } else {
                positions[positions.length - 2] = mXAxis.mEntries[5] + 0f;
                positions[positions.length - 2 + 1] = mXAxis.mEntries[5] + 0f;
            }

            mTrans.pointValuesToPixel(positions);

            for (int i = 2; i < positions.length - 2; i += 2) {
                // Entry 0 is never drawn, and this also skips the first week start when it falls
                // on day 1, so no line appears at day 1.
                if (mXAxis.mEntries[1] == 1 && i == 2) {
                    continue;
                }
                drawGridLine(canvas, positions[i], positions[i + 1], gridLinePath);
            }
            // The closing line is drawn for a 31-day month when its day is valid, or for a shorter
            // month when either the next month's day 1 or the closing day is valid.
            if ((DateUtils.getDaysInMonth(year, month) == 31 && DateUtils.isValidDay(year, month, (int) mXAxis.mEntries[5]))
                    || (DateUtils.getDaysInMonth(year, month) < 31 && DateUtils.isValidDay(year, month + 1, 1))
                    || (DateUtils.getDaysInMonth(year, month) < 31 && DateUtils.isValidDay(year, month, (int) mXAxis.mEntries[5]))) {
                drawGridLine(canvas, positions[positions.length - 2], positions[positions.length - 2 + 1], gridLinePath);
            }
        } else if (mXAxis.getLabelCount() == 12) {
            // 12 month
            if (mRenderGridLinesBuffer.length != 10) {
                mRenderGridLinesBuffer = new float[10];
            }
            float[] positions = mRenderGridLinesBuffer;
            positions[0] = mXAxis.mEntries[0] + 0f;
            positions[1] = mXAxis.mEntries[0] + 0f;
            for (int i = 2; i < positions.length; i += 2) {
                positions[i] = mXAxis.mEntries[i * 3 / 2 - 1] + 0f;
                positions[i + 1] = mXAxis.mEntries[i * 3 / 2 - 1] + 0f;
            }

            mTrans.pointValuesToPixel(positions);

            for (int i = 2; i < positions.length; i += 2) {
                drawGridLine(canvas, positions[i], positions[i + 1], gridLinePath);
            }
        } else if (mXAxis.getLabelCount() == 7) {
            // Week (7 days)
            if (mRenderGridLinesBuffer.length != 5) {
                // Two full pairs plus one float; the loop runs only for i = 2, so it draws a
                // single line at entries[2] (day 3).
                mRenderGridLinesBuffer = new float[5];
            }
            float[] positions = mRenderGridLinesBuffer;
            positions[0] = mXAxis.mEntries[0] + 0f;
            positions[1] = mXAxis.mEntries[0] + 0f;
            for (int i = 2; i < positions.length - 1; i += 2) {
                positions[i] = mXAxis.mEntries[i * 3 / 2 - 1] + 0f;
                positions[i + 1] = mXAxis.mEntries[i * 3 / 2 - 1] + 0f;
            }

            mTrans.pointValuesToPixel(positions);

            for (int i = 2; i < positions.length - 1; i += 2) {
                drawGridLine(canvas, positions[i], positions[i + 1], gridLinePath);
            }
        }
        // Removes the clip and restores any state saved since the matching save.
        canvas.restoreToCount(clipRestoreCount);
    }

}
