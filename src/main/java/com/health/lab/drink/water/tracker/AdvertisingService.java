/*
 * Declares the Binder service that returns native and rewarded ad adapters for a string and
 * reports whether an ad exists for it.
 */
package com.health.lab.drink.water.tracker;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingService
    extends IInterface
{

    public abstract NativeAdAdapter getNativeAd(String s)
        throws RemoteException;

    public abstract RewardedAdAdapter getRewardedAd(String s)
        throws RemoteException;

    public abstract boolean hasAd(String s)
        throws RemoteException;
}
