/*
 * A location provider that never looks anything up. Each call returns
 * FutureUtils.immediateFuture(null) and ignores the application info, so callers must handle a
 * null location.
 */
package com.health.lab.drink.water.tracker;

import android.content.pm.ApplicationInfo;
import android.location.Location;

@AdsMarker
public final class NullLocationProvider
    implements LocationProvider
{

    public NullLocationProvider()
    {
    }

    @Override
    public final ListenableFuture<Location> getLocation(ApplicationInfo applicationinfo)
    {
        return FutureUtils.immediateFuture(null);
    }
}
