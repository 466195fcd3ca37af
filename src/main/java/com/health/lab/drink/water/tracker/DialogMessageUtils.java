/*
 * Clears a Dialog's show or dismiss callback in two layers. Reflection reads the framework's
 * private Message field and nulls its obj, and then the public setter removes the listener.
 * Reflection failures are caught and printed, so the public listener is cleared either way.
 */
package com.health.lab.drink.water.tracker;

import android.app.Dialog;
import android.os.Message;

import java.lang.reflect.Field;

public class DialogMessageUtils {

    // Drops the listener held by the dialog's pending show message
    public static void clearShowMessage(Dialog dialog) {
        if (dialog == null) {
            return;
        }

        try {
            Field field = Dialog.class.getDeclaredField("mShowMessage");
            field.setAccessible(true);
            // A null field value makes the next line throw, and the catch below absorbs that.
            Message showMessage = (Message) field.get(dialog);
            showMessage.obj = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.setOnShowListener(null);
    }

    // Drops the listener held by the dialog's pending dismiss message
    public static void clearDismissMessage(Dialog dialog) {
        if (dialog == null) {
            return;
        }

        try {
            Field field = Dialog.class.getDeclaredField("mDismissMessage");
            field.setAccessible(true);
            Message showMessage = (Message) field.get(dialog);
            showMessage.obj = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.setOnDismissListener(null);
    }
}
