package com.health.lab.drink.water.tracker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Bar renderer of the week/month/year history chart. Each bar is filled with a vertical gradient
 * from its data set colour at the top to a faded copy at the base, and is moved right of its x
 * value so it sits over the left-aligned labels of CalendarXAxisRenderer. The shift mode is the
 * chart's label count: 5 (month, the default) centres a bar in its day, between the tick of that
 * day and the next; 7 (week) and 12 (year) put the bar's left edge on its tick.
 */
public class GradientBarRenderer extends BarChartRenderer {
    private int shiftMode = 5;

    public GradientBarRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    public void setShiftMode(int shiftMode) {
        this.shiftMode = shiftMode;
    }

    @Override
    protected void prepareBarRect(BarEntry e, Transformer trans) {
        float width = mChart.getBarData().getBarWidth();
        float left = shiftMode == 5 ? e.getX() + 0.5f - width / 2f : e.getX();
        float y = e.getY() * mAnimator.getPhaseY();
        mBarRect.set(left, Math.max(y, 0f), left + width, Math.min(y, 0f));
        trans.rectValueToPixel(mBarRect);
    }

    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        for (int j = 0; j < dataSet.getEntryCount(); j++) {
            prepareBarRect(dataSet.getEntryForIndex(j), trans);
            if (mBarRect.height() <= 0f || mBarRect.right < mViewPortHandler.contentLeft()
                    || mBarRect.left > mViewPortHandler.contentRight()) {
                continue;
            }
            int color = dataSet.getColor(j);
            int faded = Color.argb(Color.alpha(color) * 2 / 5, Color.red(color), Color.green(color), Color.blue(color));
            mRenderPaint.setShader(new LinearGradient(0f, mBarRect.top, 0f, mBarRect.bottom, color, faded, Shader.TileMode.CLAMP));
            c.drawRect(mBarRect, mRenderPaint);
        }
        mRenderPaint.setShader(null);
    }
}
