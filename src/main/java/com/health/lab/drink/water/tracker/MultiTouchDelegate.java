/*
 * Lets one view forward touches to several TouchDelegates. The base class gets an empty rect so it
 * matches nothing itself, and onTouchEvent hands each event to every added delegate in turn.
 */
package com.health.lab.drink.water.tracker;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MultiTouchDelegate extends TouchDelegate {
    private static final Rect emptyRect = new Rect();
    private final List<TouchDelegate> delegates = new ArrayList<>();

    public MultiTouchDelegate(View view) {
        super(emptyRect, view);
    }

    public void addDelegate(TouchDelegate delegate) {
        if (delegate != null) {
            delegates.add(delegate);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        float x = event.getX();
        float y = event.getY();
        for (TouchDelegate delegate : delegates) {
            // Restores the original coordinates because a delegate may move the event into its own
            // view's space. The delegate call sits before the OR so that every delegate runs even
            // after one returns true.
            event.setLocation(x, y);
            ret = delegate.onTouchEvent(event) || ret;
        }
        return ret;
    }
}
