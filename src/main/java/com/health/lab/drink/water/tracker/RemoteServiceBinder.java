/*
 * Connects an Activity to the first RemoteServiceProxy that LauncherReturnTracker returns for a
 * position id, shows it, and relays the proxy's events to a ServiceCallback. connect drops any
 * earlier proxy and fails at once when PurchaseManager reports a purchase or nothing is fetched;
 * otherwise it sends onStarted before show. disconnect clears the callback, then detaches and
 * releases the proxy.
 */
package com.health.lab.drink.water.tracker;

import android.app.Activity;
import android.os.RemoteException;

import java.util.List;

public class RemoteServiceBinder {

    public interface ServiceCallback {
        void onStarted();

        void onFailed();

        void onReleased();

        void onConnected();

        void onDisconnected();
    }

    private Activity activity;
    private ServiceCallback callback;

    public RemoteServiceBinder(Activity activity) {
        this.activity = activity;
    }

    private RemoteServiceProxy service;

    public void disconnect() {
        callback = null;
        if (service != null) {
            try {
                service.setListener(null);
                service.release();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            service = null;
        }
    }

    /**
     * Each call replaces the stored callback, and the listener reads that field, so events go to
     * the latest caller.
     */
    public void connect(String posId, ServiceCallback callback) {
        this.callback = callback;
        // The purchase check runs before the old proxy is touched, so a previously held proxy
        // stays in place.
        if (PurchaseManager.getInstance().isPurchased()) {
            this.callback.onFailed();
            return;
        }
        if (service != null) {
            try {
                service.setListener(null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            service.release();
            service = null;
        }
        // prepare runs before fetch for the same id. Only the first list entry is used, and a null
        // entry counts as a failure.
        LauncherReturnTracker.prepare(posId);
        List<RemoteServiceProxy> list = LauncherReturnTracker.fetch(posId);
        if (list == null || list.isEmpty()) {
            this.callback.onFailed();
            return;
        }
        service = list.get(0);
        if (service == null) {
            this.callback.onFailed();
            return;
        }
        this.callback.onStarted();
        try {
            service.setListener(new RemoteServiceProxy.ServiceListener() {
                @Override
                public void onConnected() {
                    RemoteServiceBinder.this.callback.onConnected();
                }

                @Override
                public void onError(AdError error) {
                    RemoteServiceBinder.this.callback.onFailed();
                }

                @Override
                public void onReleased() {
                    // The proxy is detached, released and dropped before the callback gets
                    // onReleased, so a new connect made from that callback starts with no proxy
                    // held.
                    if (service != null) {
                        try {
                            service.setListener(null);
                            service.release();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        service = null;
                    }
                    RemoteServiceBinder.this.callback.onReleased();
                }

                @Override
                public void onDisconnected() {
                    RemoteServiceBinder.this.callback.onDisconnected();
                }
            });
            service.show(activity, AdLoader2.AnimationType.ANIM_NULL);
        } catch (RemoteException e) {
            e.printStackTrace();
            this.callback.onFailed();
        }
    }
}
