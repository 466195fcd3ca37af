/*
 * Callback with one no-argument method, registered via AdWebViewListener.setCompletionListener.
 */
package com.health.lab.drink.water.tracker;

public interface CompletionListener {
    void onComplete();
}
