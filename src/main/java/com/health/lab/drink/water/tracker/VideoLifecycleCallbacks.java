/*
 * Binder interface for video lifecycle events: play, pause, end, start, and mute with a boolean
 * argument. VideoControllerProxy and VideoControllerStub pass implementations of it across process
 * boundaries.
 */
package com.health.lab.drink.water.tracker;

import android.os.IInterface;
import android.os.RemoteException;

public interface VideoLifecycleCallbacks extends IInterface{
    public abstract void onVideoPlay() throws RemoteException;

    public abstract void onVideoPause() throws RemoteException;

    public abstract void onVideoEnd() throws RemoteException;

    public abstract void onVideoMute(boolean z) throws RemoteException;

    public abstract void onVideoStart() throws RemoteException;
}
