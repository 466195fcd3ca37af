/*
 * Binder callback interface for account transfer with seven notifications: raw bytes, device
 * metadata, data availability, progress, completion, failure and finish. onFinished is the only
 * one that takes no arguments.
 */
package com.health.lab.drink.water.tracker;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.auth.api.accounttransfer.DeviceMetaData;
import com.google.android.gms.auth.api.accounttransfer.zzl;
import com.google.android.gms.auth.api.accounttransfer.zzt;
import com.google.android.gms.common.api.Status;

public interface TransferCallbacks extends IInterface {
    /**
     * Receives the payload as a raw byte array. The other methods take a Status, parcelable
     * objects or nothing.
     */
    void onBytesReceived(byte[] bytes) throws RemoteException;

    void onCompleted(Status status) throws RemoteException;

    void onDataAvailable(Status status, zzl data) throws RemoteException;

    void onDeviceMetaData(DeviceMetaData deviceMetaData) throws RemoteException;

    void onFailure(Status status) throws RemoteException;

    void onFinished() throws RemoteException;

    void onTransferProgress(Status status, zzt progress) throws RemoteException;
}
