// Stand-in for the outside framework's preferences-by-file-name class: it hands each call to the
// project's PrefStore, so both read and write the same files.
package com.ihs.commons.e;

import android.content.Context;
import android.database.ContentObserver;

import com.health.lab.drink.water.tracker.AppContext;
import com.health.lab.drink.water.tracker.PrefStore;

public class i {
    private final PrefStore store;

    private i(PrefStore store) {
        this.store = store;
    }

    public static i a(Context context, String fileName) {
        return new i(PrefStore.get(context, fileName));
    }

    /** Registers an observer for one key of one file. */
    public static void a(ContentObserver observer, String fileName, String key) {
        PrefStore.registerObserver(AppContext.getContext(), observer, fileName, key);
    }

    public int a(String key) {
        return store.getInt(key, 0);
    }

    public boolean a(String key, boolean defValue) {
        return store.getBoolean(key, defValue);
    }

    public boolean b(String key, boolean defValue) {
        return store.getBoolean(key, defValue);
    }

    public void b(String key, int value) {
        store.putInt(key, value);
    }

    public long b(String key, long defValue) {
        return store.getLong(key, defValue);
    }

    public void c(String key, boolean value) {
        store.putBoolean(key, value);
    }

    public void d(String key, boolean value) {
        store.putBoolean(key, value);
    }

    public void d(String key, long value) {
        store.putLong(key, value);
    }
}
