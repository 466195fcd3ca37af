/*
 * Shows the drink reminder as a dialog over a themed activity, with an optional native ad card
 * placed inside it. The activity's onCreate only builds and shows RemindDialog; the dialog's own
 * onCreate reads the delay flag from the activity's intent, wires the close, ignore and drink
 * controls, registers the home-key receiver and starts the ad load. The activity fields are shared
 * state between the dialog, the receiver, the ad callbacks and onDestroy. onDestroy assumes the
 * dialog's onCreate already ran, because unregisterReceiver throws IllegalArgumentException for a
 * receiver that was never registered.
 */
package com.bridazo.test.module.water.remind.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.lab.drink.water.tracker.R;
import com.ihs.commons.e.i;
import com.bridazo.test.BaseThemeActivity;
import com.bridazo.test.ad.express.AdManager;
import com.bridazo.test.ad.nativead.AdLoaderFactory;
import com.bridazo.test.ad.nativead.NativeAdCard;
import com.bridazo.test.ad.nativead.NativeAdCardView;
import com.bridazo.test.ad.nativead.NativeAdClickBinder;
import com.bridazo.test.ad.nativead.NativeAdLoaderWrapper;
import com.bridazo.test.ad.nativead.inner.InnerNativeAdLoader;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.water.remind.DrinkRemindManager;
import com.bridazo.test.utils.EventTracker;
import com.health.lab.drink.water.tracker.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import net.appcloudbox.ads.base.ContainerView.AcbNativeAdIconView;
import net.appcloudbox.ads.base.ContainerView.AcbNativeAdPrimaryView;
import net.appcloudbox.autopilot.c_2;

/**
 * Shows the remind dialog over other apps. Exits other than the drink button count the reminder as
 * ignored, but only when it is not a delay remind and DrinkRemindManager.shouldRemind() is true.
 */
public class ExternalAlertRemindActivity extends BaseThemeActivity {
    /**
     * Set from the "EXTRA_IS_DELAY_REMIND" extra in RemindDialog.onCreate, so it is false until
     * the dialog is created; when true, no exit path calls onRemindIgnored.
     */
    private boolean isDelayRemind;
    /**
     * Each of the three dialog controls sets this before calling dismiss(), so the dismiss
     * listener does not report the reminder as ignored a second time.
     */
    private boolean isRemindHandled;
    /**
     * Ignore-button label picked in RemindDialog.onCreate: the "later" text for a primary
     * reminder, the other text for a delay remind.
     */
    private String actionText;
    /**
     * Non-null only while an ad load is pending: both load callbacks reset it to null, and
     * onDestroy cancels it only if it is still set.
     */
    private NativeAdLoaderWrapper adCardLoader;
    /**
     * Ad cards currently held by the activity; their native ads are destroyed when a new load
     * replaces them and again in onDestroy.
     */
    private List<NativeAdCard> adCards;

    /**
     * Detect home key click event.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                // ACTION_CLOSE_SYSTEM_DIALOGS also fires for other reasons, such as the
                // recent-apps key; only the "homekey" reason closes the reminder.
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    if (reason.equals("homekey")) {
                        if (!isDelayRemind && DrinkRemindManager.shouldRemind()) {
                            DrinkRemindManager.onRemindIgnored();
                        }
                        finish();
                        // Called right after finish() so the activity leaves without an exit
                        // animation.
                        overridePendingTransition(0, 0);
                    }
                }
            }
        }
    };

    @Override
    protected final int getThemeResource() {
        return R.style.i6;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTranslucent(this);


        // Only the dialog object is built here; its layout and listeners are set up in
        // RemindDialog.onCreate once showDialog displays it.
        RemindDialog remindDialog = new RemindDialog(this);
        // Taps outside the dialog are ignored, so leaving requires a control, the back key, the
        // home key or the activity stopping.
        remindDialog.setCanceledOnTouchOutside(false);
        remindDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Covers dismissals that bypass the controls, for example a back-key cancel; the
                // controls set isRemindHandled first and report on their own, so each exit is
                // counted at most once.
                if (!isRemindHandled && !isDelayRemind && DrinkRemindManager.shouldRemind()) {
                    DrinkRemindManager.onRemindIgnored();
                }
                finish();
            }
        });
        showDialog(remindDialog);
        // Called with true here and with false under the same key in onDestroy, so the two calls
        // bracket the activity's lifetime.
        i.a(this, "health_drink_remind").d("PREF_KEY_IS_FULL_SCREEN_REMIND_ACTIVITY_SHOWING", true);

        AdManager.showAd("DonePageExpress");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Balances the registerReceiver call at the end of RemindDialog.onCreate.
        unregisterReceiver(homeKeyReceiver);

        // A load still pending at destroy time is cancelled: if the inner loader is mid-load, its
        // adLoader is cancelled, two cancel events are logged keyed by both placements and
        // isLoading is cleared, then the inner loader is dropped and an app-level cancel event is
        // logged.
        if (adCardLoader != null) {
            NativeAdLoaderWrapper loader = adCardLoader;
            new StringBuilder("AcbNativeAdLoaderWrapper cancel() ").append(loader.placement);
            if (loader.innerLoader != null) {
                InnerNativeAdLoader innerLoader = loader.innerLoader;
                if (innerLoader.isLoading) {
                    new StringBuilder("InnerNativeAdLoader cancel() ").append(innerLoader.appPlacement).append(" ").append(innerLoader.adPlacement);
                    innerLoader.adLoader.cancel();
                    EventTracker.logEvent("IA_AD_" + innerLoader.adPlacement + "_NativeAd", "AdLoad", "load_canceled_" + innerLoader.appPlacement);
                    EventTracker.logEvent("IA_APP_" + innerLoader.appPlacement + "_NativeAd", "AdLoad", "load_canceled_" + innerLoader.adPlacement);
                    innerLoader.isLoading = false;
                }
                loader.innerLoader = null;
                EventTracker.logEvent("IA_APP_" + loader.placement + "_NativeAd", "AppLoad", "load_canceled");
            }
        }
        // The native ad inside each held card is destroyed before the list is cleared; clearing
        // alone would leave those ads alive.
        if (adCards != null) {
            for (NativeAdCard adCard : adCards) {
                adCard.nativeAd.destroy();
            }
            adCards.clear();
        }
        i.a(this, "health_drink_remind").d("PREF_KEY_IS_FULL_SCREEN_REMIND_ACTIVITY_SHOWING", false);
        // Records the current time in milliseconds as the moment this reminder finished.
        i.a(this, "health_drink_remind").d("PREF_KEY_USER_PRESENT_REMIND_FINISHED_TIME", System.currentTimeMillis());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means the reminder never stays behind in the back stack once another
        // screen covers it.
        finish();
    }


    /**
     * Dialog shown to user to remind them to drink.
     */
    private final class RemindDialog extends AlertDialog {
        protected RemindDialog(Context context) {
            super(context);
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.g1_remind_alert);
            // getIntent() here resolves to the enclosing activity's intent, because AlertDialog
            // has no such method.
            isDelayRemind = getIntent().getBooleanExtra("EXTRA_IS_DELAY_REMIND", false);
            ImageView iconView = (ImageView)findViewById(R.id.ap);
            TextView titleView = (TextView)findViewById(R.id.an);
            Button ignoreBtn = (Button)findViewById(R.id.aq);
            Button drinkBtn = (Button)findViewById(R.id.ao);


            // A delay remind and a primary reminder differ only in icon, title, ignore label and
            // drink label; the listeners below are the same for both.
            if (isDelayRemind) {
                iconView.setImageResource(R.drawable.im);
                titleView.setText(getString(R.string.cs));
                actionText = getString(R.string.bq);
                drinkBtn.setText(getString(R.string.g1_remind_drink_again));
            } else {
                iconView.setImageResource(R.drawable.ip);
                titleView.setText(getString(R.string.g1_remind_title));
                actionText = getString(R.string.g1_remind_later);
                drinkBtn.setText(getString(R.string.bw));
            }

            // Close control: it marks the reminder handled before dismiss() and then reports it as
            // ignored under the same condition as the other exits, plus an exit event.
            findViewById(R.id.ch).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isRemindHandled = true;
                    dismiss();
                    if (!isDelayRemind && DrinkRemindManager.shouldRemind()) {
                        DrinkRemindManager.onRemindIgnored();
                    }
                    EventTracker.logEvent("DrinkReminder_Alert_Exit");
                }
            });

            ignoreBtn.setText(actionText);
            // Same ignore handling as the close control, but it logs no event.
            ignoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isRemindHandled = true;
                    dismiss();
                    if (!isDelayRemind && DrinkRemindManager.shouldRemind()) {
                        DrinkRemindManager.onRemindIgnored();
                    }
                }
            });

            // The drink control is the only exit that never calls onRemindIgnored.
            drinkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isRemindHandled = true;
                    dismiss();
                    Intent intent = new Intent(ExternalAlertRemindActivity.this, MainActivity.class);
                    intent.putExtra("EXTRA_KEY_START_FROM", "EXTRA_VALUE_START_FROM_NORMAL_ALERT_REMIND_CLICKED_DRINK");
                    // CLEAR_TOP with SINGLE_TOP makes an existing MainActivity at the top receive
                    // the intent through onNewIntent instead of a new instance being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // After the user chose to drink, stores
                    // DrinkRemindManager.nextAllowedRemindTime() under the allowed-time key.
                    i.a(ExternalAlertRemindActivity.this, "health_drink_remind").d("PREF_KEY_ALLOWED_USER_PRESENT_REMIND_TIME", DrinkRemindManager.nextAllowedRemindTime());
                    c_2.a("topic-1521428880094-63", "alertxfullscreen_alert_btn_clicked");
                    EventTracker.logEvent("DrinkReminder_Alert_Btn_Clicked");
                }
            });

            // Registered only once the dialog has been created, which is the precondition
            // onDestroy relies on.
            registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            // Skips a second request while one is still pending, for example if the dialog's
            // onCreate runs again.
            if (adCardLoader == null) {
                adCardLoader = AdLoaderFactory.create("WaterRemindCard");
                adCardLoader.load(new NativeAdLoaderWrapper.AdLoadListener() {
                    @Override
                    public void onLoadSucceeded(List<NativeAdCard> adCardList) {
                        // Cleared first so onDestroy does not try to cancel a load that has
                        // already finished.
                        adCardLoader = null;
                        if (adCardList != null && !adCardList.isEmpty()) {
                            // If the activity is already finishing, the delivered cards are never
                            // shown: their native ads are destroyed and the list is dropped.
                            if (isFinishing()) {
                                for (NativeAdCard adCard : adCardList) {
                                    adCard.nativeAd.destroy();
                                }
                                adCardList.clear();
                            } else {
                                // Cards from an earlier load are destroyed before being replaced,
                                // so only one set is held at a time.
                                if (adCards != null) {
                                    for (NativeAdCard adCard : adCards) {
                                        adCard.nativeAd.destroy();
                                    }
                                    adCards.clear();
                                }
                                // Holds a separate list so clearing adCards later does not touch
                                // the caller's list.
                                adCards = new ArrayList<>(adCardList);

                                NativeAdCardView cardView = new NativeAdCardView(ExternalAlertRemindActivity.this);

                                // 读广告 Layout XML 文件
                                View adCardLayout = LayoutInflater.from(ExternalAlertRemindActivity.this).inflate(R.layout.ar, null);
                                cardView.setCardLayout(adCardLayout);
                                cardView.setAdTitleView((TextView)adCardLayout.findViewById(R.id.ae));
                                cardView.setAdBodyView((TextView)adCardLayout.findViewById(R.id.ad));
                                cardView.setAdActionView(adCardLayout.findViewById(R.id.a7));

                                // 给 cardView 设置 adIconView
                                AcbNativeAdIconView adIconView = (AcbNativeAdIconView)adCardLayout.findViewById(R.id.ac);
                                adIconView.setBitmapConfig(Bitmap.Config.RGB_565);
                                cardView.setAdIconView(adIconView);
                                // 给 cardView 设置 adPrimaryView
                                AcbNativeAdPrimaryView adPrimaryView = (AcbNativeAdPrimaryView)adCardLayout.findViewById(R.id.ab);
                                adPrimaryView.setImageViewScaleType(ImageView.ScaleType.CENTER_CROP);
                                adPrimaryView.setBitmapConfig(Bitmap.Config.RGB_565);

                                adPrimaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
                                cardView.setAdPrimaryView(adPrimaryView);

                                // 广告点击监听
                                NativeAdCard nativeAdCard = adCards.get(0);
                                NativeAdCard.AdClickListener adClickListener = new NativeAdCard.AdClickListener() {
                                    @Override
                                    public void onAdClicked() {
                                        // An ad click counts as leaving the reminder: it is
                                        // reported as ignored under the usual condition and the
                                        // activity finishes.
                                        if (!isDelayRemind && DrinkRemindManager.shouldRemind()) {
                                            DrinkRemindManager.onRemindIgnored();
                                        }
                                        finish();
                                        c_2.a("topic-1521428880094-63", "alertxfullscreen_alert_ad_clicked");
                                        c_2.a("ad_card_clicked");
                                        EventTracker.logEvent("DrinkReminder_Alert_Ad_Native_Clicked");
                                    }
                                };
                                NativeAdClickBinder nativeAdClickBinder = new NativeAdClickBinder(nativeAdCard, adClickListener);
                                // The click binder is attached directly on the card's native ad,
                                // so it sees clicks on the bound card.
                                nativeAdCard.nativeAd.adClickListener = nativeAdClickBinder;

                                // 把 nativeAdCard 绑定到 nativeAdCardView
                                cardView.bindCard(adCards.get(0));

                                // The container is made visible, emptied and filled only here,
                                // after a successful load; a failed or discarded load leaves it as
                                // the layout defines it.
                                FrameLayout adContainer = (FrameLayout)findViewById(R.id.hd);
                                adContainer.setVisibility(View.VISIBLE);
                                adContainer.removeAllViews();
                                adContainer.addView(cardView);

                                c_2.a("topic-1521428880094-63", "alertxfullscreen_alert_ad_viewed");
                                c_2.a("ad_card_viewed");
                                EventTracker.logEvent("DrinkReminder_Alert_Ad_Native_Viewed");
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed() {
                        // A failure only clears the pending-load marker; the dialog stays up
                        // without an ad.
                        adCardLoader = null;
                    }
                });
            }
        }
    }
}
