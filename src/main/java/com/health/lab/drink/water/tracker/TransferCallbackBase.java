/*
 * Default TransferCallbacks in which all seven methods throw UnsupportedOperationException.
 */
package com.health.lab.drink.water.tracker;

import android.os.RemoteException;

import com.google.android.gms.auth.api.accounttransfer.DeviceMetaData;
import com.google.android.gms.auth.api.accounttransfer.zzl;
import com.google.android.gms.auth.api.accounttransfer.zzt;
import com.google.android.gms.common.api.Status;

public class TransferCallbackBase extends TransferCallbackStub {

    /**
     * Not final, so a subclass can replace it to handle failures. If it is not replaced, a failure
     * report throws.
     */
    @Override
    public void onFailure(Status status) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onDeviceMetaData(DeviceMetaData deviceMetaData) {
        throw new UnsupportedOperationException();
    }

    /**
     * Final, like onTransferProgress and onCompleted, so a subclass cannot override it and any
     * call to it throws. Only onFailure, onDeviceMetaData, onBytesReceived and onFinished can be
     * overridden.
     */
    @Override
    public final void onDataAvailable(Status status, zzl data) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void onTransferProgress(Status status, zzt progress) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onBytesReceived(byte[] data) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void onCompleted(Status status) throws RemoteException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onFinished() {
        throw new UnsupportedOperationException();
    }
}
