/*
 * Shows a half-screen drink reminder whose picture and hint depend on how long ago the user woke
 * up or was last reminded, and which slides in the first time its window gains focus. The drink
 * button opens the app's launch screen. The later button may swap in an ad panel before the screen
 * closes. Home, back, slides, stopping and destroying all finish the screen, and depending on the
 * hasViewed and adClicked flags they post a reminder notification through showRemindNotification.
 * A receiver and a content observer are registered in onCreate and must be removed in onDestroy,
 * and a shared handler carries the delayed close that an arriving ad cancels.
 */
package com.health.lab.drink.water.tracker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bridazo.test.guide.SplashActivity;
import com.bridazo.test.module.water.remind.view.ScrollerLayout;

public class HalfScreenRemindActivity extends BaseLocaleActivity {
    /**
     * Created at most once, by loadHalfScreenAd, and released either when it loads after finishing
     * starts or in onDestroy.
     */
    private ExpressAdView adView;
    /**
     * Set to true only when the ad fade-in animation ends; while false, a slide or destroy still
     * posts the reminder notification.
     */
    private boolean adClicked;
    /**
     * Becomes true on the first window focus; onStop and onDestroy check it to choose between the
     * supplement notification and the normal one.
     */
    private boolean hasViewed;
    private ScrollerLayout scrollerLayout;
    private ContentObserver contentObserver;
    /**
     * Registered in onCreate for ACTION_CLOSE_SYSTEM_DIALOGS and unregistered in onDestroy, so a
     * Home press closes the screen and posts the normal notification.
     */
    private BroadcastReceiver closeDialogsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra("reason");
                // The system sends several reasons with this broadcast; only "homekey" is handled,
                // so other reasons such as opening recent apps leave the screen open.
                if (reason != null && reason.equals("homekey")) {
                    finish();
                    showRemindNotification(false);

                    AnalyticsLogger.logEvent("Halfscreenalert_Bigone_Home_Clicked", "time", adClicked ? "after_click" : "before_click");
                }
            }
        }
    };
    /**
     * Created on the main thread, so posted runnables run there; the later button posts a 300 ms
     * close on it, and onAdLoaded and onDestroy clear it.
     */
    private Handler handler = new Handler();

    /**
     * Fades the reminder's buttons, texts and coin views from opaque to transparent while the ad
     * panel comes in, and makes the image with id qr visible when the fade starts.
     */
    private void fadeOutViews() {
        Button positiveButton = (Button) findViewById(R.id.j7);
        ImageView info = (ImageView) findViewById(R.id.qq);
        ImageView time = (ImageView) findViewById(R.id.qr);
        TextView title = (TextView) findViewById(R.id.qw);
        TextView hint = (TextView) findViewById(R.id.qs);
        View negativeButton = findViewById(R.id.t0);

        // Runs 300 ms after a 200 ms delay, so the fade starts once the ad slide and fade-in (300
        // ms delay) are already near their start.
        ValueAnimator heightAnimator = ValueAnimator.ofFloat(1, 0);
        heightAnimator.setDuration(300);
        heightAnimator.setStartDelay(200);
        heightAnimator.setInterpolator(new EaseOutInterpolator());
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                positiveButton.setAlpha((Float) valueAnimator.getAnimatedValue());
                info.setAlpha((Float) valueAnimator.getAnimatedValue());
                title.setAlpha((Float) valueAnimator.getAnimatedValue());
                hint.setAlpha((Float) valueAnimator.getAnimatedValue());
                negativeButton.setAlpha((Float) valueAnimator.getAnimatedValue());

                findViewById(R.id.mv).setAlpha((Float) valueAnimator.getAnimatedValue());
                findViewById(R.id.pw).setAlpha((Float) valueAnimator.getAnimatedValue());
                findViewById(R.id.pv).setAlpha((Float) valueAnimator.getAnimatedValue());
                findViewById(R.id.co).setAlpha((Float) valueAnimator.getAnimatedValue());
            }
        });
        // onAnimationStart fires after the start delay, so the qr image appears 200 ms after the
        // call, together with the first fade frame.
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                time.setVisibility(View.VISIBLE);
            }
        });
        heightAnimator.start();
    }

    /**
     * Lets the layout draw behind the status bar. Below API 19 nothing changes; API 19 and 20 use
     * a translucent status bar plus a mask; API 21 and later use layout flags with transparent bar
     * colors.
     */
    @TargetApi(19)
    private void makeWindowTranslucent() {
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            // Clear FLAG_TRANSLUCENT_NAVIGATION flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // Draw content to Status bar
            if (Build.VERSION.SDK_INT >= 23) {
                // API 23 and later add LIGHT_STATUS_BAR, so the system draws dark status icons
                // itself and no mask view is needed here.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                // Without the light-status flag on API 21 and 22, a 44 mask is added behind the
                // status bar in its place, as in the pre-21 branch.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                StatusBarUtils.addStatusBarMask(this, 44);
            }

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else {
            // On API 19 and 20, only the translucent status flag is available, so the same mask is
            // added.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusBarUtils.addStatusBarMask(this, 44);
        }
    }

    /**
     * Builds a custom RemoteViews reminder and posts it under id 10000, so a newer call replaces
     * an earlier one. The supplement flag only changes the broadcast action of the drink button
     * and the "from" value logged.
     */
    private void showRemindNotification(boolean supplement) {
        Intent drinkIntent;
        if (supplement) {
            drinkIntent = new Intent("com.health.lab.drink.water.tracker.remind.DRINK_REMIND_SUPPLY_HALF_SCREEN_REMIND_NOTIFICATION_DRINK_CLICKED");
        } else {
            drinkIntent = new Intent("com.health.lab.drink.water.tracker.remind.DRINK_REMIND_SENT_BY_HALF_SCREEN_REMIND_NOTIFICATION_DRINK_CLICKED");
        }
        drinkIntent.setPackage(getPackageName());
        // Tapping the body of the notification sends this broadcast, while tapping the h6 view
        // sends the drink action.
        Intent backgroundIntent = new Intent("com.health.lab.drink.water.tracker.remind.DRINK_REMIND_NOTIFICATION_BACKGROUND_CLICKED");
        backgroundIntent.setPackage(getPackageName());
        //设置PendingIntent
        PendingIntent drinkPendingIntent = PendingIntent.getBroadcast(this, 10000, drinkIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Both PendingIntents use request code 10000, but their actions differ, so
        // Intent.filterEquals treats them as separate entries; FLAG_UPDATE_CURRENT refreshes an
        // existing entry with the same action instead of creating a new one.
        PendingIntent backgroundPendingIntent = PendingIntent.getBroadcast(this, 10000, backgroundIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.f2);

        notificationView.setOnClickPendingIntent(R.id.h6, drinkPendingIntent);

        //设置标题和按钮文字
        if (BonusManager.isCoinSystemEnabled() && BonusManager.getCurrentCoinReward() > 0) {
            // Mirrors the coin check in onCreate, so the notification shows the reward text and
            // its icon only when the coin system is on and the reward is positive.
            notificationView.setTextViewText(R.id.pw, getString(R.string.ba, BonusManager.getCurrentCoinReward()));
            notificationView.setViewVisibility(R.id.pw, View.VISIBLE);
            notificationView.setViewVisibility(R.id.pv, View.VISIBLE);

            notificationView.setTextViewText(R.id.gf, getString(R.string.gz));
        } else {
            notificationView.setTextViewText(R.id.gf, getString(R.string.lg));
        }

        notificationView.setTextViewText(R.id.h7, getString(R.string.cz));

        notificationView.setTextViewText(R.id.gc, getString(R.string.kk));

        // The supplement flag is passed on as the last argument, so the notification helper can
        // treat the two cases differently.
        NotificationUtils.showNotification(backgroundPendingIntent, notificationView, 10000, supplement);

        if (supplement) {
            AnalyticsLogger.logEvent("DrinkReminder_Push_Send", true, "from", "unlockscreen_hfsupplement");
        } else {
            AnalyticsLogger.logEvent("DrinkReminder_Push_Send", true, "from", "unlockscreen_hfsent");
        }
        AnalyticsTracker.logEvent("DrinkReminder_Push_Send");
    }

    /**
     * Creates and loads the ad view only if ads have not been bought away, both remote switches
     * (default true) allow ads, and no view exists yet, so repeated later clicks never build a
     * second view.
     */
    private void loadHalfScreenAd() {
        if (!IapManager.getInstance().hasPurchasedRemoveAds() && RemoteConfig.getBoolean(true, new String[]{"Application", "Modules", "HalfScreenPush", "AdsEnable"}) && RemoteConfig2.getBoolean("topic-771e0ddid", "all_ads_enabled", true) && adView == null) {
            AdPreloader.preload("WaterRemindHalfScreen");

            // The preload call just above uses the same placement name, so the view can draw on an
            // ad that was already requested.
            adView = new ExpressAdView(this, "WaterRemindHalfScreen", false);
            adView.setExpressAdViewListener(new ExpressAdView.ExpressAdListener() {
                @Override
                public void onAdViewed() {
                    AnalyticsLogger.logEvent("Halfscreenalert_Ads_Viewed", "style", "bigone");

                    EventTracker.logEvent("halfscreenalert_ad_viewed");

                    EventTracker.logTopicEvent("topic-72tydwof4", "halfscreen_ads_viewed");
                    EventTracker.logTopicEvent("topic-73nl054hq", "halfscreen_ads_viewed");
                }

                @Override
                public void onAdClicked() {
                    AnalyticsLogger.logEvent("Halfscreenalert_Ads_Clicked", "style", "bigone");
                }
            });
            // A failed load does nothing, so the delayed close posted by the later button still
            // ends the screen after 300 ms.
            adView.loadAd(new AdContainerView.AdViewListener() {
                @Override
                public void onAdFailed(AdContainerView view, AdError error) {

                }

                @Override
                public void onAdLoaded(AdContainerView view, float progress) {
                    // Guards the callback arriving after onDestroy or the delayed close has
                    // already released the view and set the field to null.
                    if (adView == null) {
                        return;
                    }

                    // If the screen is already closing, the ad is released instead of shown.
                    if (HalfScreenRemindActivity.this.isFinishing()) {
                        if (adView != null) {
                            adView.release();
                            adView = null;
                        }
                    } else if (adView.getParent() == null) {
                        // Cancels the pending 300 ms close from the later button, so the screen
                        // stays open to show the ad; if the ad arrives after that runnable ran,
                        // isFinishing is already true and the branch above releases it.
                        handler.removeCallbacksAndMessages(null);

                        // The close icon only becomes clickable when the fade-in below ends, so it
                        // can't be tapped while it is still transparent.
                        final ImageView close = (ImageView) findViewById(R.id.ee);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();

                                AnalyticsLogger.logEvent("Halfscreenalert_Close_Clicked", "style", "bigone");
                            }
                        });


                        // Zero width and height with constraints on all sides (match constraints)
                        // stretch the ad container from below the hint view h0 to the bottom of
                        // dr, 12 dp under the hint.
                        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
                        params.topToBottom = R.id.h0;
                        params.leftToLeft = R.id.dr;
                        params.rightToRight = R.id.dr;
                        params.bottomToBottom = R.id.dr;
                        params.setMargins(0, DimenUtils.dpToPx(12), 0, 0);
                        final FrameLayout container = (FrameLayout) findViewById(R.id.aa);
                        container.setLayoutParams(params);

                        // Pins the image a6 to all four sides of dr, so it fills the panel behind
                        // the ad.
                        ConstraintLayout.LayoutParams imageParams = new ConstraintLayout.LayoutParams(0, 0);
                        imageParams.topToTop = R.id.dr;
                        imageParams.leftToLeft = R.id.dr;
                        imageParams.rightToRight = R.id.dr;
                        imageParams.bottomToBottom = R.id.dr;
                        final ImageView imageView = (ImageView) findViewById(R.id.a6);
                        imageView.setLayoutParams(imageParams);

                        // The ad is 266 dp tall, kept at the bottom of the container with a 12 dp
                        // bottom margin.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(266));
                        layoutParams.gravity = Gravity.BOTTOM;
                        layoutParams.setMargins(0, 0, 0, DimenUtils.dpToPx(12));
                        container.addView(adView, layoutParams);

                        adView.showAd();

                        // The hint view is reused as the ad panel's title with new text at 18 sp,
                        // and it fades in with the container.
                        final TextView hintView = (TextView) findViewById(R.id.h0);
                        hintView.setTextSize(18);
                        hintView.setText(getString(R.string.d3));

                        // Fades the hint, ad container and close icon from 0 to 1 over 600 ms
                        // after 300 ms, in step with the slide below.
                        ValueAnimator adViewHeightAnimator = ValueAnimator.ofFloat(0, 1);
                        adViewHeightAnimator.setInterpolator(new LinearInterpolator());
                        adViewHeightAnimator.setDuration(600);
                        adViewHeightAnimator.setStartDelay(300);
                        adViewHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                hintView.setAlpha((Float) valueAnimator.getAnimatedValue());
                                container.setAlpha((Float) valueAnimator.getAnimatedValue());
                                close.setAlpha((Float) valueAnimator.getAnimatedValue());
                            }
                        });
                        // At the end of the fade, the close icon becomes clickable and adClicked
                        // is set, so later slides and onDestroy no longer post the notification.
                        adViewHeightAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                close.setClickable(true);
                                adClicked = true;
                            }
                        });
                        adViewHeightAnimator.start();

                        // Moves the image, container and hint from 200 dp above their place down
                        // to 0; for example, at the start each view's translationY is the negative
                        // pixel value of 200 dp and it ends at 0.
                        ValueAnimator heightAnimator = ValueAnimator.ofInt(-DimenUtils.dpToPx(200), 0);
                        heightAnimator.setInterpolator(new EaseOutInterpolator());
                        heightAnimator.setDuration(600);
                        heightAnimator.setStartDelay(300);
                        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                imageView.setTranslationY((Integer) valueAnimator.getAnimatedValue());
                                container.setTranslationY((Integer) valueAnimator.getAnimatedValue());
                                hintView.setTranslationY((Integer) valueAnimator.getAnimatedValue());
                            }
                        });
                        heightAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                imageView.setVisibility(View.VISIBLE);
                            }
                        });
                        // Once the ad panel has arrived, the slide range is widened to the full 0
                        // to 1 fraction, in place of the header-based fraction set in onCreate.
                        heightAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                scrollerLayout.setSlideRange(0, 1);
                            }
                        });
                        heightAnimator.start();

                        // Started last, after the ad animations are set up, so both groups run
                        // together.
                        fadeOutViews();
                    }
                }
            });
        }
    }

    /**
     * Plays the reminder effects unless the reminder mode is 301.
     */
    private void reportScreenShown() {

        if (DrinkSettings.getReminderMode() != 301) {
            RemindEffects.playRemindEffects(true);
        }
    }

    /**
     * overridePendingTransition(0, 0) right after super.finish turns off the exit animation for
     * every close path, since they all go through this method.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Builds the reminder content, sizes it for the status bar, and wires the slide, drink and
     * later actions; the slide-in itself waits for window focus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aq);

        // Called after setContentView, because the status-bar mask is added to the content that
        // view set up.
        makeWindowTranslucent();

        // The coin views co, pw and pv are shown only when the coin system is on and the reward is
        // above zero; otherwise they are GONE so they take no space.
        if (BonusManager.isCoinSystemEnabled() && BonusManager.getCurrentCoinReward() > 0) {
            findViewById(R.id.co).setVisibility(View.VISIBLE);
            findViewById(R.id.pw).setVisibility(View.VISIBLE);
            findViewById(R.id.pv).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.pw)).setText(getString(R.string.ba, BonusManager.getCurrentCoinReward()));
        } else {
            findViewById(R.id.co).setVisibility(View.GONE);
            findViewById(R.id.pw).setVisibility(View.GONE);
            findViewById(R.id.pv).setVisibility(View.GONE);
        }

        // Read once here; the branches below compare it against now.
        long lastRemindTime = ReminderManager.getLastRemindTime();
        ImageView imageView = (ImageView) findViewById(R.id.mv);
        TextView hintTextView = (TextView) findViewById(R.id.qs);
        // Wake-up time is added to today's start as a millisecond offset. For example, with
        // wake-up at 07:00 and now 07:30, the gap is 30 min, under the hour limit, so the first
        // picture and text are used and the last-reminder time is never checked.
        if (Math.abs(System.currentTimeMillis() - (DateUtils.getTodayStartTime() + DrinkSettings.getWakeUpTime())) < 3600000L) {
            imageView.setImageResource(R.drawable.ne);
            hintTextView.setText(getString(R.string.jw));
        } else if (System.currentTimeMillis() - lastRemindTime < 2400000L) {
            // Reached only outside the wake-up hour. With the last reminder at 11:30 and now
            // 12:00, 30 min is under 40 min (2400000 ms), so this branch is chosen; at 11:10 the
            // 50 min gap falls to the next branch, and at 10:30 the 90 min gap falls to the last
            // one.
            imageView.setImageResource(R.drawable.nh);
            hintTextView.setText(getString(R.string.k8));
        } else if (System.currentTimeMillis() - lastRemindTime < 3600000L) {
            imageView.setImageResource(R.drawable.ng);
            hintTextView.setText(getString(R.string.fd));
        } else {
            imageView.setImageResource(R.drawable.ni);
            hintTextView.setText(getString(R.string.my));
        }

        // Any slide reported by this layout closes the screen; only up or down slides are logged.
        scrollerLayout = (ScrollerLayout) findViewById(R.id.f2);
        scrollerLayout.setOnSlideListener(new ScrollerLayout.OnSlideListener() {
            @Override
            public void onSlide(int direction) {
                // Before the ad fade ends, adClicked is false and the notification is posted, so
                // sliding away still leaves a reminder.
                finish();
                if (!adClicked) {
                    showRemindNotification(false);
                }

                if (direction == ScrollerLayout.DIRECTION_UP || direction == ScrollerLayout.DIRECTION_DOWN) {
                    AnalyticsLogger.logEvent("Halfscreenalert_Bigone_Slided", "time", adClicked ? "after_click" : "before_click");
                }
            }

        });

        // On API 21 and later, the content is drawn under the status bar, so the dr container is
        // made taller by the status bar height and the tl mask is sized to match it.
        final ImageView headerIMageView = ((ImageView) findViewById(R.id.qq));
        final ViewGroup container = (ViewGroup) findViewById(R.id.dr);
        if (Build.VERSION.SDK_INT >= 21) {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.height += StatusBarUtils.getStatusBarHeight(this);
            container.setLayoutParams(params);

            View statusBarMask = findViewById(R.id.tl);
            ViewGroup.LayoutParams maskParams = statusBarMask.getLayoutParams();
            maskParams.height = StatusBarUtils.getStatusBarHeight(this);
            statusBarMask.setLayoutParams(maskParams);
        }
        // Posted so that both heights are measured before the division. For example, a 300 px
        // header in a 1200 px container sets the range to 0 to 0.25.
        headerIMageView.post(new Runnable() {
            @Override
            public void run() {
                scrollerLayout.setSlideRange(0, (float) headerIMageView.getHeight() / container.getHeight());
            }
        });

        Button goodButton = (Button) findViewById(R.id.j7);
        goodButton.setText(getString(R.string.d5));
        goodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEW_TASK, CLEAR_TOP and SINGLE_TOP bring up the splash screen in its task and
                // reuse an instance already on top, and the extra tells it that the launch came
                // from this drink button.
                Intent data = new Intent(HalfScreenRemindActivity.this, SplashActivity.class);
                data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                data.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                data.putExtra("EXTRA_KEY_START_FROM", "EXTRA_VALUE_START_FROM_HALF_SCREEN_REMIND_CLICKED_DRINK");
                startActivity(data);
                finish();


                AnalyticsLogger.logEvent("Halfscreenalert_Bigone_Drink_Clicked","place", "launcher");
                AnalyticsLogger.logEvent("Halfscreenalert_Drink_Clicked");

                EventTracker.logEvent("halfscreenalert_clicked");

                EventTracker.logTopicEvent("topic-7107fwubs", "halfscreen_push_drink_clicked");
                EventTracker.logTopicEvent("topic-7178tcjax", "halfscreen_push_clicked");
                EventTracker.logTopicEvent("topic-72tydwof4", "halfscreen_drink_clicked");
                EventTracker.logTopicEvent("topic-73nl054hq", "halfscreen_drink_clicked");
            }
        });

        // The later button closes the screen after 300 ms unless an ad loads first; see the
        // handler cancel in onAdLoaded.
        findViewById(R.id.t0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((findViewById(R.id.t0) instanceof TextView)) {
                    ((TextView) findViewById(R.id.t0)).setTextColor(getResources().getColor(R.color.hx));
                }
                // Releases any ad that has not been shown yet, then finishes only if no other path
                // has already started closing the screen.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adView != null) {
                            adView.release();
                            adView = null;
                        }

                        if (!isFinishing()) {
                            finish();
                        }
                    }
                }, 300);

                // Called after the delay is posted, so an ad that loads quickly can still cancel
                // that close.
                loadHalfScreenAd();

                AnalyticsLogger.logEvent("Halfscreenalert_Bigone_Later_Clicked","place", "launcher");
                AnalyticsLogger.logEvent("Halfscreenalert_Later_Clicked");

                EventTracker.logEvent("halfscreenalert_later");

                EventTracker.logTopicEvent("topic-7107fwubs", "halfscreen_push_later_clicked");
                EventTracker.logTopicEvent("topic-72tydwof4", "halfscreen_later_clicked");
                EventTracker.logTopicEvent("topic-73nl054hq", "halfscreen_later_clicked");
            }
        });

        // Paired with unregisterReceiver in onDestroy, so onCreate and onDestroy must stay
        // matched.
        registerReceiver(closeDialogsReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // Finishes the screen on any change to the reminder URI; notifyForDescendants is false, so
        // only that exact URI counts.
        if (contentObserver == null) {
            contentObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    finish();
                }
            };

            getContentResolver().registerContentObserver(ReminderManager.REMIND_SUCCEED_URI, false, contentObserver);
        }
    }

    /**
     * Releases the ad, may post a final notification, and removes the receiver, the observer and
     * every pending handler message.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adView != null) {
            adView.release();
            adView = null;
        }

        // A reminder that was seen but never led to the ad fade-in gets a notification only if the
        // screen is not on and unlocked.
        if (hasViewed && !adClicked) {
            if (!DeviceStatus.isScreenOnUnlocked()) {
                showRemindNotification(false);
            }
        }

        // This matches the registerReceiver in onCreate; onCreate always registers, so this call
        // has a receiver to remove.
        unregisterReceiver(closeDialogsReceiver);

        getContentResolver().unregisterContentObserver(contentObserver);
        contentObserver = null;

        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Back closes the screen, posts the normal notification and logs whether the ad fade-in had
     * finished.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnVal;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                showRemindNotification(false);


                AnalyticsLogger.logEvent("Halfscreenalert_Bigone_Back_Clicked", "time", adClicked ? "after_click" : "before_click");


                // Returning true consumes the key, so the default back handling does not also run.
                returnVal = true;
                break;
            default:
                returnVal = super.onKeyDown(keyCode, event);
        }
        return returnVal;
    }

    /**
     * Leaving the screen always closes it. If that happens before the window ever gained focus,
     * the supplement notification is posted and the effects are still played.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!hasViewed) {
            showRemindNotification(true);
            reportScreenShown();
        }
        // Runs even when hasViewed is true, so the reminder never stays behind another screen.
        finish();
    }

    /**
     * Only the first focus gain counts; later focus changes, such as those after a dialog, do
     * nothing because hasViewed is already set.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The slide-in starts here rather than in onCreate, so it begins only once the window is
        // actually shown to the user.
        if (hasFocus && !hasViewed) {
            hasViewed = true;
            scrollerLayout.startSlideIn();
            reportScreenShown();

            AnalyticsLogger.logEvent("Halfscreenalert_Bigone_Launcher_Viewed");
            AnalyticsLogger.logEvent("Halfscreenalert_Viewed");

            EventTracker.logEvent("halfscreenalert_viewed");

            EventTracker.logTopicEvent("topic-7107fwubs", "halfscreen_push_viewed");
            EventTracker.logTopicEvent("topic-7178tcjax", "halfscreen_push_viewed");
            EventTracker.logTopicEvent("topic-72tydwof4", "halfscreen_send");
            EventTracker.logTopicEvent("topic-73nl054hq", "halfscreen_send");
        }
    }

    /**
     * Supplies the theme through the base class hook instead of the manifest.
     */
    @Override
    public int getThemeResId() {
        return R.style.ia;
    }
}
