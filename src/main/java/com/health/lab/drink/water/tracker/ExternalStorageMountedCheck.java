/*
 * Callable that reports, as a Boolean, whether external storage is in the read-write mounted
 * state; read-only and every other state yield false.
 */
package com.health.lab.drink.water.tracker;

import android.os.Environment;

import java.util.concurrent.Callable;

public final class ExternalStorageMountedCheck implements Callable{
    @Override
    public final Object call() throws Exception {
        return Boolean.valueOf("mounted".equals(Environment.getExternalStorageState()));
    }
}
