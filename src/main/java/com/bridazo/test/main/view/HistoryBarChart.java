/*
 * Builds a bar chart on the charting library's BarLineChartBase and supplies its bar data and
 * options itself as the BarDataProvider. init installs custom renderers for the left axis, the
 * x-axis, the legend and the bars, and pads the x-axis by half a unit at each end. calcMinMax sets
 * axis ranges from the data, optionally widening the x range by half a bar on each side. The flag
 * setters take effect only when the chart next recalculates.
 */
package com.bridazo.test.main.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.health.lab.drink.water.tracker.CalendarXAxisRenderer;
import com.health.lab.drink.water.tracker.EmptyLegendRenderer;
import com.health.lab.drink.water.tracker.HistoryBarRenderer;
import com.health.lab.drink.water.tracker.PercentYAxisRenderer;

public class HistoryBarChart extends BarLineChartBase<BarData> implements BarDataProvider{

    /**
     * No setter changes this, so values stay drawn above bars.
     */
    private boolean drawValueAboveBar = true;
    private boolean drawBarShadow = false;
    private boolean fitBars = false;

    public HistoryBarChart(Context context) {
        super(context);
    }

    public HistoryBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void calcMinMax() {
        if (fitBars) {
            // With x from 0 to 6 and bar width 0.8, the range becomes -0.4 to 6.4, so the outer
            // bars are not cut in half.
            mXAxis.calculate(mData.getXMin() - mData.getBarWidth() / 2f, mData.getXMax() + mData.getBarWidth() / 2f);
        } else {
            mXAxis.calculate(mData.getXMin(), mData.getXMax());
        }

        // calculate axis range (min / max) according to provided data
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        // Each y-axis is ranged only from the data sets bound to it.
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
    }

    @Override
    public BarData getBarData() {
        return mData;
    }

    @Override
    public boolean isDrawBarShadowEnabled() {
        return drawBarShadow;
    }

    @Override
    public boolean isDrawValueAboveBarEnabled() {
        return drawValueAboveBar;
    }

    @Override
    public boolean isHighlightFullBarEnabled() {
        // Highlighting targets single entries, never the full stacked bar.
        return false;
    }

    @Override
    protected void init() {
        // super.init must run first because it creates the view-port handler, axes, transformer
        // and animator passed to the renderers below.
        super.init();

        mAxisRendererLeft = new PercentYAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mXAxisRenderer = new CalendarXAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mLegendRenderer = new EmptyLegendRenderer(mViewPortHandler, mLegend);

        mRenderer = new HistoryBarRenderer(this, mAnimator, mViewPortHandler);

        // Half an x unit of padding on each side keeps the first and last bars clear of the chart
        // edges.
        getXAxis().setSpaceMin(0.5f);
        getXAxis().setSpaceMax(0.5f);
    }

    public CalendarXAxisRenderer getHistoryBarChartRendererXAxis() {
        // The cast holds only while init installs a CalendarXAxisRenderer.
        return (CalendarXAxisRenderer) mXAxisRenderer;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setFitBars(boolean enabled) {
        // Like setDrawBarShadow, this does not redraw or recompute ranges; calcMinMax reads it on
        // the next recalculation, such as notifyDataSetChanged.
        fitBars = enabled;
    }
}
