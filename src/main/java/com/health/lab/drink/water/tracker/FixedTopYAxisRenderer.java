/*
 * MPAndroidChart Y-axis renderer with a pinned top entry. It spaces all but the last entry evenly
 * from min to max and sets the last entry to a value supplied through setMaxValue. When grid lines
 * are enabled, renderGridLines draws only the line for that last entry. The line gets a string
 * resource on the left and the weight text from WeightUtils.getWeightText on the right.
 */
package com.health.lab.drink.water.tracker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class FixedTopYAxisRenderer extends YAxisRenderer {

    /**
     * Zero until setMaxValue is called, so it must be set before the axis is computed or the top
     * entry becomes 0.
     */
    private float maxValue;

    public FixedTopYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    @Override
    public void computeAxisValues(float min, float max) {
        int labelCount = mAxis.getLabelCount();
        double range = Math.abs(max - min);

        // A zero label count or a non-positive or infinite range clears all entries and leaves
        // nothing to draw.
        if (labelCount == 0 || range <= 0 || Double.isInfinite(range)) {
            mAxis.mEntries = new float[]{};
            mAxis.mCenteredEntries = new float[]{};
            mAxis.mEntryCount = 0;
            return;
        }

        mAxis.mDecimals = 0;
        mAxis.mEntryCount = labelCount;

        // The array is only grown, never shrunk; mEntryCount, not the array length, says how many
        // entries are valid.
        if (mAxis.mEntries.length < labelCount) {
            mAxis.mEntries = new float[labelCount];
        }

        // The divisor is labelCount − 2, so the first labelCount − 1 entries run from min to max
        // inclusive. For example, min 0, max 60 and 5 labels give an interval of 20 and entries 0,
        // 20, 40, 60, then maxValue. The spacing assumes at least three labels.
        float interval = (float) range / (float) (labelCount - 2);

        for (int i = 0; i < labelCount - 1; i++) {
            mAxis.mEntries[i] = IntakeUtils.roundOneDecimal(min);
            // Accumulates on the unrounded min, so rounding in the stored entries does not build
            // up from step to step.
            min += interval;
        }
        mAxis.mEntries[labelCount - 1] = maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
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
            mGridPaint.setStrokeWidth(mYAxis.getGridLineWidth());
            mGridPaint.setPathEffect(mYAxis.getGridDashPathEffect());
            mGridPaint.setTextSize(DimenUtils.spToPx(11.0f));
            mGridPaint.setTypeface(Typeface.createFromAsset(AppContext.getAppContext().getAssets(), "fonts/Barlow-Medium.ttf"));

            Path gridLinePath = mRenderGridLinesPath;
            gridLinePath.reset();

            // only the topmost entry gets a labelled target line
            for (int i = 0; i < positions.length; i += 2) {
                // The first test is implied by the second, so the branch runs only for the final
                // (x, y) pair, which is the maxValue entry set in computeAxisValues.
                if (i != positions.length - 4 && i == positions.length - 2) {
                    mGridPaint.setStyle(Paint.Style.FILL);
                    mGridPaint.setTextSize(DimenUtils.spToPx(12.0f));
                    mGridPaint.setTypeface(Typeface.createFromAsset(AppContext.getAppContext().getAssets(), "fonts/Barlow-Medium.ttf"));
                    mGridPaint.setColor(DimenUtils.getColor2(R.color.ev));
                    Paint.FontMetrics fontMetrics = mGridPaint.getFontMetrics();
                    // descent − ascent is one full line height; adding it to the line's y puts the
                    // text baseline one line below the grid line, so both texts sit just under it.
                    float fontTotalHeight = fontMetrics.descent - fontMetrics.ascent;
                    c.drawText(
                            AppContext.getAppContext().getString(R.string.ka),
                            mViewPortHandler.contentLeft() + DimenUtils.dpToPx(10),
                            positions[i + 1] + fontTotalHeight,
                            mGridPaint);

                    String targetWeightStr =  WeightUtils.getWeightText(AppContext.getAppContext());
                    // Right-aligned by subtracting the measured text width and a 10 dp margin from
                    // the content's right edge.
                    c.drawText(targetWeightStr, mViewPortHandler.contentRight() - mGridPaint.measureText(targetWeightStr) - DimenUtils.dpToPx(10), positions[i + 1] + fontTotalHeight, mGridPaint);

                    mGridPaint.setStyle(Paint.Style.STROKE);
                    mGridPaint.setColor(DimenUtils.getColor2(R.color.ev));
                    c.drawPath(linePath(gridLinePath, i, positions), mGridPaint);
                    // Reset so the next linePath call starts from an empty path.
                    gridLinePath.reset();
                }
            }

            // Restores the canvas so the zero line below is drawn without the grid clip.
            c.restoreToCount(clipRestoreCount);
        }

        if (mYAxis.isDrawZeroLineEnabled())
            drawZeroLine(c);
    }
}
