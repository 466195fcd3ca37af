package com.health.lab.drink.water.tracker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared executor for transform work, running at most four threads at once.
 */
public final class TransformExecutors {
    /**
     * Core threads that may time out and a 60-second keep-alive let idle threads exit; the queue
     * is unbounded, so no submission is refused for lack of room.
     */
    private static final ExecutorService executor = new ThreadPoolExecutor(4, 4, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory("GAC_Transform"));

    static {
        ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
    }

    public static ExecutorService getExecutor() {
        return executor;
    }
}
