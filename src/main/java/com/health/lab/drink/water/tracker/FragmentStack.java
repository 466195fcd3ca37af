/*
 * Declares the operations of a fragment container as abstract methods. These cover starting a
 * transaction, popping the back stack, looking fragments up by tag or listing them, dumping state,
 * checking saved or destroyed status, and running pending transactions. A one-method callback
 * interface and a lifecycle callback base class are nested inside. The base class has an empty
 * body for every fragment lifecycle event, so a listener overrides only the events it cares about.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

public abstract class FragmentStack {

    public abstract em beginTransaction();

    public abstract void popBackStackTo(int id, int flags);

    public abstract Fragment findFragmentByTag(String tag);

    public abstract void dumpState(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    /**
     * Has a single abstract method, so it can be implemented by a lambda or an anonymous class.
     */
    public interface TransactionCallback {
        void onTransactionReady();
    }

    public abstract List<Fragment> getFragments();

    /**
     * Reports a state flag that is kept by whichever implementation extends this class.
     */
    public abstract boolean isStateSaved();

    public abstract boolean isDestroyed();

    /**
     * Returns a boolean result whose meaning depends on the implementing class.
     */
    public abstract boolean executePendingTransactions();

    /**
     * Callbacks for fragment state changes; every method does nothing by default.
     */
    public abstract static class FragmentLifecycleCallbacks {
        public void onFragmentPreAttached(FragmentStack fm, Fragment f, Context context) {}

        public void onFragmentAttached(FragmentStack fm, Fragment f, Context context) {}

        public void onFragmentPreCreated(FragmentStack fm, Fragment f) {}

        public void onFragmentActivityCreated(FragmentStack fm, Fragment f, Bundle savedInstanceState) {}

        public void onFragmentViewCreated(FragmentStack fm, Fragment f, View v, Bundle savedInstanceState) {}

        public void onFragmentStarted(FragmentStack fm, Fragment f) {}

        public void onFragmentResumed(FragmentStack fm, Fragment f) {}

        public void onFragmentPreSaveInstanceState(FragmentStack fm, Fragment f, Bundle outState) {}

        public void onFragmentPaused(FragmentStack fm, Fragment f) {}

        public void onFragmentStopped(FragmentStack fm, Fragment f) {}

        public void onFragmentSaveInstanceState(FragmentStack fm, Fragment f, Bundle outState) {}

        public void onFragmentDestroyed(FragmentStack fm, Fragment f) {}

        public void onFragmentDetached(FragmentStack fm, Fragment f) {}

        public void onFragmentStateRestored(FragmentStack fm, Fragment f, Bundle savedInstanceState) {}
    }


}
