// Stand-in for MPAndroidChart's MPPointD: written for this project's charts, a pooled double point (x, y).
package com.github.mikephil.charting.utils;

import java.util.ArrayDeque;

public class MPPointD {

    private static final int MAX_POOL = 64;
    private static final ArrayDeque<MPPointD> POOL = new ArrayDeque<>();

    public double x;
    public double y;

    private MPPointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** A point from the pool (or a new one) set to (x, y); hand it back with recycleInstance. */
    public static MPPointD getInstance(double x, double y) {
        MPPointD p;
        synchronized (POOL) {
            p = POOL.poll();
        }
        if (p == null) {
            return new MPPointD(x, y);
        }
        p.x = x;
        p.y = y;
        return p;
    }

    public static void recycleInstance(MPPointD instance) {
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
