/*
 * Turns a raw IBinder into an AuthManagerService. A null binder gives null. A same-process object
 * found under the descriptor is returned directly, and any other binder is wrapped in
 * AuthManagerServiceProxy.
 */
package com.health.lab.drink.water.tracker;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.auth.zzb;

public abstract class AuthManagerServiceStub extends zzb implements AuthManagerService {
    public static AuthManagerService asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.auth.IAuthManagerService");
        if (queryLocalInterface instanceof AuthManagerService) {
            return (AuthManagerService) queryLocalInterface;
        }
        return new AuthManagerServiceProxy(iBinder);
    }

    protected AuthManagerServiceStub() {
        super(null);
    }
}
