/*
 * Declares the Binder callback that receives a list of zzain status objects in one call.
 */
package com.health.lab.drink.water.tracker;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzain;

import java.util.List;

public interface InitializationCallback
    extends IInterface
{

    public abstract void reportStatuses(List<zzain> list)
        throws RemoteException;
}
