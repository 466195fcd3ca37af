/*
 * Callback with the same four arguments: origin, name, parameter Bundle and timestamp.
 */
package com.health.lab.drink.water.tracker;

import android.os.Bundle;

public interface EventObserver {
    void observeEvent(String origin, String name, Bundle params, long timestamp);
}
