package com.health.lab.drink.water.tracker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Base of the app's screens: the toolbar as action bar, a status-bar hook that runs once the
 * layout is set, and one tracked dialog at a time.
 */
@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    private Dialog shownDialog;

    /** Colours or pads the status bar for this screen; runs after setContentView(int). */
    protected void applyToolbarColor() {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        applyToolbarColor();
    }

    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    protected void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    protected void attachToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    protected ActionBar getToolbarActionBar() {
        return getSupportActionBar();
    }

    protected ActionBar actionBar() {
        return getSupportActionBar();
    }

    protected ActionBar getActionBarCompat() {
        return getSupportActionBar();
    }

    /** Shows DIALOG in place of the one shown before; false when this screen is finishing. */
    public boolean showDialog(Dialog dialog) {
        if (isFinishing()) {
            return false;
        }
        dismissDialog();
        shownDialog = dialog;
        dialog.show();
        return true;
    }

    public void dismissDialog() {
        if (shownDialog != null) {
            shownDialog.dismiss();
            shownDialog = null;
        }
    }
}
