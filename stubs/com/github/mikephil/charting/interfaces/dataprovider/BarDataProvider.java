// Stand-in for MPAndroidChart's BarDataProvider: written for this project's charts, what a bar renderer asks of its chart.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.utils.Transformer;

public interface BarDataProvider {

    BarData getBarData();

    boolean isDrawBarShadowEnabled();

    boolean isDrawValueAboveBarEnabled();

    /** Whether a highlight takes a whole stacked bar; the stand-in has no stacked bars and does not read it. */
    boolean isHighlightFullBarEnabled();

    Transformer getTransformer(YAxis.AxisDependency axis);
}
