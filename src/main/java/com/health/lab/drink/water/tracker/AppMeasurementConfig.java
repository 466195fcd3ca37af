/*
 * Holds start-up settings for measurement. The constructor keeps the application context and, when
 * a non-null zzy is given, copies its fields into the package-visible fields. With null parameters
 * only the context is set, and the other fields keep their defaults.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;

import com.google.android.gms.internal.measurement.zzy;

public final class AppMeasurementConfig {
    final Context appContext;
    String appInstanceId;
    boolean collectionEnabled = true;
    zzy configuration;
    /**
     * Stays null unless the parameters carry a zzy bundle; if that bundle lacks the key, the value
     * read is true.
     */
    Boolean defaultCollection;
    String origin;
    String packageName;
    long sessionStart;

    public AppMeasurementConfig(Context context, zzy initParams) {
        Preconditions.checkNotNull(context);
        // The application context is kept instead of the caller's context, and it is checked for
        // null in its own right.
        Context applicationContext = context.getApplicationContext();
        Preconditions.checkNotNull(applicationContext);
        this.appContext = applicationContext;
        if (initParams != null) {
            this.configuration = initParams;
            this.appInstanceId = initParams.zzx;
            this.origin = initParams.origin;
            this.packageName = initParams.zzw;
            this.collectionEnabled = initParams.zzv;
            this.sessionStart = initParams.zzu;
            if (initParams.zzy != null) {
                this.defaultCollection = initParams.zzy.getBoolean("dataCollectionDefaultEnabled", true);
            }
        }
    }
}
