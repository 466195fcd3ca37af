// Stand-in for MPAndroidChart's IBarDataSet: written for this project's charts, a data set of bars.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {

    /** Colour of the full-height shadow drawn behind each bar when the chart enables shadows. */
    int getBarShadowColor();
}
