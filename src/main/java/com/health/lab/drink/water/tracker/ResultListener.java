/*
 * Callback that receives a single AdResult through onResult.
 */
package com.health.lab.drink.water.tracker;

public interface ResultListener {
    void onResult(AdResult adResult);
}
