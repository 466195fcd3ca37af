/*
 * Grid layout manager that replaces the default smooth-scroll behaviour with a GridSmoothScroller
 * created once in the constructor and retargeted on every smoothScrollToPosition call.
 */
package com.bridazo.test.module.water.setting.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.health.lab.drink.water.tracker.GridSmoothScroller;

public class SmoothScrollGridLayoutManager extends GridLayoutManager {

    /**
     * Created once for each manager and reused, so each scroll request only changes its target
     * before starting it.
     */
    private RecyclerView.SmoothScroller smoothScroller;

    public SmoothScrollGridLayoutManager(Context mContext, int spanCount) {
        // Defaults to a vertical grid that is not reversed.
        this(mContext,spanCount,GridLayoutManager.VERTICAL,false);
    }

    public SmoothScrollGridLayoutManager(Context mContext, int spanCount, int orientation, boolean reverseLayout) {
        super(mContext, spanCount, orientation, reverseLayout);
        smoothScroller = new GridSmoothScroller(mContext,this);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The recyclerView and state arguments are not used; the target position alone drives the
        // scroll.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
