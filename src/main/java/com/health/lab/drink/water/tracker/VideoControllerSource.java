/*
 * Supplies a VideoController; the call may fail with RemoteException.
 */
package com.health.lab.drink.water.tracker;

import android.os.RemoteException;

public interface VideoControllerSource {
    VideoController getVideoController() throws RemoteException;
}
