package com.bridazo.test.main2.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery of equally wide items with the selected one in the middle: the list is padded so the
 * first and last items can reach the centre, a fling or drag snaps the nearest item to the centre,
 * and smoothScrollToPosition centres its target. While scrolling every laid-out item is reported
 * with its offset from the centre in item widths (0 in the middle, -1 one item to the left); the
 * item that ends up in the middle once scrolling stops is reported as selected.
 */
public class CupGalleryLayoutManager extends LinearLayoutManager {
    private final List<OnItemScrollListener> scrollListeners = new ArrayList<>();
    private final List<OnItemSelectedListener> selectedListeners = new ArrayList<>();
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private RecyclerView recyclerView;
    private int selectedPosition = RecyclerView.NO_POSITION;

    public CupGalleryLayoutManager(int orientation) {
        super(null, orientation, false);
    }

    /** Becomes RECYCLER_VIEW's layout manager, with item SELECTED_POSITION in the middle. */
    public void attachToRecyclerView(RecyclerView recyclerView, int selectedPosition) {
        this.recyclerView = recyclerView;
        this.selectedPosition = selectedPosition;
        recyclerView.setLayoutManager(this);
        recyclerView.setClipToPadding(false);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                dispatchItemScrolled();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateSelection();
                }
            }
        });
        scrollToPositionWithOffset(selectedPosition, 0);
    }

    public void addOnItemScrollListener(OnItemScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void addOnItemSelectedListener(OnItemSelectedListener listener) {
        selectedListeners.add(listener);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (recyclerView != null && state.getItemCount() > 0 && !state.isPreLayout()) {
            // Half the room beside one item on each side lets the end items reach the centre. It is
            // set before this layout pass, with the selected item put back in the middle, so no
            // scroll ever runs against a layout without it.
            final boolean horizontal = getOrientation() == HORIZONTAL;
            View child = recycler.getViewForPosition(0);
            measureChildWithMargins(child, 0, 0);
            final int padding = horizontal ? (getWidth() - getDecoratedMeasuredWidth(child)) / 2
                    : (getHeight() - getDecoratedMeasuredHeight(child)) / 2;
            recycler.recycleView(child);
            int current = horizontal ? recyclerView.getPaddingLeft() : recyclerView.getPaddingTop();
            if (padding > 0 && padding != current) {
                if (horizontal) {
                    recyclerView.setPadding(padding, recyclerView.getPaddingTop(), padding, recyclerView.getPaddingBottom());
                } else {
                    recyclerView.setPadding(recyclerView.getPaddingLeft(), padding, recyclerView.getPaddingRight(), padding);
                }
                scrollToPositionWithOffset(selectedPosition, 0);
            }
        }
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        dispatchItemScrolled();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    private void dispatchItemScrolled() {
        if (scrollListeners.isEmpty()) {
            return;
        }
        boolean horizontal = getOrientation() == HORIZONTAL;
        float center = (horizontal ? getWidth() : getHeight()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float start = horizontal ? getDecoratedLeft(child) : getDecoratedTop(child);
            float size = horizontal ? getDecoratedMeasuredWidth(child) : getDecoratedMeasuredHeight(child);
            if (size <= 0) {
                continue;
            }
            float offset = (start + size / 2f - center) / size;
            for (OnItemScrollListener listener : scrollListeners) {
                listener.onItemScrolled(this, child, offset);
            }
        }
    }

    private void updateSelection() {
        View centerView = snapHelper.findSnapView(this);
        if (centerView == null) {
            return;
        }
        int position = getPosition(centerView);
        if (position != selectedPosition) {
            selectedPosition = position;
            for (OnItemSelectedListener listener : selectedListeners) {
                listener.onItemSelected(recyclerView, centerView, position);
            }
        }
    }

    public interface OnItemScrollListener {
        void onItemScrolled(CupGalleryLayoutManager layoutManager, View item, float offset);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }
}
