/*
 * A legend renderer whose renderLegend draws nothing, so any chart given it shows no legend; all
 * other LegendRenderer behaviour is inherited unchanged.
 */
package com.health.lab.drink.water.tracker;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.renderer.LegendRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class EmptyLegendRenderer extends LegendRenderer {
    public EmptyLegendRenderer(ViewPortHandler viewPortHandler, Legend legend) {
        super(viewPortHandler, legend);
    }

    @Override
    public void renderLegend(Canvas c) {
        // 不绘制图例
    }
}
