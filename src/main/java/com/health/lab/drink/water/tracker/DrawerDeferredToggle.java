package com.health.lab.drink.water.tracker;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Drawer toggle that holds back an action chosen in the drawer until the drawer has closed, so
 * the next screen opens after the slide instead of during it.
 */
public class DrawerDeferredToggle extends ActionBarDrawerToggle {
    private Runnable pendingAction;

    public DrawerDeferredToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
    }

    /** Runs ACTION once, on the next close of the drawer; a later call replaces it. */
    public void setPendingAction(Runnable action) {
        pendingAction = action;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        if (pendingAction != null) {
            Runnable action = pendingAction;
            pendingAction = null;
            action.run();
        }
    }
}
