/*
 * Builds one executor when the class loads and returns that same instance on every getExecutor
 * call; its threads come from a NamedThreadFactory named "GAC_Executor".
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.base.zam;

import java.util.concurrent.ExecutorService;

/**
 * Shared executor for client background work.
 */
public final class SerialExecutors {
    private static final ExecutorService executor = zam.zacv().m(2, new NamedThreadFactory("GAC_Executor"), 9);

    public static ExecutorService getExecutor() {
        return executor;
    }
}
