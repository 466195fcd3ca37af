package com.bridazo.test;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

/**
 * Base of the older screens: the app's BaseActivity with two status-bar hooks, one run when the
 * screen is created and one once its layout is set.
 */
@SuppressLint("Registered")
public class BaseActivity extends com.health.lab.drink.water.tracker.BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
    }

    /** Colours the status bar; runs in onCreate. */
    protected void setupStatusBar() {
    }

    /** Makes room for the status bar; runs once the layout is set. */
    protected void applyStatusBarPadding() {
    }

    @Override
    protected void applyToolbarColor() {
        applyStatusBarPadding();
    }

    protected void initToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
