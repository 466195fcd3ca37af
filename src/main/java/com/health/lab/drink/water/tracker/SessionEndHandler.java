/*
 * Ends the JavaScript session of the target it handles, after logging a message. The target must
 * be a JsSession, or the cast throws ClassCastException.
 */
package com.health.lab.drink.water.tracker;

import com.google.android.gms.internal.ads.zzakx;

public final class SessionEndHandler
    implements EventHandler
{

    public SessionEndHandler(zzakx session)
    {
    }

    @Override
    public final void handle(Object target)
    {
        JsListenerRegistry registry = (JsListenerRegistry)target;
        AdLog.info("Ending javascript session.");
        ((JsSession) (registry)).endSession();
    }
}
