/*
 * Base that gives components access to shared services. Every getter forwards to the AppComponent
 * held in app, and start, stop, reset and resetAll also forward, so the delegate's only state is
 * that one reference. Subclasses therefore see the same service instances that the component
 * returns.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;

public class ServiceDelegate implements ServiceContext {
    public final AppComponent app;

    ServiceDelegate(AppComponent appComponent) {
        // The component is checked for null before it is stored, because every method below
        // dereferences app.
        Preconditions.checkNotNull(appComponent);
        this.app = appComponent;
    }

    /**
     * reset and resetAll act on the component's event store, whereas start and stop are sent to
     * the component itself.
     */
    public void reset() {
        this.app.getEventStore().reset();
    }

    @Override
    public Context getContext() {
        return this.app.getContext();
    }

    @Override
    public EventStore getEventStore() {
        return this.app.getEventStore();
    }

    public DataStore getDataStore() {
        return this.app.getDataStore();
    }

    public EventLogger getLogger() {
        return this.app.getLogger();
    }

    @Override
    public ThreadExecutor getThreadExecutor() {
        return this.app.getThreadExecutor();
    }

    @Override
    public LifecycleTracker getLifecycleTracker() {
        return this.app.getLifecycleTracker();
    }

    public IdentityStore getIdentityStore() {
        return this.app.getIdentityStore();
    }

    public void start() {
        this.app.start();
    }

    public void resetAll() {
        this.app.getEventStore().resetAll();
    }

    public void stop() {
        this.app.stop();
    }

    @Override
    public ContextWrapper getContextWrapper() {
        return this.app.getContextWrapper();
    }

    public PowerTracker getPowerTracker() {
        return this.app.getPowerTracker();
    }

    public EventSender getEventSender() {
        return this.app.getEventSender();
    }
}
