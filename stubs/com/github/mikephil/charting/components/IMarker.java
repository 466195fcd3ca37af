// Stand-in for MPAndroidChart's IMarker: written for this project's charts, the type of the chart's mMarker that WeightLineChart.drawMarkers calls.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface IMarker {

    /** Called before draw with the highlighted entry. */
    void refreshContent(Entry e, Highlight highlight);

    /** Draws the marker at the pixel position (posX, posY). */
    void draw(Canvas canvas, float posX, float posY);
}
