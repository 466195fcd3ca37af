/*
 * Declares a chainable builder contract: each with-method accepts one collaborator and returns an
 * AdBuilder, so calls can be chained, and build() ends the chain with an AdComponentFactory.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzbnb;
import com.google.android.gms.internal.ads.zzbow;
import com.google.android.gms.internal.ads.zzbqx;
import com.google.android.gms.internal.ads.zzbtu;
import com.google.android.gms.internal.ads.zzbxj;
import com.google.android.gms.internal.ads.zzcov;

public interface AdBuilder {
    AdComponentFactory build();

    AdBuilder withAdInfo(zzbqx zzbqx);

    AdBuilder withAdOptions(zzcov zzcov);

    AdBuilder withAdSource(zzbnb zzbnb);

    AdBuilder withNotifier(zzbtu zzbtu);

    AdBuilder withPlayer(zzbxj zzbxj);

    AdBuilder withAdListener(zzbow zzbow);
}
