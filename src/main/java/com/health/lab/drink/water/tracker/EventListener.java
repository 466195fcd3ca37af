/*
 * Callback that receives an event's origin, name, parameter Bundle and timestamp.
 */
package com.health.lab.drink.water.tracker;

import android.os.Bundle;

public interface EventListener {
    void onEvent(String origin, String name, Bundle params, long timestamp);
}
