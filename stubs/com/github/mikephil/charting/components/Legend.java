// Stand-in for MPAndroidChart's Legend: written for this project's charts, holds the legend text style and the label/colour pairs LegendRenderer computes from the data.
package com.github.mikephil.charting.components;


import com.github.mikephil.charting.utils.Utils;

public class Legend extends ComponentBase {

    /** Height the legend needs below the x axis labels, set by LegendRenderer.computeLegend. */
    public float mNeededHeight = 0f;

    private final float mFormSize = Utils.convertDpToPixel(8f);
    private String[] mLabels = new String[0];
    private int[] mColors = new int[0];

    /** Side of the coloured square drawn before each label, in pixels. */
    public float getFormSize() {
        return mFormSize;
    }

    public void setEntries(String[] labels, int[] colors) {
        mLabels = labels;
        mColors = colors;
    }

    public String[] getLabels() {
        return mLabels;
    }

    public int[] getColors() {
        return mColors;
    }
}
