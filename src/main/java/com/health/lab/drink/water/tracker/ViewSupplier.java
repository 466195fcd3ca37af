/*
 * Single-method contract that returns an Android View on request.
 */
package com.health.lab.drink.water.tracker;

import android.view.View;

public interface ViewSupplier {
    View getView();
}
