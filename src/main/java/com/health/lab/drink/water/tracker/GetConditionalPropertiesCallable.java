/*
 * Callable that returns the store's queryProperties result for the app id, origin and name
 * captured at construction. The app id is a plain string here, while GetUserPropertiesCallable
 * reads it from a zzm.
 */
package com.health.lab.drink.water.tracker;

import java.util.concurrent.Callable;

final class GetConditionalPropertiesCallable implements Callable {
    private final MeasurementRunner owner;
    private final String appId;
    private final String origin;
    private final String name;

    GetConditionalPropertiesCallable(MeasurementRunner runner, String appIdValue, String originValue, String nameValue) {
        owner = runner;
        appId = appIdValue;
        origin = originValue;
        name = nameValue;
    }

    @Override
    public final Object call() throws Exception {
        owner.service.getPowerTracker();
        return owner.service.getStore().queryProperties(appId, origin, name);
    }
}
