/*
 * Declares an asynchronous location lookup for the given application info, returned as a future.
 */
package com.health.lab.drink.water.tracker;

import android.content.pm.ApplicationInfo;
import android.location.Location;

public interface LocationProvider
{

    public abstract ListenableFuture<Location> getLocation(ApplicationInfo applicationinfo);
}
