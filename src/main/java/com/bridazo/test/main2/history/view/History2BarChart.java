/*
 * A bar chart built on the charting library's BarLineChartBase that also serves as its own
 * BarDataProvider. init swaps in custom renderers for the left axis, x axis, legend and bars, and
 * pads the x axis by half a unit on each side. calcMinMax sets the axis ranges from the bar data,
 * optionally widening the x range to fit whole bars.
 */
package com.bridazo.test.main2.history.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.health.lab.drink.water.tracker.CalendarXAxisRenderer;
import com.health.lab.drink.water.tracker.EmptyLegendRenderer;
import com.health.lab.drink.water.tracker.GradientBarRenderer;
import com.health.lab.drink.water.tracker.PercentYAxisRenderer2;

public class History2BarChart extends BarLineChartBase<BarData> implements BarDataProvider {

    /**
     * if set to true, all values are drawn above their bars, instead of below their top
     */
    private boolean drawValueAboveBar = true;

    /**
     * if set to true, a shadow is drawn behind each bar
     */
    private boolean drawBarShadow = false;

    /**
     * Read only in calcMinMax, so a change takes effect the next time axis ranges are calculated.
     */
    private boolean fitBars = false;

    public History2BarChart(Context context) {
        super(context);
    }

    public History2BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public History2BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void calcMinMax() {

        // Widens the x range by half a bar on each side so edge bars are not cut off. With a bar
        // width of 0.8 and x from 0 to 6, the range becomes -0.4 to 6.4.
        if (fitBars) {
            mXAxis.calculate(mData.getXMin() - mData.getBarWidth() / 2f, mData.getXMax() + mData.getBarWidth() / 2f);
        } else {
            mXAxis.calculate(mData.getXMin(), mData.getXMax());
        }

        // calculate axis range (min / max) according to provided data
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
    }

    @Override
    public BarData getBarData() {
        return mData;
    }

    @Override
    public boolean isHighlightFullBarEnabled() {
        return false;
    }

    /**
     * The cast holds because init assigns a CalendarXAxisRenderer. If mXAxisRenderer were later
     * replaced with another type, this would throw.
     */
    public CalendarXAxisRenderer getHistoryBarChartRendererXAxis() {
        return (CalendarXAxisRenderer) mXAxisRenderer;
    }

    @Override
    public boolean isDrawValueAboveBarEnabled() {
        return drawValueAboveBar;
    }

    @Override
    public boolean isDrawBarShadowEnabled() {
        return drawBarShadow;
    }

    @Override
    protected void init() {
        super.init();

        // super.init creates the default renderers first; these assignments replace them, so they
        // must come after it.
        mAxisRendererLeft = new PercentYAxisRenderer2(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mXAxisRenderer = new CalendarXAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mLegendRenderer = new EmptyLegendRenderer(mViewPortHandler, mLegend);
        mRenderer = new GradientBarRenderer(this, mAnimator, mViewPortHandler);

        // Adds half an x unit of space before the first and after the last entry.
        getXAxis().setSpaceMin(0.5f);
        getXAxis().setSpaceMax(0.5f);
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    public void setFitBars(boolean fitBars) {
        this.fitBars = fitBars;
    }
}
