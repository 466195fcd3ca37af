/*
 * A Scroller that ignores every requested duration and always animates over 600 ms. attachToPager
 * puts it into a ViewPager's private mScroller field through reflection, so later page changes
 * scroll at that speed. If the field cannot be found or set, the stack trace is printed and the
 * pager keeps its own scroller.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class ViewPagerScroller extends Scroller {
    /**
     * Duration in milliseconds used for every scroll, replacing the caller's.
     */
    private int scrollDuration = 600;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public void attachToPager(ViewPager pager) {
        try {
            // getDeclaredField only looks at fields declared on ViewPager itself, not on
            // subclasses.
            Field myScroller = ViewPager.class.getDeclaredField("mScroller");
            myScroller.setAccessible(true);
            myScroller.set(pager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) { super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
