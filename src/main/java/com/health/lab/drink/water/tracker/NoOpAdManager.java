/*
 * AdManagerStub subclass in which every overridden operation does nothing. The void methods return
 * at once, and findCallback always returns null.
 */
package com.health.lab.drink.water.tracker;

import android.os.RemoteException;

public final class NoOpAdManager extends AdManagerStub {
        @Override
        public final void destroy() throws RemoteException {
        }

        @Override
        public final void bindRemote(ObjectWrapper objectWrapper, int i) {
        }

        @Override
        public final void registerCallback(String str, ObjectWrapper objectWrapper) throws RemoteException {
        }

        @Override
        public final ObjectWrapper findCallback(String str) throws RemoteException {
            // Null means a lookup miss for any name, including one passed earlier to
            // registerCallback.
            return null;
        }

        @Override
        public final void unregister(ObjectWrapper objectWrapper) throws RemoteException{
        }

        @Override
        public final void notifyEvent(ObjectWrapper objectWrapper) {
        }
}
