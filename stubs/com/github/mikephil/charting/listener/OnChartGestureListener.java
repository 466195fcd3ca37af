// Stand-in for MPAndroidChart's OnChartGestureListener: written for this project's charts, told of the touch gestures a chart handles.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

public interface OnChartGestureListener {

    /** A touch starts (ACTION_DOWN); lastPerformedGesture is NONE. */
    void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    /** The touch ends (ACTION_UP / ACTION_CANCEL) after lastPerformedGesture. */
    void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    void onChartLongPressed(MotionEvent me);

    void onChartDoubleTapped(MotionEvent me);

    void onChartSingleTapped(MotionEvent me);

    void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    /** Never called by the stand-in, which has no zoom gestures. */
    void onChartScale(MotionEvent me, float scaleX, float scaleY);

    /** The chart was dragged by (dX, dY) pixels since the previous move event. */
    void onChartTranslate(MotionEvent me, float dX, float dY);
}
