/*
 * Callback for create, pause and resume events, each carrying a Context.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;

public interface ContextListener {
    void onCreate(Context context);

    void onPause(Context context);

    void onResume(Context context);
}
