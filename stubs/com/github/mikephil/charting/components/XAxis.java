// Stand-in for MPAndroidChart's XAxis: written for this project's charts, the horizontal axis (labels at the bottom).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    /** Size of the widest / tallest label in pixels, set by XAxisRenderer.computeSize. */
    public int mLabelWidth = 1;
    public int mLabelHeight = 1;

    protected float mLabelRotationAngle = 0f;
    private XAxisPosition mPosition = XAxisPosition.BOTTOM;

    public XAxis() {
        mYOffset = Utils.convertDpToPixel(4f);
    }

    /** Recorded only: BOTTOM is the one position the stand-in draws. */
    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    /** Label rotation in degrees (always 0 here: nothing sets it). */
    public float getLabelRotationAngle() {
        return mLabelRotationAngle;
    }
}
