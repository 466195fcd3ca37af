/*
 * The Builder records a title, message, icon, view, cancelable flag and up to three buttons, and
 * create() copies them onto a new BaseDialog without showing it. Buttons live in three slots, 0
 * positive, 1 neutral and 2 negative, and create() maps each slot to the matching AlertDialog
 * constant. Any slot without text is skipped.
 */
package com.health.lab.drink.water.tracker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The app's dialogs: a subclass sets its own content in onCreate; the Builder makes a plain alert
 * with a title, message, icon, view and up to three buttons.
 */
public class BaseDialog extends AlertDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        /**
         * 0 means no icon, and create() then leaves the icon unset.
         */
        private int iconId;
        private View view;
        private boolean cancelable = true;
        /**
         * Slot 0 is positive, 1 neutral, 2 negative; null text means that button is left out.
         */
        private final CharSequence[] buttonTexts = new CharSequence[3];
        private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setIcon(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * A later call for the same slot replaces both its text and its listener.
         */
        private Builder setButton(int index, CharSequence text, DialogInterface.OnClickListener listener) {
            buttonTexts[index] = text;
            buttonListeners[index] = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setButton(0, text, listener);
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setButton(0, context.getText(textId), listener);
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setButton(1, text, listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setButton(2, text, listener);
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setButton(2, context.getText(textId), listener);
        }

        public BaseDialog create() {
            BaseDialog dialog = new BaseDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            // A resource id of 0 names no resource, so it is not passed on.
            if (iconId != 0) {
                dialog.setIcon(iconId);
            }
            if (view != null) {
                dialog.setView(view);
            }
            dialog.setCancelable(cancelable);
            // Slot i becomes which[i]; for example, setNegativeButton fills slot 2, which becomes
            // BUTTON_NEGATIVE.
            int[] which = {BUTTON_POSITIVE, BUTTON_NEUTRAL, BUTTON_NEGATIVE};
            for (int i = 0; i < 3; i++) {
                // A button is added only when its text is set; a null listener still gives a
                // button, which just closes the dialog when pressed.
                if (buttonTexts[i] != null) {
                    dialog.setButton(which[i], buttonTexts[i], buttonListeners[i]);
                }
            }
            return dialog;
        }
    }
}
