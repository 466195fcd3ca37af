package com.health.lab.drink.water.tracker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Bar renderer for the history chart. Bars are drawn as usual, but no value texts: only the icon
 * an entry carries (the mark of a day or month near its target) is drawn, sitting on top of its
 * bar.
 */
public class HistoryBarRenderer extends BarChartRenderer {

    public HistoryBarRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void drawValues(Canvas c) {
        BarData data = mChart.getBarData();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            if (!set.isDrawIconsEnabled()) {
                continue;
            }
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                Drawable icon = e.getIcon();
                if (icon == null) {
                    continue;
                }
                prepareBarRect(e, trans);
                float x = mBarRect.centerX();
                if (!mViewPortHandler.isInBoundsX(x)) {
                    continue;
                }
                drawIcon(c, icon, x, mBarRect.top - icon.getIntrinsicHeight() / 2f);
            }
        }
    }
}
