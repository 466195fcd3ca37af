/*
 * Contract for a web view that shows ads. It covers sizing, mute and completion callbacks, and a
 * loadAd call that carries listeners and request settings. It also covers lifecycle controls
 * (pause, resume, stopLoading, destroy) and navigation via loadUrl, scrollTo and reload.
 */
package com.health.lab.drink.water.tracker;

import android.net.Uri;

@Keep
public interface AdWebViewListener {
    void setSize(int width, int height, boolean flag);

    void setMuteListener(MuteListener muteListener);

    void setCompletionListener(CompletionListener completionListener);

    void loadAd(AdListener listener, AdSizeConfig config, AdRequestDetails request, AdEventHandler eventHandler, AdOptionsHolder options, boolean flag, AdStateListener stateListener, AdTargetingParams targetingParams, AdDisplayListener displayListener, AdInfoProvider infoProvider);

    AdTargetingParams getTargeting();

    boolean isReady();

    void pause();

    void resume();

    void destroy();

    void stopLoading();

    AdInfoProvider getInfoProvider();

    void setAudioEnabled(boolean enabled);

    void loadUrl(Uri uri);

    void scrollTo(int x, int y);

    void reload();
}
