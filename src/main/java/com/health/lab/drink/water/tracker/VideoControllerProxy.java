/*
 * Client-side Binder proxy for the video controller interface. Each call writes the interface
 * token into a fresh parcel and sends a numbered transaction over the wrapped IBinder; getters
 * then read their result from the reply. The codes 1 to 12 and the argument and result types must
 * match the switch in VideoControllerStub.dispatchTransaction, which performs the call on the
 * other side. Getter replies come from transactAndReadException and are recycled after their value
 * is read, while commands go through zza and read nothing back.
 */
package com.health.lab.drink.water.tracker;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzfm;
import com.google.android.gms.internal.ads.zzfo;

public final class VideoControllerProxy extends zzfm implements VideoController{

    /**
     * Package-private; VideoControllerStub.asInterface builds one when the binder has no local
     * implementation. The descriptor passed here must equal the one the stub registers.
     */
    VideoControllerProxy(IBinder iBinder){
        super(iBinder, "com.google.android.gms.ads.internal.client.IVideoController");
    }

    @Override
    public final float getAspectRatio() throws RemoteException{
        // Code 9 reaches the getAspectRatio case in the stub, which replies with one float.
        Parcel transactAndReadException = transactAndReadException(9, obtainAndWriteInterfaceToken());
        float readFloat = transactAndReadException.readFloat();
        // Recycled only after readFloat, because the parcel must not be read once it is returned
        // to the pool.
        transactAndReadException.recycle();
        return readFloat;
    }

    @Override
    public final int getPlaybackState() throws RemoteException{
        // Code 5 is answered with a single int written by the stub's getPlaybackState case.
        Parcel transactAndReadException = transactAndReadException(5, obtainAndWriteInterfaceToken());
        int readInt = transactAndReadException.readInt();
        transactAndReadException.recycle();
        return readInt;
    }

    @Override
    public final boolean isClickToExpandEnabled() throws RemoteException{
        Parcel transactAndReadException = transactAndReadException(12, obtainAndWriteInterfaceToken());
        // zzfo.zza reads the boolean the stub wrote with zzfo.writeBoolean, so both sides must use
        // the same encoding.
        boolean zza = zzfo.zza(transactAndReadException);
        transactAndReadException.recycle();
        return zza;
    }

    @Override
    public final boolean isCustomControlsEnabled() throws RemoteException{
        Parcel transactAndReadException = transactAndReadException(10, obtainAndWriteInterfaceToken());
        boolean zza = zzfo.zza(transactAndReadException);
        transactAndReadException.recycle();
        return zza;
    }

    @Override
    public final boolean isMuted() throws RemoteException{
        Parcel transactAndReadException = transactAndReadException(4, obtainAndWriteInterfaceToken());
        boolean zza = zzfo.zza(transactAndReadException);
        transactAndReadException.recycle();
        return zza;
    }

    @Override
    public final void mute(boolean z) throws RemoteException{
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        // The flag follows the interface token, where the stub's code 3 case reads it back with
        // zzfo.zza.
        zzfo.writeBoolean(obtainAndWriteInterfaceToken, z);
        // Sent through zza, and no reply value is read, unlike the getters.
        zza(3, obtainAndWriteInterfaceToken);
    }

    @Override
    public final void pause() throws RemoteException{
        // Codes 2 and 1 carry only the interface token and map to pause and play in the stub.
        zza(2, obtainAndWriteInterfaceToken());
    }

    @Override
    public final void play() throws RemoteException{
        zza(1, obtainAndWriteInterfaceToken());
    }

    @Override
    public final void setVideoLifecycleCallbacks(VideoLifecycleCallbacks videoLifecycleCallbacks) throws RemoteException{
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        // The stub's code 8 case reads this back with readStrongBinder, so the callbacks cross as
        // a binder and may be null.
        zzfo.zza(obtainAndWriteInterfaceToken, videoLifecycleCallbacks);
        zza(8, obtainAndWriteInterfaceToken);
    }

    @Override
    public final float getCurrentTime() throws RemoteException{
        Parcel transactAndReadException = transactAndReadException(6, obtainAndWriteInterfaceToken());
        float readFloat = transactAndReadException.readFloat();
        transactAndReadException.recycle();
        return readFloat;
    }

    @Override
    public final float getDuration() throws RemoteException{
        Parcel transactAndReadException = transactAndReadException(7, obtainAndWriteInterfaceToken());
        float readFloat = transactAndReadException.readFloat();
        transactAndReadException.recycle();
        return readFloat;
    }

    @Override
    public final VideoLifecycleCallbacks getVideoLifecycleCallbacks() throws RemoteException {
        VideoLifecycleCallbacks videoLifecycleCallbacksProxy;
        Parcel transactAndReadException = transactAndReadException(11, obtainAndWriteInterfaceToken());
        IBinder readStrongBinder = transactAndReadException.readStrongBinder();
        // A null binder means no callbacks are set, and the method returns null.
        if (readStrongBinder == null){
            videoLifecycleCallbacksProxy = null;
        } else {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IVideoLifecycleCallbacks");
            if (queryLocalInterface instanceof VideoLifecycleCallbacks){
                // A binder from the same process yields the local callbacks object directly, with
                // no extra proxy.
                videoLifecycleCallbacksProxy = (VideoLifecycleCallbacks) queryLocalInterface;
            } else {
                // Otherwise calls go out through a new VideoLifecycleCallbacksProxy that wraps the
                // binder.
                videoLifecycleCallbacksProxy = new VideoLifecycleCallbacksProxy(readStrongBinder);
            }
        }
        // Recycled only after the binder has been read out of the reply.
        transactAndReadException.recycle();
        return videoLifecycleCallbacksProxy;
    }
}
