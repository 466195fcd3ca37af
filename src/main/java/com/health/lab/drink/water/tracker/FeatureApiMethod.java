/*
 * API method that also reports, per client connection, the features it requires and whether it can
 * run there.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.common.Feature;

public abstract class FeatureApiMethod extends ApiMethodBase {
    public FeatureApiMethod(int apiId) {
        super(apiId);
    }

    public abstract Feature[] getRequiredFeatures(ApiManager.ClientConnection<?> connection);

    public abstract boolean isAvailableFor(ApiManager.ClientConnection<?> connection);
}
