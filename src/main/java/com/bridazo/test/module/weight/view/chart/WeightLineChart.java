/*
 * Line chart that installs its own axis, legend and line renderers at init and replaces the
 * library's marker drawing. Each highlighted point gets an outlined ring and a filled dot, and the
 * marker view is drawn 30 dp below the point. Highlights are cleared after a marker pass, so a
 * selection is drawn for one pass only. The two getters return the renderers installed by init,
 * cast to their concrete types.
 */
package com.bridazo.test.module.weight.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.health.lab.drink.water.tracker.DimenUtils;
import com.health.lab.drink.water.tracker.EmptyLegendRenderer;
import com.health.lab.drink.water.tracker.FixedTopYAxisRenderer;
import com.health.lab.drink.water.tracker.IntegerXAxisRenderer;
import com.health.lab.drink.water.tracker.R;

public class WeightLineChart extends LineChart {

    public WeightLineChart(Context context) {
        super(context);
    }

    public WeightLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeightLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawMarkers(Canvas canvas) {
        // if there is no marker view, drawing markers is disabled or nothing is highlighted
        if (mMarker == null || !isDrawMarkersEnabled() || !valuesToHighlight())
            return;

        for (int i = 0; i < mIndicesToHighlight.length; i++) {

            Highlight highlight = mIndicesToHighlight[i];

            // A highlight on data set index 1 returns from the whole method. Later highlights are
            // then not drawn, and the reset at the end is skipped.
            if (highlight.getDataSetIndex() == 1)
                return;

            IDataSet set = ((LineData)mData).getDataSetByIndex(highlight.getDataSetIndex());

            Entry e = mData.getEntryForHighlight(mIndicesToHighlight[i]);

            int entryIndex = set.getEntryIndex(e);

            // Skips points not yet revealed by an X animation. For example, with 10 entries and
            // phaseX 0.5, entries with an index above 5 are left out.
            if (e == null || entryIndex > set.getEntryCount() * mAnimator.getPhaseX())
                continue;

            float[] pos = getMarkerPosition(highlight);

            // Both circles reuse mDescPaint, so its color and style are set again for each circle.
            // They are drawn before the bounds check, which means only the marker view is skipped
            // for out-of-view points.
            mDescPaint.setColor(DimenUtils.getColor2(R.color.cc));
            mDescPaint.setStyle(Paint.Style.STROKE);
            mDescPaint.setStrokeWidth(DimenUtils.dpToPx(1));
            canvas.drawCircle(pos[0], pos[1], DimenUtils.dpToPx(6), mDescPaint);

            mDescPaint.setColor(DimenUtils.getColor2(R.color.hx));
            mDescPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(pos[0], pos[1], DimenUtils.dpToPx(5), mDescPaint);

            // check bounds
            if (!mViewPortHandler.isInBounds(pos[0], pos[1]))
                continue;

            // callbacks to update the content
            mMarker.refreshContent(e, highlight);

            // draw the marker
            mMarker.draw(canvas, pos[0], pos[1] + DimenUtils.dpToPx(30));
        }

        // With the array empty, valuesToHighlight fails on the next draw, so the marker and
        // circles disappear after the next invalidate.
        mIndicesToHighlight = new Highlight[0];
    }

    public IntegerXAxisRenderer getWeightLineChartXAxisRenderer() {
        return (IntegerXAxisRenderer) mXAxisRenderer;
    }

    public FixedTopYAxisRenderer getWeightLineChartYAxisRenderer() {
        return (FixedTopYAxisRenderer) mAxisRendererLeft;
    }

    @Override
	protected void init() {
		super.init();
		// Runs after super.init so these replace the default renderers it created. Both axis
		// renderers use the left-axis transformer.
		mAxisRendererLeft = new FixedTopYAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
		mXAxisRenderer = new IntegerXAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mLegendRenderer = new EmptyLegendRenderer(mViewPortHandler, mLegend);
        mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
	}

}
