package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;

/**
 * Smooth scroller for a grid or list: the scroll direction comes from the layout manager.
 */
public class GridSmoothScroller extends LinearSmoothScroller {
    private final LinearLayoutManager layoutManager;

    public GridSmoothScroller(Context context, LinearLayoutManager layoutManager) {
        super(context);
        this.layoutManager = layoutManager;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return layoutManager.computeScrollVectorForPosition(targetPosition);
    }
}
