/*
 * Binder interface for a measurement proxy, covering event logging, user and conditional user
 * properties, ad unit exposure, screen and app identifiers, and event listeners wrapped in
 * ObjectWrapper. Every method may throw RemoteException because calls can cross processes through
 * AppMeasurementProxyStub.
 */
package com.health.lab.drink.water.tracker;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

public interface AppMeasurementProxy extends IInterface {
    void beginAdUnitExposure(String str) throws RemoteException;

    void clearConditionalUserProperty(String name, String origin, Bundle bundle) throws RemoteException;

    void endAdUnitExposure(String str) throws RemoteException;

    long generateEventId() throws RemoteException;

    String getAppIdOrigin() throws RemoteException;

    String getAppInstanceId() throws RemoteException;

    List getConditionalUserProperties(String origin, String prefix) throws RemoteException;

    String getCurrentScreenClass() throws RemoteException;

    String getCurrentScreenName() throws RemoteException;

    String getGmpAppId() throws RemoteException;

    int getMaxUserProperties(String str) throws RemoteException;

    Map getUserProperties(String origin, String prefix, boolean includeInternal) throws RemoteException;

    void logEvent(String origin, String name, Bundle bundle) throws RemoteException;

    void performAction(Bundle bundle) throws RemoteException;

    Bundle performActionWithResponse(Bundle bundle) throws RemoteException;

    void setConditionalUserProperty(Bundle bundle) throws RemoteException;

    /**
     * The parameter order here differs from removeEventListener. AppMeasurementProxyStub reads
     * parcel fields in each method's own order, so a signature change must be matched in its
     * dispatch.
     */
    void addEventListener(String origin, String name, ObjectWrapper objectWrapper) throws RemoteException;

    void removeEventListener(ObjectWrapper objectWrapper, String origin, String name) throws RemoteException;
}
