/*
 * Base for components that register with an AppComponent when they are built and can then be
 * initialized. Both initialize and initializeOnce throw on a second call, and checkInitialized
 * lets subclasses require that initialization already happened.
 */
package com.health.lab.drink.water.tracker;

abstract class BaseInitializer extends ServiceDelegate {
    private boolean initialized;

    BaseInitializer(AppComponent appComponent) {
        super(appComponent);
        // Registration runs in the constructor, so each subclass instance is known to the
        // component before any initialize call.
        appComponent.register(this);
    }

    protected void onInitialize() {
    }

    protected final void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("Not initialized");
        }
    }

    protected abstract boolean initializeImpl();

    public final void initialize() {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        } else if (!initializeImpl()) {
            this.app.markInitialized();
            this.initialized = true;
        }
    }

    public final void initializeOnce() {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        // The subclass hook runs before the component is marked; by default it does nothing.
        onInitialize();
        this.app.markInitialized();
        this.initialized = true;
    }

    final boolean isInitialized() {
        return this.initialized;
    }
}
