/*
 * Shows a reminder dialog over a transparent, edge-to-edge activity, and the activity lives
 * exactly as long as the dialog. onCreate builds the inner dialog, which fills its layout, picks a
 * message by time of day, reschedules the next reminder, logs that it was viewed and may load an
 * ad into a container view. Every dismissal of the dialog finishes the activity. A content
 * observer on ReminderManager's success URI also finishes it from outside. onDestroy releases the
 * ad, unregisters the observer and logs takePlaceState, which the ad callbacks update along the
 * way.
 */
package com.health.lab.drink.water.tracker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.guide.SplashActivity;

import java.util.Calendar;
import java.util.Locale;

public class UnlockAlertActivity extends BaseLocaleActivity {
    private UnlockAlertDialog alertDialog;
    private ContentObserver contentObserver;
    /**
     * Logged on destroy. It moves from "withouttakeplace" to "withtakeplace" when the ad
     * placeholder is shown before loading, and to "withad" once an ad is actually viewed.
     */
    private String takePlaceState = "withouttakeplace";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarTransparent(this);
        Window window = getWindow();
        // setStatusBarColor and setNavigationBarColor exist only from API 21. Older devices keep
        // only what StatusBarUtils set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Lays content out behind both system bars, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets
            // the transparent colours below take effect.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        alertDialog = new UnlockAlertDialog(this);
        alertDialog.getWindow().setWindowAnimations(R.style.l0);
        // Outside taps must not dismiss the dialog, because any dismissal also finishes this
        // activity through the dismiss listener.
        alertDialog.setCanceledOnTouchOutside(false);
        showDialog(alertDialog);
        // Registered once per instance. onDestroy unregisters it and nulls the field.
        if (contentObserver == null) {
            getContentResolver().registerContentObserver(
                    ReminderManager.REMIND_SUCCEED_URI, false,
                    contentObserver = new ContentObserver(null) {
                        @Override public void onChange(boolean selfChange) {
                            finish();
                        }
                    });
        }
    }

    /**
     * Returns the current hour and the next one, zero-padded. At 09:40 it gives "09-10", and at
     * 23:10 it gives "23-24" because the + 1 is not wrapped.
     */
    private String formatHourRange() {
        final Calendar calendar = Calendar.getInstance();
        return String.format(Locale.ENGLISH, "%1$02d-%2$02d", calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.HOUR_OF_DAY) + 1);
    }

    @Override
    public int getThemeResId() {
        return R.style.ia;
    }

    /**
     * The dialog does most of the work. Its dismiss listener ties its lifetime to the enclosing
     * activity, and it owns the ExpressAdView.
     */
    class UnlockAlertDialog extends BaseDialog {
        private ExpressAdView unlockAd;
        private long startTime;
        protected UnlockAlertDialog(Context context) {
            super(context);
            // Read once at construction. onCreate measures elapsed time against it to choose the
            // message.
            startTime = DrinkDataRepository.getInstance().getStartTime();
        }

        /**
         * Null-checked and nulls the field, so the back key, the dismiss listener and onDestroy
         * can each call it without releasing the ad twice.
         */
        private void releaseAd() {
            if (unlockAd != null) {
                unlockAd.release();
                unlockAd = null;
            }
        }

        /**
         * The checks run in order. A disallowed ad or a finishing activity drops any existing ad,
         * and a new ad is created only when none is held, so repeat calls do not stack views.
         */
        private void loadAd() {
            if (!isAdAllowed()) {
                releaseAd();
            } else if (UnlockAlertActivity.this.isFinishing()) {
                releaseAd();
            } else if (unlockAd == null) {
                // When both switches are on, the container is made visible and the background
                // changed before any ad arrives, reserving space for it.
                if (FeatureConfig.isModuleEnabled(true, "Application", "Modules", "UnlockAlert",
                        "AdTakePlaceEnable") && RemoteConfig.getBoolean("topic-74daq0fkv",
                        "unlockalert_ad_takeplace_switch", true)) {
                    ((FrameLayout)findViewById(R.id.aa)).setVisibility(View.VISIBLE);
                    ((RelativeLayout)findViewById(R.id.av)).setBackgroundResource(
                            R.drawable.b9);
                    takePlaceState = "withtakeplace";
                }
                AdPreloader.preload("WaterRemindUnlock");
                unlockAd = new ExpressAdView(UnlockAlertActivity.this, "WaterRemindUnlock", false);
                unlockAd.setExpressAdViewListener(new ExpressAdView.ExpressAdListener() {
                    @Override public void onAdViewed() {
                        // Once the ad is seen, the view with id wb is hidden and the state logged
                        // on destroy becomes "withad".
                        findViewById(R.id.wb).setVisibility(View.GONE);
                        takePlaceState = "withad";
                        Analytics.logEvent("UnlockReminder_Alert_Ad_Card_Viewed");
                        TopicAnalytics.logEvent("unlockalert_ad_viewed");
                        TopicAnalytics.logEvent("topic-72tydwof4",
                                "unlock_alert_ads_viewed");
                        TopicAnalytics.logEvent("topic-73nl054hq",
                                "unlock_alert_ads_viewed");
                        TopicAnalytics.logEvent("topic-74daq0fkv",
                                "unlock_alert_ad_viewed");

                    }

                    @Override public void onAdClicked() {
                        Analytics.logEvent("UnlockReminder_Alert_Ad_Card_Clicked");
                        TopicAnalytics.logEvent("topic-74daq0fkv",
                                "unlock_alert_ad_clicked");
                    }
                });
                unlockAd.load(new AdContainerView.AdViewListener() {

                    @Override public void onAdLoaded(AdContainerView adView, float style) {
                        // The field is nulled by releaseAd, so a load that completes after a
                        // release or failure is ignored here.
                        if (unlockAd != null) { // Ad has not been destroyed.
                            if (isFinishing()) {
                                releaseAd();
                            } else {
                                // The parent check prevents a second addView of the same view,
                                // which would throw if the ad were already attached.
                                if (unlockAd.getParent() == null) {
                                    FrameLayout adContainer =
                                            (FrameLayout) findViewById(R.id.aa);
                                    adContainer.setVisibility(View.VISIBLE);
                                    adContainer.addView(unlockAd,
                                            new ViewGroup.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.MATCH_PARENT));
                                    unlockAd.show();
                                }
                            }
                        }
                    }

                    @Override public void onAdFailed(AdContainerView adView, AdError error) {
                        // Clears the field, so later callbacks for this ad do nothing and a new
                        // loadAd call could create a fresh ad.
                        releaseAd();
                    }
                });
            }
        }

        /**
         * Every condition must hold: a network connection, a non-premium user, the module flag,
         * and both remote switches, which default to true.
         */
        private boolean isAdAllowed() {
            return NetworkUtils.isNetworkAvailable(UnlockAlertActivity.this)
                    && !PurchaseManager.getInstance().isPremium()
                    && FeatureConfig.isModuleEnabled(true, "Application", "Modules",
                            "UnlockAlert", "UnlockAlertAds")
                    && RemoteConfig.getBoolean("topic-771e0ddid", "unlockalert_ad_enabled",
                    true) && RemoteConfig.getBoolean( "topic-771e0ddid", "all_ads_enabled",
                        true);
        }

        /**
         * releaseAd runs before the default handling. The dismiss listener will call it again,
         * harmlessly.
         */
        @Override public void onBackPressed() {
            releaseAd();
            super.onBackPressed();
        }

        @SuppressLint("ClickableViewAccessibility") @Override protected void onCreate(
                Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.c9);
            // The three reward views appear only when the coin system is on and the reward is
            // above zero. A reward of 0 hides all three.
            if (BonusManager.isCoinSystemEnabled() && BonusManager.getCurrentCoinReward() > 0) {
                findViewById(R.id.co).setVisibility(View.VISIBLE);
                findViewById(R.id.pw).setVisibility(View.VISIBLE);
                findViewById(R.id.pv).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.pw)).setText(
                        getString(R.string.ba, BonusManager.getCurrentCoinReward()));
            } else {
                findViewById(R.id.co).setVisibility(View.GONE);
                findViewById(R.id.pw).setVisibility(View.GONE);
                findViewById(R.id.pv).setVisibility(View.GONE);
            }
            Button drinkButton = findViewById(R.id.hr);
            drinkButton.setText(getString(R.string.d5));
            drinkButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Intent intent = new Intent(UnlockAlertActivity.this,
                            SplashActivity.class);
                    intent.putExtra("EXTRA_KEY_START_FROM",
                            "EXTRA_VALUE_START_FROM_USER_PRESENT_ALERT_CLICKED_DRINK");
                    // CLEAR_TOP with SINGLE_TOP reuses an existing SplashActivity instance at the
                    // top of its task. NEW_TASK lets it start in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    UnlockAlertActivity.this.startActivity(intent);
                    // dismiss also finishes this activity through the dismiss listener, so nothing
                    // in this alert runs after the launch except the logging below.
                    dismiss();
                    Analytics.logEvent("UnlockReminder_Alert_Btn_Clicked", true,
                            "time", formatHourRange());
                    TopicAnalytics.logEvent("unlockalert_clicked");
                    TopicAnalytics.logEvent("topic-7107fwubs", "unlock_alert_clicked");
                    TopicAnalytics.logEvent("topic-7178tcjax", "unlockalert_button_clicked");
                    TopicAnalytics.logEvent("topic-72tydwof4",
                            "unlock_alert_clicked");
                    TopicAnalytics.logEvent("topic-73nl054hq",
                            "unlock_alert_clicked");

                    TopicAnalytics.logEvent("topic-74daq0fkv",
                            "unlock_alert_clicked");
                }
            });
            ((ImageView)findViewById(R.id.ee)).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dismiss();
                    Analytics.logEvent("UnlockReminder_Alert_Exit");
                }
            });
            findViewById(R.id.sn).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Both branches add the same extra. Only the target class depends on test
                    // mode.
                    Intent intent;
                    if (AppSettings.isTestMode()) {
                        intent = new Intent(UnlockAlertActivity.this, MainActivity.class);
                        intent.putExtra("EXTRA_KEY_START_FROM",
                                "EXTRA_VALUE_START_FROM_USER_PRESENT_ALERT_CLICKED_SETTING");
                    } else {
                        intent = new Intent(UnlockAlertActivity.this, HomeActivity2.class);
                        intent.putExtra("EXTRA_KEY_START_FROM",
                                "EXTRA_VALUE_START_FROM_USER_PRESENT_ALERT_CLICKED_SETTING");
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    UnlockAlertActivity.this.startActivity(intent);
                    dismiss();
                    Analytics.logEvent("UnlockReminder_Alert_Exit");
                }
            });
            // Called after the click listeners are set, so the buttons work even if the ad is
            // disallowed or fails.
            loadAd();
            ImageView smileView = findViewById(R.id.mv);
            TextView smileText = findViewById(R.id.gb);
            // Branches are checked in order, using one-hour (3600000 ms) and 40-minute (2400000
            // ms) limits. Within an hour either side of today's wake-up time, the first message
            // wins. Otherwise, 30 minutes after startTime gives the second, 50 minutes gives the
            // third, and 90 minutes gives the last.
            if (Math.abs(System.currentTimeMillis() - (DateUtils.getTodayStartMillis()
                    + DrinkSettings.getWakeUpTime())) < 3600000L) {
                smileView.setImageResource(R.drawable.ne);
                smileText.setText(getString(R.string.jw));
            } else if (System.currentTimeMillis() - startTime < 2400000L) {
                smileView.setImageResource(R.drawable.nh);
                smileText.setText(getString(R.string.k8));
            } else if (System.currentTimeMillis() - startTime < 3600000L) {
                smileView.setImageResource(R.drawable.ng);
                smileText.setText(getString(R.string.fd));
            } else {
                smileView.setImageResource(R.drawable.ni);
                smileText.setText(getString(R.string.my));
            }
            // Every path that closes the dialog ends here. The handler releases the ad, clears the
            // dialog's dismiss message and finishes the activity with no exit animation.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    releaseAd();
                    DialogMessageUtils.clearDismissMessage((Dialog) dialog);
                    UnlockAlertActivity.this.finish();
                    UnlockAlertActivity.this.
                            overridePendingTransition(0, 0);
                }
            });
            // An empty BitmapDrawable draws nothing, replacing the default dialog window
            // background so only the layout is visible.
            getWindow().setBackgroundDrawable(new BitmapDrawable());
            NotificationManager nm = (NotificationManager)UnlockAlertActivity.this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes any notification posted under id 10000 while this alert is on screen.
            nm.cancel(10000);
            // Stores the next remind time under the allowed-user-present key, then asks
            // ReminderManager to reschedule its alarm.
            PrefStore.getEditor(getContext(),
                    "health_drink_remind")
                    .putLong("PREF_KEY_ALLOWED_USER_PRESENT_REMIND_TIME",
                            ReminderManager.getNextRemindTime());
            ReminderManager.updateRemindAlarm();
            // The hour range attached here matches the one sent when the drink button is clicked,
            // so views and clicks can be grouped by hour.
            Analytics.logEvent("UnlockReminder_Alert_Viewed", true, "time", formatHourRange());
            TopicAnalytics.logEvent("unlockalert_viewed");
            TopicAnalytics.logEvent("topic-7107fwubs", "unlock_alert_viewed");
            TopicAnalytics.logEvent("topic-7178tcjax", "unlockalert_viewed");
            TopicAnalytics.logEvent("topic-72tydwof4", "unlock_alert_viewed");
            TopicAnalytics.logEvent("topic-73nl054hq", "unlock_alert_viewed");

            TopicAnalytics.logEvent("topic-74daq0fkv",
                    "unlock_alert_viewed");
            AnalyticsTracker.logEvent("unlockalert_show");
        }
    }

    /**
     * The activity may be destroyed without the dialog dismissing, for example via the content
     * observer, so the ad is released here as well.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (alertDialog != null) {
            alertDialog.releaseAd();
        }
        // Pairs with the registration in onCreate. Nulling the field lets a new onCreate register
        // again.
        getContentResolver().unregisterContentObserver(contentObserver);
        contentObserver = null;
        // Logs which of the three takePlaceState values was reached before the activity closed.
        Analytics.logEvent("Unlock_Alert_Close_State", "type", takePlaceState);
    }
}
