/*
 * A listener registry backed by a web view. It loads data, HTML or a URL, exposes a JsSession,
 * reports readiness to a listener and can be destroyed.
 */
package com.health.lab.drink.water.tracker;

public interface JsWebView
    extends JsListenerRegistry
{

    public abstract void destroy();

    public abstract boolean isDestroyed();

    public abstract void loadData(String s);

    public abstract void loadHtml(String s);

    public abstract void loadUrl(String s);

    public abstract JsSession getJsSession();

    public abstract void setReadyListener(ReadyListener readylistener);
}
