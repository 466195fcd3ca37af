// Stand-in for MPAndroidChart's MPPointF: written for this project's charts, a pooled float point (x, y).
package com.github.mikephil.charting.utils;

import java.util.ArrayDeque;

public class MPPointF {

    private static final int MAX_POOL = 64;
    private static final ArrayDeque<MPPointF> POOL = new ArrayDeque<>();

    public float x;
    public float y;

    private MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** A point from the pool (or a new one) set to (x, y); hand it back with recycleInstance. */
    public static MPPointF getInstance(float x, float y) {
        MPPointF p;
        synchronized (POOL) {
            p = POOL.poll();
        }
        if (p == null) {
            return new MPPointF(x, y);
        }
        p.x = x;
        p.y = y;
        return p;
    }

    public static void recycleInstance(MPPointF instance) {
        if (instance == null) {
            return;
        }
        synchronized (POOL) {
            if (POOL.size() < MAX_POOL) {
                POOL.push(instance);
            }
        }
    }
}
