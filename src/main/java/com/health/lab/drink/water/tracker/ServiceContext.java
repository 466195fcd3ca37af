/*
 * Accessors for the context and for the shared event store, thread executor, lifecycle tracker and
 * context wrapper.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;

interface ServiceContext {
    Context getContext();

    EventStore getEventStore();

    ThreadExecutor getThreadExecutor();

    LifecycleTracker getLifecycleTracker();

    ContextWrapper getContextWrapper();
}
