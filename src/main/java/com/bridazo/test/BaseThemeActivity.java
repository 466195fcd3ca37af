package com.bridazo.test;

import android.annotation.SuppressLint;
import android.os.Bundle;

/** Base of the older pop-up screens; one that names a theme gets it, the others keep the manifest's. */
@SuppressLint("Registered")
public class BaseThemeActivity extends com.health.lab.drink.water.tracker.BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getThemeResource() != 0) {
            setTheme(getThemeResource());
        }
        super.onCreate(savedInstanceState);
    }

    protected int getThemeResource() {
        return 0;
    }
}
