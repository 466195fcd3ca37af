// Stand-in for MPAndroidChart's Description: written for this project's charts, which only switch it off; the stand-in draws no description text.
package com.github.mikephil.charting.components;

public class Description {

    private boolean mEnabled = true;

    /** Recorded only: the stand-in never draws a description. */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
