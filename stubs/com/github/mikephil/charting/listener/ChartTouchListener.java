// Stand-in for MPAndroidChart's ChartTouchListener: written for this project's charts, holds only the ChartGesture kinds passed to OnChartGestureListener (the touch handling lives in BarLineChartBase.onTouchEvent).
package com.github.mikephil.charting.listener;

public final class ChartTouchListener {

    public enum ChartGesture {
        NONE, DRAG, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }

    private ChartTouchListener() {
    }
}
