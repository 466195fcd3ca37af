/*
 * Server-side base for the video controller interface. A subclass supplies the VideoController
 * methods, and dispatchTransaction turns each incoming transaction code into one of those calls.
 * For codes 1 to 12 it reads any argument from the request parcel, invokes the method, writes the
 * no-exception marker and then the result into the reply, and returns true; any other code returns
 * false. asInterface is the matching entry point for callers, and all codes and value encodings
 * must stay in step with VideoControllerProxy.
 */
package com.health.lab.drink.water.tracker;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzfn;
import com.google.android.gms.internal.ads.zzfo;

public abstract class VideoControllerStub extends zzfn implements VideoController{
    public VideoControllerStub(){
        super("com.google.android.gms.ads.internal.client.IVideoController");
    }

    // Returns the local implementation when in the same process, otherwise a proxy to the binder.
    public static VideoController asInterface(IBinder iBinder) {
        VideoController videoControllerProxy;
        // A null binder gives null rather than a proxy.
        if (iBinder == null){
            videoControllerProxy = null;
        } else {
            // queryLocalInterface returns an object only when this binder lives in the calling
            // process and was registered under this descriptor.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IVideoController");
            if (queryLocalInterface instanceof VideoController){
                videoControllerProxy = (VideoController) queryLocalInterface;
            } else {
                // A binder from another process has no local interface, so its calls go through a
                // new VideoControllerProxy.
                videoControllerProxy = new VideoControllerProxy(iBinder);
            }
        }
        return videoControllerProxy;
    }

    @Override
    protected final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Stays false for any code outside 1 to 12, which tells the caller the transaction was not
        // handled.
        boolean z = false;
        switch (i) {
            case 1:
                play();
                // The marker is written before any result, so each reply is laid out as marker
                // then value, the order the proxy reads.
                parcel2.writeNoException();
                z = true;
                break;
            case 2:
                pause();
                parcel2.writeNoException();
                z = true;
                break;
            case 3:
                // Reads the single boolean that the proxy wrote after the interface token.
                mute(zzfo.zza(parcel));
                parcel2.writeNoException();
                z = true;
                break;
            case 4:
                // z briefly holds the mute state so it can be written, then is reset to true to
                // mean handled; the method never returns the state itself.
                z = isMuted();
                parcel2.writeNoException();
                zzfo.writeBoolean(parcel2, z);
                z = true;
                break;
            case 5:
                // Reusing i is harmless because the switch has already selected this case.
                i = getPlaybackState();
                parcel2.writeNoException();
                parcel2.writeInt(i);
                z = true;
                break;
            case 6:
                float currentTime = getCurrentTime();
                parcel2.writeNoException();
                parcel2.writeFloat(currentTime);
                z = true;
                break;
            case 7:
                float duration = getDuration();
                parcel2.writeNoException();
                parcel2.writeFloat(duration);
                z = true;
                break;
            case 8:
                IInterface queryLocalInterface;
                IBinder readStrongBinder = parcel.readStrongBinder();
                // A null binder stays null, so setVideoLifecycleCallbacks can receive null.
                if (readStrongBinder == null){
                    queryLocalInterface = null;
                } else {
                    queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IVideoLifecycleCallbacks");
                    // A binder that is not local to this process is wrapped in a proxy; a local
                    // one is used as is.
                    if (!(queryLocalInterface instanceof VideoLifecycleCallbacks)){
                        queryLocalInterface = new VideoLifecycleCallbacksProxy(readStrongBinder);
                    }
                }
                setVideoLifecycleCallbacks((VideoLifecycleCallbacks) queryLocalInterface);
                parcel2.writeNoException();
                z = true;
                break;
            case 9:
                float aspectRatio = getAspectRatio();
                parcel2.writeNoException();
                parcel2.writeFloat(aspectRatio);
                z = true;
                break;
            case 10:
                z = isCustomControlsEnabled();
                parcel2.writeNoException();
                zzfo.writeBoolean(parcel2, z);
                z = true;
                break;
            case 11:
                VideoLifecycleCallbacks videoLifecycleCallbacks = getVideoLifecycleCallbacks();
                parcel2.writeNoException();
                // Written so that the proxy's readStrongBinder in getVideoLifecycleCallbacks can
                // read it back.
                zzfo.zza(parcel2, videoLifecycleCallbacks);
                z = true;
                break;
            case 12:
                z = isClickToExpandEnabled();
                parcel2.writeNoException();
                zzfo.writeBoolean(parcel2, z);
                z = true;
                break;
        }return z;
    }
}
