/*
 * An abstract group of accessors for an ad's click, context and rewarded-video notifiers, plus a
 * listener, mediator and state holder. AdViewSet extends it with view parts.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzbrs;
import com.google.android.gms.internal.ads.zzcoi;

public abstract class AdComponentSet {
    public abstract AdClickNotifier getAdClickNotifier();

    public abstract zzbrs getAdListener();

    public abstract zzcoi getAdMediator();

    public abstract AdStateHolder getAdStateHolder();

    public abstract ContextNotifier getContextNotifier();

    public abstract RewardedVideoNotifier getRewardedVideoNotifier();
}
