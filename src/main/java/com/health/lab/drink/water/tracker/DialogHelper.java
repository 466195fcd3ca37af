package com.health.lab.drink.water.tracker;

import android.app.Dialog;

/**
 * A Dialog keeps the Message that carries its dismiss or show listener, and through the listener
 * the activity, after the dialog is gone. Called from the listener itself, these drop that
 * Message, so the listener runs once and nothing is held afterwards.
 */
public class DialogHelper {

    public static void clearDismissMessage(Dialog dialog) {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
        }
    }

    public static void clearShowMessage(Dialog dialog) {
        if (dialog != null) {
            dialog.setOnShowListener(null);
        }
    }
}
