package com.health.lab.drink.water.tracker;

import android.support.v4.widget.PopupWindowCompat;
import android.view.View;
import android.widget.PopupWindow;

public class PopupUtils {

    /**
     * Shows the popup below the anchor, moved by the offsets, with gravity choosing which edge of
     * the anchor it lines up with (Gravity.RIGHT: the popup's right edge on the anchor's).
     */
    public static void showPopup(PopupWindow popup, View anchor, int xOffset, int yOffset, int gravity) {
        PopupWindowCompat.showAsDropDown(popup, anchor, xOffset, yOffset, gravity);
    }
}
