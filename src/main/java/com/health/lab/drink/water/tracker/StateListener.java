/*
 * Single callback that reports whether an operation succeeded.
 */
package com.health.lab.drink.water.tracker;

public interface StateListener {
    void onResult(boolean success);
}
