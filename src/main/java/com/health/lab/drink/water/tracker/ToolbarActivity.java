/*
 * Gives toolbar screens a locale-aware base: attachBaseContext applies the locale from
 * AppSettings, and a preference change triggers recreate in onResume. The activity holds one
 * dialog at a time and finishes when the declined-data-permission broadcast arrives.
 * startActivity, startActivityForResult and onNewIntent copy the origin extras from the current
 * intent, and startActivityWithOrigin decides whether this activity keeps them. After each
 * setContentView, the status bar takes the toolbar's background colour. The observer and receivers
 * are released in onDestroy.
 */
package com.health.lab.drink.water.tracker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

@SuppressLint({"Registered"})
public class ToolbarActivity extends BaseActivity {
    private Dialog dialog;
    // Protected so subclasses can read or set it; onResume clears it and recreates the activity.
    protected boolean languageChanged;
    private ContentObserver languageObserver;
    private BroadcastReceiver optionalReceiver;
    // Finishes the activity on the declined-data-permission broadcast; it is registered in
    // onCreate and released in onDestroy.
    private BroadcastReceiver declineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ToolbarActivity.this.finish();
        }
    };

    // Copies the origin tracking extras to the destination intent, optionally removing them from the source
    private void copyOriginExtras(Intent sourceIntent, Intent destIntent, boolean removeExtras) {
        try {
            String originName = sourceIntent.getStringExtra("EXTRA_ORIGIN_NAME");
            if (!TextUtils.isEmpty(originName)) {
                destIntent.putExtra("EXTRA_ORIGIN_NAME", originName);
                // With removeExtras false the source keeps its extras, so every later launch from
                // this activity carries them again.
                if (removeExtras) {
                    sourceIntent.removeExtra("EXTRA_ORIGIN_NAME");
                }
            }
            String externalPushName = sourceIntent.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
            if (!TextUtils.isEmpty(externalPushName)) {
                destIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", externalPushName);
                if (removeExtras) {
                    sourceIntent.removeExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
                }
            }
        } catch (Exception e) {
        }
    }

    private void registerLanguageObserver() {
        // The no-argument Handler binds to the looper of the thread running onCreate, so onChange
        // arrives on that thread.
        this.languageObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                ToolbarActivity.this.languageChanged = true;
            }
        };
        PrefStore.registerObserver(this, this.languageObserver, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");
    }

    @Override
    protected void attachBaseContext(Context baseContext) {
        Resources resources = baseContext.getResources();
        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= 24) {
            configuration.setLocale(AppSettings.getInstance().getLocale());
        } else {
            configuration.locale = AppSettings.getInstance().getLocale();
        }
        // createConfigurationContext exists only from API 17, so older versions update the shared
        // resources in place.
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

    public int getThemeResId() {
        return R.style.l;
    }

    // Passing true gives the origin only to the first launch: the extras move to that intent and a
    // second launch finds none.
    public void startActivityWithOrigin(Intent intent, boolean removeOrigin) {
        copyOriginExtras(getIntent(), intent, removeOrigin);
        super.startActivity(intent);
    }

    // Returns false when the activity is finishing or show throws. Once the activity is not
    // finishing, any earlier dialog is dismissed before the new one is shown, even if show then
    // fails.
    public boolean showAlertDialog(AlertDialog dialog) {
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

    // Same flow as showAlertDialog for any Dialog; only one dialog is tracked, so showing a second
    // one closes the first.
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
        dismissDialog();
        if (this.languageObserver != null) {
            PrefStore.unregisterObserver(this, this.languageObserver);
        }
        if (this.optionalReceiver != null) {
            // Unregistered only when set, since unregistering a receiver that was never registered
            // throws.
            unregisterReceiver(this.optionalReceiver);
        }
        unregisterReceiver(this.declineReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // The extras move to the new intent before setIntent, so the origin survives the swap.
            copyOriginExtras(getIntent(), intent, true);
            setIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.languageChanged) {
            this.languageChanged = false;
            // Recreating runs attachBaseContext again with the new locale.
            recreate();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is set because findViewById can only find the toolbar once the
        // views exist.
        applyToolbarColor();
    }

    @Override
    public void startActivity(Intent intent) {
        startActivityWithOrigin(intent, true);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Launches for a result move the origin extras too, just as startActivity does.
        copyOriginExtras(getIntent(), intent, true);
        super.startActivityForResult(intent, requestCode);
    }

    // Tints the status bar with the toolbar's background color
    protected void applyToolbarColor() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.ve);
        // A missing toolbar id, or a background that is not a plain colour, leaves the status bar
        // unchanged.
        if (toolbar != null && (toolbar.getBackground() instanceof ColorDrawable)) {
            StatusBarUtils.setStatusBarColor(this, ((ColorDrawable) toolbar.getBackground()).getColor());
        }
    }
}
