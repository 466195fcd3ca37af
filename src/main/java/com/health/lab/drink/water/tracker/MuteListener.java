/*
 * Callback that receives the new muted state as a boolean.
 */
package com.health.lab.drink.water.tracker;

public interface MuteListener {
    void setMuted(boolean muted);
}
