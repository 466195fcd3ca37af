/*
 * Applies the user's chosen locale to each activity built on this class and keeps it current.
 * attachBaseContext wraps the base context with the locale from AppSettings, a preference observer
 * raises languageChanged, and onResume then recreates the activity so the wrapping runs again. The
 * class also holds one dialog at a time and finishes itself when the declined-data-permission
 * broadcast arrives. It carries the origin extras from its own intent onto intents it starts or
 * receives, and logs session and screen analytics in onStart and onStop. The observer and receiver
 * registered in onCreate are released in onDestroy.
 */
package com.health.lab.drink.water.tracker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

@SuppressLint("Registered")
public class BaseLocaleActivity extends BaseActivity {
    /**
     * The only dialog this activity tracks: showDialog dismisses it before taking a new one, and
     * onDestroy dismisses it so it does not outlive the window.
     */
    private Dialog dialog;
    /**
     * The observer sets this and onResume reads it, so a change seen while the activity is paused
     * waits until the activity comes back to the front.
     */
    private boolean languageChanged;
    private ContentObserver languageObserver;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired because
     * unregistering a receiver that was never registered throws.
     */
    private BroadcastReceiver declineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseLocaleActivity.this.finish();
        }
    };

    private void registerLanguageObserver() {
        // The no-argument Handler binds to the looper of the thread running onCreate, so onChange
        // is delivered on that thread.
        this.languageObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                BaseLocaleActivity.this.languageChanged = true;
            }
        };
        PrefStore.registerObserver(this, this.languageObserver, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");
    }

    // Moves the origin tracking extras from the source intent to the destination intent
    private void copyOriginExtras(Intent sourceIntent, Intent destIntent) {
        try {
            String originName = sourceIntent.getStringExtra("EXTRA_ORIGIN_NAME");
            // An empty or missing value is skipped, so the destination keeps whatever it already
            // had for that key.
            if (!TextUtils.isEmpty(originName)) {
                destIntent.putExtra("EXTRA_ORIGIN_NAME", originName);
                // Removing the extra means only the first intent started from here carries it:
                // with EXTRA_ORIGIN_NAME set, the first startActivity copies it across and a
                // second startActivity finds it gone.
                sourceIntent.removeExtra("EXTRA_ORIGIN_NAME");
            }
            String externalPushName = sourceIntent.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
            if (!TextUtils.isEmpty(externalPushName)) {
                destIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", externalPushName);
                sourceIntent.removeExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void attachBaseContext(Context baseContext) {
        Resources resources = baseContext.getResources();
        Configuration configuration = resources.getConfiguration();
        // API 24 and up use setLocale, which also updates the locale list; older versions write
        // the public locale field directly.
        if (Build.VERSION.SDK_INT >= 24) {
            configuration.setLocale(AppSettings.getInstance().getLocale());
        } else {
            configuration.locale = AppSettings.getInstance().getLocale();
        }
        // createConfigurationContext exists only from API 17, so older versions change the shared
        // resources in place and attach the original context.
        if (Build.VERSION.SDK_INT < 17) {
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            super.attachBaseContext(baseContext);
            return;
        }
        super.attachBaseContext(baseContext.createConfigurationContext(configuration));
    }

    public void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * Returns true only when the new dialog was shown; a finishing activity or a throwing show
     * call gives false, and in the second case the earlier dialog is already gone.
     */
    public boolean showDialog(Dialog dialog) {
        boolean z = false;
        try {
            if (!isFinishing()) {
                dismissDialog();
                this.dialog = dialog;
                this.dialog.show();
                z = true;
            }
        } catch (Exception e) {
        }
        return z;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(getThemeResId());
        registerLanguageObserver();
        registerReceiver(this.declineReceiver, new IntentFilter("com.health.lab.drink.water.tracker:ACTION_DECLINED_DATA_PERMISSION"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops the dialog from keeping a window after the activity is destroyed.
        dismissDialog();
        if (this.languageObserver != null) {
            PrefStore.unregisterObserver(this, this.languageObserver);
        }
        unregisterReceiver(this.declineReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // The extras move from the old intent to the new one before setIntent, so getIntent
            // afterwards still exposes the origin.
            copyOriginExtras(getIntent(), intent);
            setIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.languageChanged) {
            this.languageChanged = false;
            // Recreating runs attachBaseContext again, which picks up the new locale.
            recreate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.startSession();
        Analytics2.initialize();
        Analytics.logEvent("App_Started", true);
        AnalyticsTracker.trackScreen("App_Opened");
        DailyReportTracker.reportDaily(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The analytics session is closed only when SessionState.isActive() is false; otherwise it
        // stays open across this stop.
        if (!SessionState.isActive()) {
            AnalyticsTracker.endSession();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        copyOriginExtras(getIntent(), intent);
        super.startActivity(intent);
    }

    /**
     * Applied in onCreate right after super.onCreate; a subclass overrides this to choose another
     * style.
     */
    public int getThemeResId() {
        return R.style.l;
    }
}
