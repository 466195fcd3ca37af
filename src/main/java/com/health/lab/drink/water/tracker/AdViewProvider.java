/*
 * Contract for anything that can supply an AdViewBase.
 */
package com.health.lab.drink.water.tracker;

public interface AdViewProvider {
    AdViewBase getViewBase();
}
