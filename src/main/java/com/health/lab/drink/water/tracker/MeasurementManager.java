/*
 * Binder interface with a single call, registerProxy, which hands an AppMeasurementProxy to the
 * manager.
 */
package com.health.lab.drink.water.tracker;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * @see MeasurementManagerProxy
 * @see MeasurementManagerStub
 */
public interface MeasurementManager extends IInterface {

    void registerProxy(AppMeasurementProxy proxy) throws RemoteException;
}
