/*
 * Abstract fragment transaction: add, addWithTag, attach, hide and show return the transaction so
 * calls chain before one of the commit methods, which return an int; runPending takes no
 * arguments.
 */
package com.health.lab.drink.water.tracker;

import android.support.v4.app.Fragment;

public abstract class FragmentTransaction
{
    public abstract FragmentTransaction add(Fragment paramFragment, String paramString);

    public abstract FragmentTransaction addWithTag (int viewId, Fragment fragment, String tag);

    public abstract FragmentTransaction attach (Fragment fragment);

    public abstract int commit();

    public abstract int commitAllowingStateLoss();

    public abstract FragmentTransaction hide (Fragment fragment);

    public abstract void runPending();

    public abstract FragmentTransaction show (Fragment fragment);
}
