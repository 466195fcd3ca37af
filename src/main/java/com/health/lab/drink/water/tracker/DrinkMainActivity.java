/*
 * Runs the main water-tracking screen. It keeps today's drink records in memory and shows their
 * total as counting-up text and a progress ring, and it records a new drink when the success
 * button is tapped or when a reminder launch asks for an automatic punch-in. After a punch-in, a
 * meeting point between the button animation and an asynchronous badge request decides whether a
 * rate alert, an interstitial ad or a result dialog comes next. Work that needs the window focus
 * is queued in pendingStateListeners and runs when focus returns. Back presses go through a
 * priority list (closing open UI, one-time alerts and questionnaires, an exit ad, an exit page)
 * before finishing, and onCreate registers preference observers and a home-key receiver that
 * onDestroy removes.
 */
package com.health.lab.drink.water.tracker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.main2.view.CircleDrinkProgress;
import com.bridazo.test.main2.view.CupGalleryView;
import com.bridazo.test.main2.view.DrinkSuccessButton;
import com.bridazo.test.main2.view.WaterWaveView;
import com.bridazo.test.main.questionnaire.ExternalQuestionnaireActivity;
import com.bridazo.test.module.water.badge.bean.Badge;
import com.bridazo.test.module.water.badge.view.BadgeObtainedView;
import com.bridazo.test.module.water.data.bean.CupType;
import com.bridazo.test.module.water.data.bean.DrinkHistory;
import com.bridazo.test.module.water.data.bean.DrinkRecord;
import com.bridazo.test.utils.CustomTypefaceSpan;
import com.bridazo.test.utils.TopAlignSuperscriptSpan;
import com.bridazo.test.view.LottieView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class DrinkMainActivity extends BaseActivity {
    /**
     * Running count-up animation for the progress text. Its end listener sets this back to null,
     * so a non-null value means an animation is in progress, and updateProgress cancels it before
     * starting another.
     */
    private ValueAnimator progressAnimator;
    /**
     * Value now shown in the progress text, in display units. Each new animation starts from here,
     * and the non-animated path overwrites it so the next count-up begins from the right place.
     */
    private float displayedProgress;

    /**
     * One connection shared by the splash, exit and punch-in ad placements; onDestroy disconnects
     * it.
     */
    private RemoteServiceBinder binder;

    private TextView progressText;
    private CircleDrinkProgress progressView;

    private WaterWaveView waveView;
    private LottieView raiseView;
    private DrinkSuccessButton successButton;

    private TextView totalText;
    private View exitPage;

    private BadgeObtainedView badgeView;
    private CupGalleryView cupGallery;
    private SidebarController drawerController;

    /**
     * One half of the post-punch-in meeting point: it is set when the success animation time has
     * passed. badgeReady is the other half, set when the badge request answers. Whichever arrives
     * second calls decideNextStep, which clears both.
     */
    private boolean awaitingUserPresent;
    private boolean badgeReady;
    /**
     * Badge returned by the latest punch-in request. runAfterBadge shows it and clears it, so it
     * appears at most once.
     */
    private Badge pendingBadge;
    /**
     * Set by exitApp and never cleared. It blocks all touches in dispatchTouchEvent, stops the
     * normal page-view event in onStart, and lets the queued focus listener finish the activity.
     */
    private boolean exiting;

    private ContentObserver unitObserver;
    private ContentObserver genderObserver;
    private ContentObserver weightObserver;
    private ContentObserver targetObserver;

    /**
     * Callbacks that need the window focus. They are added while the window is unfocused, and on
     * the next focus gain each one runs with true and is then removed, in the order added.
     */
    private List<StateListener> pendingStateListeners = new ArrayList<>();

    /**
     * Today's drink records, sorted again after every add or reload. getDisplayTotal sums their
     * amounts.
     */
    private List<DrinkRecord> records = new ArrayList<>();
    /**
     * Time of the latest record load, including records passed in through the launch intent;
     * onResume compares it with the current time.
     */
    private long lastRecordsLoad;

    /**
     * Main-thread handler. It runs the delayed exit, busy-reset and wave-speed steps and receives
     * the repository and observer callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Counts splash ads that reached onConnected. While the combined splash/exit flag is on, exit
     * ads stay allowed only while this count is at most the configured limit (default 1). Example:
     * limit 1 and two splash ads shown gives 2 > 1, so no exit ad.
     */
    private int splashAdCount;
    /**
     * Time the last exit ad connected. shouldShowExitInterstitial needs more than 60000 ms (one
     * minute) since then, and the starting value 0 lets the first ad through.
     */
    private long lastExitAdTime;

    /**
     * Keeps recordPunchIn from starting a second punch-in while one is in progress. It is cleared
     * 300 ms after the success animation duration, or 300 ms after the congrats dialog shows,
     * whichever runs first.
     */
    private boolean punchInBusy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.az);

        waveView = (WaterWaveView) findViewById(R.id.wx);

        cupGallery = (CupGalleryView) findViewById(R.id.fd);
        cupGallery.setOnCustomizeCupAddedListener(new CupGalleryView.CupAddedListener() {
            @Override
            public void onCupAdded() {
                // With achievements on, adding a custom cup requests badge 101. If the request
                // returns a badge, it is shown through badgeView at once with no listener; a null
                // badge shows nothing.
                if (BadgeManager.isAchievementSystemEnabled()) {
                    BadgeManager.requestBadge(101, new BadgeManager.BadgeCallback() {
                        @Override
                        public void onBadgeReady(Badge badge) {
                            if (badge != null) {
                                badgeView.showBadge(badge, null);
                            }
                        }
                    });
                }
            }
        });
        progressText = (TextView) findViewById(R.id.hq);
        // The text starts at 0 in the current unit. The real total replaces it once the records
        // are set further down.
        updateProgressText(0, DrinkSettings.getVolumeUnit());

        totalText = (TextView) findViewById(R.id.uk);
        refreshTotalText();

        Toolbar toolbar = (Toolbar) findViewById(R.id.ve);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The flag is written false at once, so the k8 and k9 views and the cover view appear only
        // on the first launch. Tapping either view hides both through hideGuideMasks.
        if (PrefStore.getPrefs(this, "health_main").get("PREF_KEY_IS_MAIN_FIRST_SHOWN", true)) {
            PrefStore.getPrefs(this, "health_main").put("PREF_KEY_IS_MAIN_FIRST_SHOWN", false);
            if (findViewById(R.id.k8) != null) {
                findViewById(R.id.k8).setVisibility(View.VISIBLE);
            }
            if (findViewById(R.id.k9) != null) {
                findViewById(R.id.k9).setVisibility(View.VISIBLE);
            }
            ensureCoverView();
            findViewById(R.id.k8).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideGuideMasks();
                }
            });
            findViewById(R.id.k9).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideGuideMasks();
                }
            });
            // Sets the badge weight threshold to the stored user weight minus 5; for example, 60
            // gives 55.
            BadgeManager.setBadgeWeightThreshold(DrinkSettings.getUserWeight() - 5.0f);
            Analytics.logEvent("Guide_HomeMask_Viewed");
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.h3);

        // The toggle keeps the drawer wired to the toolbar, but its own indicator is turned off
        // and a vector drawable is used as the home-as-up icon instead.
        DrawerDeferredToggle toggle = new DrawerDeferredToggle(
                this, drawer, toolbar, R.string.cy, R.string.cx);
        toggle.syncState();

        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(VectorDrawableCompat.create(
                getResources(), R.drawable.h7, null));
        ((ImageView) findViewById(R.id.f7)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the history screen with request code 1000; onActivityResult reloads
                // records and the history count when it returns RESULT_OK. CLEAR_TOP with
                // SINGLE_TOP reuses an existing history instance instead of stacking a new one.
                Intent intent = new Intent(DrinkMainActivity.this, DrinkHistoryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 1000);
                Analytics2.logEvent("topic-72tydwof4", "daily_record_clicked");
            }
        });

        // The controller gets the drawer and the toggle. buildItems and updateCount are called on
        // it whenever badges or history change.
        drawerController = new SidebarController(this, drawer, toggle);
        progressView = (CircleDrinkProgress) findViewById(R.id.hc);
        raiseView = (LottieView) findViewById(R.id.qb);
        raiseView.setAnimation("lottie/raise_bubble.json", "lottie/images");

        successButton = (DrinkSuccessButton) findViewById(R.id.h5);
        successButton.setAnimationListener(new DrinkSuccessButton.AnimationListener() {
            @Override
            public void onShowCheck() {
                // The new total starts counting up when the check mark appears, not at the tap, so
                // it moves in step with the button. If the window has lost focus by then,
                // updateProgress(true) queues itself.
                raiseView.playAnimation();
                updateProgress(true);
            }

            @Override
            public void onFadeOut() {
            }

            @Override
            public void onAnimationFinished() {
                // The button becomes clickable again when its own animation ends. punchInBusy
                // still holds for 300 ms past the animation duration, so a tap in that window does
                // nothing.
                successButton.setClickable(true);
                waveView.setSpeedRatio(1);
            }
        });
        successButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the button animates. Source 103 goes to the default
                // branch of recordPunchIn's switch (coin source "main_button"). If the k8 or k9
                // view is still visible, the same tap also hides both views and logs that.
                if (!successButton.isAnimating()) {
                    recordPunchIn(103);
                    if ((findViewById(R.id.k8) != null && findViewById(R.id.k8).getVisibility() == View.VISIBLE) || (findViewById(R.id.k9) != null && findViewById(R.id.k9).getVisibility() == View.VISIBLE)) {
                        hideGuideMasks();
                        Analytics.logEvent("Guide_HomeMask_Punchin_Clicked");
                    }
                }
            }
        });
        ((ViewGroup) findViewById(R.id.f2)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the f2 container takes the cup gallery out of edit mode. Returning
                // false lets the touch continue on to its normal targets.
                cupGallery.exitEditMode();
                return false;
            }
        });
        binder = new RemoteServiceBinder(this);

        // Records can arrive as a parcelable list extra. In that case the extra is removed so it
        // is read once, the list is sorted and shown without animation, and lastRecordsLoad is
        // set. Otherwise the repository loads the records asynchronously. In both cases the
        // history count is loaded as well.
        Intent intent = getIntent();
        if (intent != null) {
            ArrayList<DrinkRecord> recordsList = intent.getParcelableArrayListExtra("EXTRA_KEY_DRINK_RECORD_DATA");
            if (recordsList != null) {
                intent.removeExtra("EXTRA_KEY_DRINK_RECORD_DATA");
                records.addAll(recordsList);
                Collections.sort(records);
                updateProgress(false);
                lastRecordsLoad = System.currentTimeMillis();
            } else {
                loadRecords(false);
            }
        } else {
            loadRecords(false);
        }
        loadHistoryCount();

        // Registered here and unregistered in onDestroy, so the home-key check runs only while
        // this activity exists.
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // Runs once per creation; it shows a dialog only when a forced stop was recorded.
        checkForcedStop();

        // Each observer is created and registered only while its field is null, and onDestroy
        // unregisters all four and sets them to null. A unit change also makes the cup gallery
        // redraw its cups, because cup volumes are shown in the unit.
        if (unitObserver == null) {
            unitObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    updateProgress(false);
                    refreshTotalText();
                    cupGallery.notifyCupsChanged();
                }
            };
            PrefStore.registerObserver(this, unitObserver,
                    "health_setting", "PREF_UNIT");
        }
        if (genderObserver == null) {
            genderObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    updateProgress(false);
                    refreshTotalText();
                }
            };
            PrefStore.registerObserver(this, genderObserver,
                    "health_setting", "PREF_USER_GENDER");
        }
        if (weightObserver == null) {
            weightObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    updateProgress(false);
                    refreshTotalText();
                }
            };
            PrefStore.registerObserver(this, weightObserver,
                    "health_setting", "PREF_USER_WEIGHT");
        }
        if (targetObserver == null) {
            targetObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    updateProgress(false);
                    refreshTotalText();
                    // A new target, with achievements on, also requests badge 100 again and
                    // rebuilds the drawer items.
                    if (BadgeManager.isAchievementSystemEnabled()) {
                        BadgeManager.requestBadge(100, null);
                        drawerController.buildItems();
                    }
                }
            };
            PrefStore.registerObserver(this, targetObserver,
                    "health_setting", "PREF_DRINK_TARGET");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The view under id mr is looked up and cancelled only when present.
        LottieView doneView = (LottieView) findViewById(R.id.mr);
        if (doneView != null) {
            doneView.cancelAnimation();
        }

        // Disconnecting the ad binder and releasing the wave and button here stops their work from
        // running after the activity is gone.
        binder.disconnect();
        waveView.release();
        successButton.release();

        PrefStore.unregisterObserver(this, unitObserver);
        PrefStore.unregisterObserver(this, genderObserver);
        PrefStore.unregisterObserver(this, weightObserver);
        PrefStore.unregisterObserver(this, targetObserver);

        unitObserver = null;
        genderObserver = null;
        weightObserver = null;
        targetObserver = null;

        unregisterReceiver(homeKeyReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reload the records once the day has changed since the last load
        if (!DateUtils.isSameDay(lastRecordsLoad, System.currentTimeMillis())) {
            DrinkDataRepository.getInstance().loadRecords(new DrinkDataRepository.DrinkRecordListener() {
                @Override
                public void onRecordsLoaded(List<DrinkRecord> loadedRecords) {
                    // The load answers asynchronously, so the result is dropped once the activity
                    // is finishing.
                    if (!isFinishing()) {
                        records.clear();
                        records.addAll(loadedRecords);
                        Collections.sort(records);
                        updateProgress(false);
                        lastRecordsLoad = System.currentTimeMillis();
                    }
                }
            }, null);
        }
        // The badge stub is inflated on the first resume that has achievements on. The view starts
        // hidden, and runAfterBadge is what shows it.
        if (badgeView == null && BadgeManager.isAchievementSystemEnabled()) {
            ((ViewStub) findViewById(R.id.c7)).inflate();
            badgeView = (BadgeObtainedView) findViewById(R.id.c6);
            badgeView.setVisibility(View.GONE);
        }
        // Drawer items are rebuilt on every resume, so badge and setting changes made elsewhere
        // show up.
        drawerController.buildItems();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The normal page-view event is logged only for launches with no start source and only
        // when not exiting. Launches with a source are logged in handleLaunchIntent, which removes
        // the extra, so later restarts count as normal.
        if (TextUtils.isEmpty(getIntent().getStringExtra("EXTRA_KEY_START_FROM")) &&
                !exiting) {
            Analytics.logEvent("Home_Page_Viewed",
                    true, "from", "normal");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // On each focus gain, either the splash ad or the launch-intent handling runs, never both
        // in one pass. The splash extra is removed afterwards, so the splash is tried at most once
        // per intent and later focus gains go to handleLaunchIntent. Notification 10000 is
        // cancelled every time.
        if (hasFocus) {
            if (shouldShowSplashInterstitial()) {
                showSplashAd();
            } else {
                handleLaunchIntent(getIntent());
            }
            if (getIntent() != null) {
                getIntent().removeExtra("EXTRA_KEY_TRY_TO_SHOW_SPLASH_INTERSTITIAL_AD");
            }
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(10000);

            // Run the work that was waiting for the window focus
            if (pendingStateListeners != null) {
                Iterator<StateListener> iterator = pendingStateListeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onResult(true);
                    iterator.remove();
                }
            }
        }
    }

    @Override
    protected void applyToolbarColor() {
        // From API 19 the status bar is translucent and the f2 container is padded by the
        // status-bar height, so content starts below the bar. From API 23 the light-status-bar
        // flag is set. Below API 23, ensureCoverView puts a coloured strip behind the bar instead,
        // which is why hideGuideMasks removes the strip only on M and later.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucent(this);
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                ensureCoverView();
            }
            ((ViewGroup) findViewById(R.id.f2)).
                    setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    public void showSplashAd() {
        // Connects the "Splash" placement. onConnected counts the view and logs it under whichever
        // flag is on, checking the combined flag first. onDisconnected logs the click events the
        // same way.
        binder.connect("Splash", new RemoteServiceBinder.ServiceCallback() {
            @Override
            public void onConnected() {
                // This count feeds shouldShowExitInterstitial's limit on exit ads.
                splashAdCount++;
                if (RemoteConfig.getBoolean("topic-6zb2j4o1k", "enable_splash_exitapp_ads", false)) {
                    Analytics2.logEvent("topic-6zb2j4o1k", "splash_ads_viewed");
                    Analytics2.logEvent("topic-6zb2j4o1k", "interstitial_ads_viewed");
                } else if (RemoteConfig.getBoolean("topic-6y4574t3u", "enable_splash_insterstitial", false)) {
                    Analytics2.logEvent("topic-6y4574t3u", "splash_ads_viewed");
                }

                Analytics2.logEvent("topic-6zhtc1r86", "splash_ads_viewed");
                Analytics.logEvent("Splash_Page_Ads_Viewed");
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onReleased() {
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onDisconnected() {
                if (RemoteConfig.getBoolean("topic-6zb2j4o1k", "enable_splash_exitapp_ads", false)) {
                    Analytics2.logEvent("topic-6zb2j4o1k", "splash_ads_clicked");
                    Analytics2.logEvent("topic-6zb2j4o1k", "interstitial_ads_clicked");
                } else if (RemoteConfig.getBoolean("topic-6y4574t3u", "enable_splash_insterstitial", false)) {
                    Analytics2.logEvent("topic-6y4574t3u", "splash_ads_clicked");
                }

                Analytics2.logEvent("topic-6zhtc1r86", "splash_ads_clicked");
                Analytics.logEvent("Splash_Page_Ads_Clicked");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the history screen (request 1000) reloads, and the reload
        // is not animated.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            loadRecords(false);
            loadHistoryCount();
        }
    }

    @Override
    public void onBackPressed() {
        LauncherReturnTracker.trackPage("BackToLauncher");
        Analytics.logEvent("Home_Back_Btn_Clicked");
        // A visible exit page means an exit is already under way, so a second back press finishes
        // at once and skips the chain below.
        if (exitPage != null && exitPage.getVisibility() == View.VISIBLE) {
            finish();
            return;
        }

        // The first matching branch wins: close the drawer, dismiss the badge, leave cup edit
        // mode, then the one-time home-key alert, the uninstall questionnaire, the using
        // questionnaire, the exit ad, and finally a plain exit. Each one-time branch writes its
        // shown flag so it fires only once, and those three branches finish the activity right
        // after starting their screen.
        if (drawerController.isDrawerOpen()) {
            drawerController.closeDrawer();
        } else if (badgeView != null && badgeView.getVisibility() == View.VISIBLE) {
            badgeView.dismiss();
        } else if (cupGallery.isInEditMode()) {
            cupGallery.exitEditMode();
        } else if (shouldShowHomeKeyAlert()) {
            PrefStore.getPrefs(this, "health_main").put("PREF_KEY_HAS_SHOWN_UNMONITORED_SINCE_INSTALLED", true);
            Intent unmonitoredIntent = new Intent(this, UnmonitoredAlertActivity.class);
            unmonitoredIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(unmonitoredIntent);
            Analytics.logEvent("UnmonitoredApps_Alert_Viewed", "from", "first_exit");
            finish();
        } else if (shouldShowUninstallQuestionnaire()) {
            PrefStore.getPrefs(this, "health_main").put("PREF_KEY_HAS_SHOWN_MIGHT_UNINSTALL_QUESTIONNAIRE", true);
            Intent questionnaireIntent = new Intent(this, ExternalQuestionnaireActivity.class);
            questionnaireIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            questionnaireIntent.putExtra("EXTRA_KEY_QUESTIONNAIRE_TYPE", 1);
            startActivity(questionnaireIntent);
            finish();
        } else if (shouldShowUsingQuestionnaire()) {
            Intent questionnaireIntent = new Intent(this, ExternalQuestionnaireActivity.class);
            questionnaireIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            questionnaireIntent.putExtra("EXTRA_KEY_QUESTIONNAIRE_TYPE", 0);
            startActivity(questionnaireIntent);
            PrefStore.getPrefs(this, "health_main").put("PREF_KEY_HAS_SHOWN_USING_QUESTIONNAIRE", true);
            finish();
        } else if (shouldShowExitInterstitial()) {
            // Exit ad on the "BackToLauncher" placement. onConnected stores the time and calls
            // exitApp(true), so the exit page appears behind the ad. onReleased finishes after
            // 1000 ms, and onFailed falls back to a plain exit.
            binder.connect("BackToLauncher", new RemoteServiceBinder.ServiceCallback() {
                @Override
                public void onConnected() {
                    lastExitAdTime = System.currentTimeMillis();
                    exitApp(true);
                    if (RemoteConfig.getBoolean("topic-6zb2j4o1k", "enable_splash_exitapp_ads", false)) {
                        Analytics2.logEvent("topic-6zb2j4o1k", "exitapp_ads_viewed");
                        Analytics2.logEvent("topic-6zb2j4o1k", "interstitial_ads_viewed");
                    } else if (RemoteConfig.getBoolean("topic-6ypctysay", "enable_back_to_launcher_interstitial_ads", false)) {
                        Analytics2.logEvent("ad_interstitial_viewed");
                        Analytics2.logEvent("topic-6ypctysay", "mainpage_back_ads_viewed");
                    }

                    Analytics2.logEvent("topic-6zhtc1r86", "exitapp_ads_viewed");
                    Analytics2.logEvent("topic-72tydwof4", "back_ads_viewed");

                    Analytics.logEvent("Exit_App_Ads_Viewed");
                    Analytics.logEvent("Home_BackLauncher_Ad_Interstitial_Viewed");
                }

                @Override
                public void onStarted() {
                }

                @Override
                public void onReleased() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                finish();
                            }
                        }
                    }, 1000);
                }

                @Override
                public void onFailed() {
                    exitApp(false);
                }

                @Override
                public void onDisconnected() {
                    if (RemoteConfig.getBoolean("topic-6zb2j4o1k", "enable_splash_exitapp_ads", false)) {
                        Analytics2.logEvent("topic-6zb2j4o1k", "exitapp_ads_clicked");
                        Analytics2.logEvent("topic-6zb2j4o1k", "interstitial_ads_clicked");
                    } else if (RemoteConfig.getBoolean("topic-6ypctysay", "enable_back_to_launcher_interstitial_ads", false)) {
                        Analytics2.logEvent("topic-6ypctysay", "mainpage_back_ads_clicked");
                    }

                    Analytics2.logEvent("topic-6zhtc1r86", "exitapp_ads_clicked");
                    Analytics2.logEvent("ad_interstitial_clicked");

                    Analytics.logEvent("Exit_App_Ads_Clicked");
                    Analytics.logEvent("Home_BackLauncher_Ad_Interstitial_Clicked");
                }
            });
        } else {
            exitApp(false);
        }
    }

    int getPunchInCount() {
        // Punch-in count stored in the health_main prefs, default 0. The rate-alert check, the
        // uninstall-questionnaire check and decideNextStep's first-punch-in ad check all read it.
        return PrefStore.getPrefs(this, "health_main").get("PREF_KEY_PUNCH_IN_COUNT_SINCE_UPGRADE", 0);
    }

    private void handleLaunchIntent(Intent intent) {
        // With no intent, or an intent with no start source, the upgrade dialog takes precedence
        // and the promote alert is shown only when no upgrade is due.
        if (intent == null) {
            if (UpgradeAlertDialogs.shouldShowUpgradeAlert()) {
                showDialog(UpgradeAlertDialogs.createUpgradeDialog(DrinkMainActivity.this));
            } else if (PromoteAlertHelper.hasAlert()) {
                showDialog(PromoteAlertHelper.createAlert(DrinkMainActivity.this));
            }
        } else {
            String from = intent.getStringExtra("EXTRA_KEY_START_FROM");
            if (TextUtils.isEmpty(from)) {
                if (UpgradeAlertDialogs.shouldShowUpgradeAlert()) {
                    showDialog(UpgradeAlertDialogs.createUpgradeDialog(DrinkMainActivity.this));
                } else if (PromoteAlertHelper.hasAlert()) {
                    showDialog(PromoteAlertHelper.createAlert(DrinkMainActivity.this));
                }
            } else {
                // The extra is removed before handling, so a later focus gain does not handle the
                // same source again.
                intent.removeExtra("EXTRA_KEY_START_FROM");
                String reportName = null;
                switch (from) {
                    case "EXTRA_VALUE_START_FROM_SPLASH":
                        reportName = "splash";
                        break;
                    // The three drink-reminder sources cancel notification 10000 and log which one
                    // they came from. When the AutoPunchIn setting is on (default off), a drink is
                    // recorded with source 101, which recordPunchIn maps to coin source "push".
                    case "EXTRA_VALUE_START_FROM_NORMAL_NOTIFICATION_REMIND_CLICKED_DRINK":
                    case "EXTRA_VALUE_START_FROM_SUPPLY_HALF_SCREEN_REMIND_NOTIFICATION_REMIND_CLICKED_DRINK":
                    case "EXTRA_VALUE_START_FROM_SENT_BY_HALF_SCREEN_REMIND_NOTIFICATION_REMIND_CLICKED_DRINK":
                        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
                                .cancel(10000);
                        if (TextUtils.equals(from, "EXTRA_VALUE_START_FROM_SENT_BY_HALF_SCREEN_REMIND_NOTIFICATION_REMIND_CLICKED_DRINK")) {
                            Analytics.logEvent("DrinkReminder_Push_Clicked", true, "from", "unlockscreen_hfsent");
                        } else if (TextUtils.equals(from, "EXTRA_VALUE_START_FROM_SUPPLY_HALF_SCREEN_REMIND_NOTIFICATION_REMIND_CLICKED_DRINK")) {
                            Analytics.logEvent("DrinkReminder_Push_Clicked", true, "from", "unlockscreen_hfsupplement");
                        } else {
                            Analytics.logEvent("DrinkReminder_Push_Clicked", true, "from", "lockscreen");
                        }

                        if (FeatureConfig.getBoolean(false, "Application", "Modules", "PunchIn", "AutoPunchIn")) {
                            recordPunchIn(101);
                        }
                        reportName = "reminder_push";
                        Analytics2.logEvent("topic-7107fwubs", "push_clicked");
                        Analytics2.logEvent("topic-7178tcjax", "push_button_clicked");
                        Analytics2.logEvent("topic-72tydwof4", "push_clicked");
                        break;
                    case "EXTRA_VALUE_START_FROM_NOTIFICATION_REMIND_CLICKED_BACKGROUND":
                        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
                                .cancel(10000);
                        Analytics.logEvent("DrinkReminder_Push_Clicked", true, "where", "backgroundclicked");
                        reportName = "reminder_push";
                        break;
                    // Source 100 is recorded under coin source "unlock_alert", but only when
                    // AutoPunchIn is on.
                    case "EXTRA_VALUE_START_FROM_USER_PRESENT_ALERT_CLICKED_DRINK":
                        reportName = "unlock_reminder";
                        if (FeatureConfig.getBoolean(false, "Application", "Modules", "PunchIn", "AutoPunchIn")) {
                            recordPunchIn(100);
                        }
                        break;
                    // The settings variant records no drink and opens reminder settings on top of
                    // this screen.
                    case "EXTRA_VALUE_START_FROM_USER_PRESENT_ALERT_CLICKED_SETTING":
                        reportName = "unlock_reminder";
                        startActivity(new Intent(this, ReminderSettingsActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        break;
                    // Source 102 is recorded under coin source "halfscreen_push", but only when
                    // AutoPunchIn is on.
                    case "EXTRA_VALUE_START_FROM_HALF_SCREEN_REMIND_CLICKED_DRINK":
                        reportName = "reminder_halfscreenalert";
                        if (FeatureConfig.getBoolean(false, "Application", "Modules", "PunchIn", "AutoPunchIn")) {
                            recordPunchIn(102);
                        }
                        break;
                }
                // An unknown source leaves reportName null, so no page-view event is logged for
                // it.
                if (!TextUtils.isEmpty(reportName)) {
                    Analytics.logEvent("Home_Page_Viewed",
                            true, "from", reportName);
                }
            }
        }
    }

    private boolean shouldShowUninstallQuestionnaire() {
        // All four conditions must hold. Example: installed 30 hours ago, 3 punch-ins, not yet
        // shown gives true, because 30 h is more than 86400000 ms (24 h) and 3 ≤ 5. A sixth
        // punch-in blocks it for good.
        boolean hasShownUninstallQuestionnaire = PrefStore.getPrefs(this, "health_main").get("PREF_KEY_HAS_SHOWN_MIGHT_UNINSTALL_QUESTIONNAIRE", false);
        return FeatureConfig.getBoolean(true, "Application", "Questionnaire", "MightUninstallQuestionnaire", "WhetherShow") &&
                !hasShownUninstallQuestionnaire &&
                System.currentTimeMillis() - InstallUtils.getFirstInstallTime(this) > 86400000L &&
                getPunchInCount() <= 5;
    }

    private boolean shouldShowRateAlert() {
        // The check uses equality, not "at least", so it fires only on the punch-in that makes the
        // count equal the configured value (default 2). recordPunchIn stores the new count before
        // decideNextStep runs, so with the default the second punch-in shows the alert.
        return FeatureConfig.getBoolean(false, "Application", "Modules", "RateAlert", "EnableRateAlertPromote") &&
                FeatureConfig.getInt(2, "Application", "Modules", "RateAlert", "AfterPunchIn", "InitialValue") == getPunchInCount();
    }

    private boolean shouldShowUsingQuestionnaire() {
        // Shown at most once: the flag is written when onBackPressed opens the questionnaire.
        return FeatureConfig.getBoolean(false, "Application", "Questionnaire", "UsingQuestionnaire", "Enable") &&
                !PrefStore.getPrefs(this, "health_main").get("PREF_KEY_HAS_SHOWN_USING_QUESTIONNAIRE", false);
    }

    private boolean shouldShowExitInterstitial() {
        // Needs no purchase, ads turned on globally, window focus, and more than a minute since
        // the last exit ad. After that, with the combined flag on, splashAdCount must not exceed
        // the configured view limit (default 1); otherwise the back-to-launcher flag decides
        // alone.
        return !PurchaseManager.getInstance().isPurchased() &&
                RemoteConfig.getBoolean("topic-771e0ddid", "all_ads_enabled", true) &&
                hasWindowFocus() && System.currentTimeMillis() - lastExitAdTime > 60000L
                && (RemoteConfig.getBoolean("topic-6zb2j4o1k", "enable_splash_exitapp_ads", false) ?
                splashAdCount <= (int) RemoteConfig.getNumber("topic-6zb2j4o1k", "interstitial_ads_view_times", 1.0) :
                RemoteConfig.getBoolean("topic-6ypctysay", "enable_back_to_launcher_interstitial_ads", false));
    }

    /**
     * Only for launches that asked for it and have no start source. It is skipped when SplashAdGuard
     * says to skip, and when purchases or config turn ads off.
     */
    private boolean shouldShowSplashInterstitial() {
        // onWindowFocusChanged removes the try extra on the first focus gain, so this can be true
        // at most once per launch intent.
        return getIntent() != null &&
                !PurchaseManager.getInstance().isPurchased() &&
                RemoteConfig.getBoolean("topic-771e0ddid", "all_ads_enabled", true) &&
                getIntent().getBooleanExtra("EXTRA_KEY_TRY_TO_SHOW_SPLASH_INTERSTITIAL_AD", false) &&
                TextUtils.isEmpty(getIntent().getStringExtra("EXTRA_KEY_START_FROM")) &&
                (RemoteConfig.getBoolean("topic-6y4574t3u", "enable_splash_insterstitial", false) ||
                        RemoteConfig.getBoolean("topic-6zb2j4o1k", "enable_splash_exitapp_ads", false)) && !SplashAdGuard.shouldSkip();

    }

    private boolean shouldShowHomeKeyAlert() {
        // False while either the k8 or k9 view is visible. It also needs the battery-optimization
        // activity check and an unset shown flag. onBackPressed and homeKeyReceiver both use it,
        // and both set the flag when they show the alert.
        return (findViewById(R.id.k8) == null || findViewById(R.id.k8).getVisibility() != View.VISIBLE) &&
                (findViewById(R.id.k9) == null || findViewById(R.id.k9).getVisibility() != View.VISIBLE) &&
                BatteryOptimizationUtils.hasSamsungOptimizationActivity() &&
                !PrefStore.getPrefs(this, "health_main").get("PREF_KEY_HAS_SHOWN_UNMONITORED_SINCE_INSTALLED", false);
    }

    private void exitApp(boolean animate) {
        // There are two ways to finish. The listener queued here finishes 1 s after focus returns,
        // which covers the ad case where the window is unfocused when the page appears. The
        // delayed block below finishes 1 s after inflating the page when not animating or already
        // focused.
        pendingStateListeners.add(new StateListener() {
            @Override
            public void onResult(boolean value) {
                if (value && exiting) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                finish();
                            }
                        }
                    }, 1000);
                }
            }
        });

        // Set before the delayed block, so touches stop at once, even during the 500 ms wait
        // before the page appears.
        exiting = true;
        // The page appears after 500 ms on the ad path and on the next message-loop pass
        // otherwise.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The exitPage null check keeps a second call from inflating the page again.
                if (!isFinishing() && exitPage == null) {
                    ViewStub pageStub = (ViewStub) findViewById(R.id.i9);
                    exitPage = pageStub.inflate();
                    LottieView lottieView = (LottieView) findViewById(R.id.i_);
                    lottieView.setLottiePath("lottie/exit_wait.json");
                    lottieView.setLoop(true);
                    TextView textView = (TextView) findViewById(R.id.i8);
                    textView.setText(getString(R.string.jf));
                    Analytics.logEvent("MainPage_ExitingPage_Viewed");
                    if (RemoteConfig.getBoolean("topic-6zb2j4o1k", "enable_splash_exitapp_ads", false)) {
                        Analytics2.logEvent("topic-6zb2j4o1k", "exitapp_page_viewed");
                    } else if (RemoteConfig.getBoolean("topic-6ypctysay", "enable_back_to_launcher_interstitial_ads", false)) {
                        Analytics2.logEvent("topic-6ypctysay", "mainpage_exitingpage_viewed");
                    }

                    Analytics2.logEvent("topic-72tydwof4", "back_page_viewed");
                    // When animating without focus (an ad covers the window), finishing is left to
                    // the focus listener queued above.
                    if (!animate || hasWindowFocus()) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    finish();
                                }
                            }
                        }, 1000);
                    }
                }
            }
        }, animate ? 500 : 0);
        Analytics.logEvent("MainPage_BackClicked_ExitApp");
        Analytics2.logEvent("topic-6ypctysay", "mainpage_backclicked_exitapp");
    }

    // Touches are ignored while the exit page is shown
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Because the && short-circuits, super is not called while exiting: no view receives the
        // touch and false is returned.
        return !exiting && super.dispatchTouchEvent(ev);
    }

    public void showRateAlert(int from) {
        // The helper's result decides whether a pending badge follows. When the user may be asked
        // again, runAfterBadge shows any pending badge and onUpdate rebuilds the drawer. With no
        // badge, onDismiss runs and does nothing.
        RateAlertHelper rateAlertHelper = new RateAlertHelper();
        rateAlertHelper.setListener(new RateAlertHelper.RateResultListener() {
            @Override
            public void onResult(boolean shouldNotAskAgain) {
                if (!shouldNotAskAgain) {
                    runAfterBadge(new BadgeActionListener() {
                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onUpdate() {
                            drawerController.buildItems();
                        }
                    });
                }
            }
        });
        rateAlertHelper.show(this, from);

        // Source 0 comes from the post-punch-in path and 1 from settings; other values show the
        // alert without logging a view.
        if (from == 0) {
            Analytics.logEvent("RateAlert_Viewed", "from", "AfterPunchIn");
        } else if (from == 1) {
            Analytics.logEvent("RateAlert_Viewed", "from", "Settings_RateUs");
        }
    }

    /**
     * A pending badge is shown once and then dropped. Without one, or with achievements off,
     * onDismiss is called at once, so callers may put their main work there.
     */
    public void runAfterBadge(BadgeActionListener listener) {
        // When no badge is shown and the listener is null, nothing is called at all.
        if (BadgeManager.isAchievementSystemEnabled() && pendingBadge != null) {
            badgeView.showBadge(pendingBadge, listener);
            pendingBadge = null;
        } else if (listener != null) {
            listener.onDismiss();
        }
    }

    private void recordPunchIn(int source) {
        // Page tracking runs even when the call is ignored as busy.
        LauncherReturnTracker.trackPage("DonePage");
        if (!punchInBusy) {
            punchInBusy = true;
            // The next allowed user-present reminder time is written here and again in
            // onAwaitUserPresent, once the animation time has passed.
            PrefStore.getPrefs(this, "health_drink_remind").put("PREF_KEY_ALLOWED_USER_PRESENT_REMIND_TIME", ReminderManager.getShowToUserNextRemindTime());
            // The record uses the selected cup volume for both amount fields, plus the custom
            // flag. It is saved, added to the in-memory list and sorted, so getDisplayTotal
            // includes it before the check-mark animation shows the new total.
            CupType type = new CupType(DrinkSettings.getCupVolume(), DrinkSettings.isCupCustomized());
            DrinkRecord newRecord = new DrinkRecord(System.currentTimeMillis(), type.getVolume(), type.getVolume(), type.isCustom());
            DrinkDataRepository.getInstance().save(newRecord, false);
            records.add(newRecord);
            Collections.sort(records);
            loadHistoryCount();
            // The count is stored before decideNextStep reads it. For example, going from 1 to 2
            // makes shouldShowRateAlert true under its default of 2.
            int punchCount = getPunchInCount();
            punchCount++;
            savePunchInCount(punchCount);

            AnalyticsTracker.trackEvent("punchin_succeed");
            // The milestone events fire exactly once each, at counts 1 and 5, since the count only
            // grows.
            if (punchCount == 1) {
                AnalyticsTracker.trackEvent("punchin_1x");
            } else if (punchCount == 5) {
                AnalyticsTracker.trackEvent("punchin_5x");
            }

            // The button stops taking taps and the wave runs at 2.5 times speed while the button
            // animates.
            successButton.setClickable(false);
            successButton.startAnimation();
            waveView.setSpeedRatio(2.5f);

            // After the animation duration, the wave returns to normal speed and
            // onAwaitUserPresent begins the meeting point with the badge request. The busy flag is
            // released 300 ms after that.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    waveView.setSpeedRatio(1);
                    onAwaitUserPresent();
                }
            }, successButton.getAnimDuration());

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    punchInBusy = false;
                }
            }, successButton.getAnimDuration() + 300);

            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(10000);
            // The badge request answers asynchronously. The callback stores the badge (possibly
            // null), marks it ready, and continues only if the animation side is already waiting.
            // With achievements off, onAwaitUserPresent does not wait for a badge.
            if (BadgeManager.isAchievementSystemEnabled()) {
                BadgeManager.requestBadge(100, new BadgeManager.BadgeCallback() {
                    @Override
                    public void onBadgeReady(Badge badge) {
                        pendingBadge = badge;
                        badgeReady = true;
                        if (awaitingUserPresent) {
                            decideNextStep();
                        }
                    }
                });
                drawerController.buildItems();
            }

            boolean bouns = BonusManager.isCoinSystemEnabled();
            // The source picks the coin source and the logged origin: 101 push, 100 unlock alert,
            // 102 half-screen push. Any other value, including the button's 103, counts as a
            // main-button tap.
            switch (source) {
                default:
                    if (bouns) {
                        BonusManager.collectCoins("main_button");
                    }
                    Analytics.logEvent("Home_PunchIn_Succeed",
                            true, "from", "button_click");
                    Analytics.logEvent("Home_PunchIn_Btn_Clicked");
                    break;
                case 101:
                    if (bouns) {
                        BonusManager.collectCoins("push");
                    }
                    Analytics.logEvent("Home_PunchIn_Succeed",
                            true, "from", "reminder_push");
                    break;
                case 100:
                    if (bouns) {
                        BonusManager.collectCoins("unlock_alert");
                    }
                    Analytics.logEvent("Home_PunchIn_Succeed",
                            true, "from", "unlock_reminder");
                    break;
                case 102:
                    if (bouns) {
                        BonusManager.collectCoins("halfscreen_push");
                    }
                    Analytics.logEvent("Home_PunchIn_Succeed",
                            true, "from", "reminder_halfscreenalert");
                    break;
            }
            Analytics2.logEvent("punchin_succeed");
        }
    }

    private void refreshTotalText() {
        // The target is converted to the display unit and rounded before formatting; for example,
        // a converted value of 1999.6 is shown as "2000".
        totalText.setText(getString(R.string.dw,
                String.valueOf(Math.round(DrinkSettings.toVolumeUnit(DrinkSettings.getDrinkTarget())))));
    }

    private void onAwaitUserPresent() {
        // Sets the animation half of the meeting point, then continues at once if achievements are
        // off or the badge answer has already arrived.
        awaitingUserPresent = true;
        PrefStore.getPrefs(this, "health_drink_remind").put("PREF_KEY_ALLOWED_USER_PRESENT_REMIND_TIME", ReminderManager.getShowToUserNextRemindTime());
        if (!BadgeManager.isAchievementSystemEnabled() || badgeReady) {
            decideNextStep();
        }
    }

    // After a punch-in: rate alert, result dialog or an interstitial ad followed by the result dialog
    private void decideNextStep() {
        // Both flags are cleared first, so the next punch-in starts a fresh meeting point. The
        // rate alert comes first. With ads off globally, or with first-punch-in ads disabled and a
        // count of at most 1, the result dialog shows without an ad. Otherwise the ad runs and the
        // result dialog follows it.
        awaitingUserPresent = false;
        badgeReady = false;
        if (shouldShowRateAlert()) {
            showRateAlert(0);
        } else if (!RemoteConfig.getBoolean("topic-771e0ddid", "all_ads_enabled", true)) {
            showResultDialog(false);
        } else if (!RemoteConfig.getBoolean("topic-6zhtc1r86", "enable_firsttime_punchin_ads", true) && getPunchInCount() <= 1) {
            showResultDialog(false);
        } else {
            showPunchInAd(true);
        }
    }

    private void updateProgressText(float current, int unit) {
        // The unit string (g9 for ml, ds otherwise) is appended after the rounded number, and both
        // spans cover only the unit part. Example: 550.4 gives "550" followed by the unit, with
        // the spans from index 3 to 3 plus the unit length.
        String displayUnit = getString(unit == DrinkSettings.VOLUME_UNIT_ML ? R.string.g9 : R.string.ds);
        String progress = String.valueOf(Math.round(current));
        SpannableString displayText = new SpannableString(progress + displayUnit);
        displayText.setSpan(new TopAlignSuperscriptSpan(0.05f, 3.375f),
                progress.length(), progress.length() + displayUnit.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        displayText.setSpan(
                new CustomTypefaceSpan("", Typeface.createFromAsset(
                        getResources().getAssets(), "fonts/Mont-Bold.ttf")),
                progress.length(), progress.length() + displayUnit.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        progressText.setText(displayText);
        // The text is shifted right by one eighth of the unit's width; for example, a 40 px unit
        // moves it 5 px.
        float unitWidth = progressText.getPaint().measureText(displayUnit);
        progressText.setTranslationX(unitWidth / 4f / 2f);
    }

    private void animateProgress(int target) {
        // The unit is read once, so every frame of this animation formats with the same unit even
        // if the setting changes partway through.
        final int unit = DrinkSettings.getVolumeUnit();

        // Counts from the value now on screen to the new total over 1100 ms, updating the text on
        // each frame.
        progressAnimator = ValueAnimator.ofFloat(displayedProgress, target);
        progressAnimator.setDuration(1100)
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        displayedProgress = (float) animation.getAnimatedValue();
                        updateProgressText(displayedProgress, unit);
                    }
                });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressAnimator = null;
            }
        });
        progressAnimator.start();

        // The ring gets the total as a fraction of the target, both in the same units. With ml,
        // 550 and a 2000 ml target give 0.275; with the other unit the target is scaled by the
        // same factor that getDisplayTotal uses.
        float scale = unit == DrinkSettings.VOLUME_UNIT_ML ? 1.0f : 0.0341647f;
        progressView.animateProgress(target / (scale * DrinkSettings.getDrinkTarget()), 1100);
    }

    private int getDisplayTotal() {
        // Sums the raw record amounts, scales them once for the non-ml unit, and rounds at the
        // end. Example: 250 + 300 = 550 stays 550 in ml; with the other factor 0.0341647 × 550 =
        // 18.79, which rounds to 19.
        float scale = DrinkSettings.getVolumeUnit() == DrinkSettings.VOLUME_UNIT_ML ? 1.0f : 0.0341647f;
        int total = 0;
        for (int i = 0; i < records.size(); i++) {
            total += records.get(i).getAmount();
        }
        return Math.round(scale * total);
    }

    public void updateProgress(boolean animated) {
        final int total = getDisplayTotal();
        if (animated) {
            // The animated path cancels any running count-up (its end listener clears the field)
            // and then animates at once or queues the animation until focus returns. The total is
            // taken at call time, so a queued animation shows the total from when it was queued.
            if (progressAnimator != null) {
                progressAnimator.cancel();
            }

            if (hasWindowFocus()) {
                animateProgress(total);
            } else {
                pendingStateListeners.add(new StateListener() {
                    @Override
                    public void onResult(boolean value) {
                        if (value) {
                            animateProgress(total);
                        }
                    }
                });
            }
        } else {
            // The non-animated path sets the text and the ring immediately and updates
            // displayedProgress, so the next animation starts from this value.
            int unit = DrinkSettings.getVolumeUnit();

            displayedProgress = total;
            updateProgressText(displayedProgress, unit);

            float scale = unit == DrinkSettings.VOLUME_UNIT_ML ? 1.0f : 0.0341647f;
            progressView.setProgress(total / (scale * DrinkSettings.getDrinkTarget()));
        }
    }

    private void loadRecords(final boolean animated) {
        // The handler is passed so the callback arrives on the main thread. The records are
        // replaced, sorted and shown, animated as requested.
        DrinkDataRepository.getInstance().loadRecords(new DrinkDataRepository.DrinkRecordListener() {
            @Override
            public void onRecordsLoaded(List<DrinkRecord> loadedRecords) {
                records.clear();
                records.addAll(loadedRecords);
                Collections.sort(records);
                updateProgress(animated);
                lastRecordsLoad = System.currentTimeMillis();
            }
        }, handler);
        // The badge request and the drawer rebuild run right away, before the records arrive, and
        // only when achievements are on.
        if (BadgeManager.isAchievementSystemEnabled()) {
            BadgeManager.requestBadge(100, null);
            drawerController.buildItems();
        }
    }

    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to ACTION_CLOSE_SYSTEM_DIALOGS whose "reason" extra equals "homekey".
            // The PendingIntent is one-shot, and the shown flag is written only after send
            // succeeds, so a CanceledException leaves the flag unset and a later home press can
            // try again.
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null && reason.equals("homekey") && shouldShowHomeKeyAlert()) {
                    Intent unmonitoredIntent = new Intent(context, UnmonitoredAlertActivity.class);
                    unmonitoredIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, unmonitoredIntent, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pendingIntent.send();
                        PrefStore.getPrefs(context, "health_main").put("PREF_KEY_HAS_SHOWN_UNMONITORED_SINCE_INSTALLED", true);
                        Analytics.logEvent("UnmonitoredApps_Alert_Viewed", "from", "first_exit");
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private void showPunchInAd(final boolean showResultAfterAd) {
        // From decideNextStep (true): the result dialog follows the released ad with enabled
        // false. On failure, showResultDialog(true) offers the ad once more after the dialog with
        // false, which ends the chain, so the ad is attempted at most twice.
        binder.connect("DonePage", new RemoteServiceBinder.ServiceCallback() {
            @Override
            public void onConnected() {
                Analytics.logEvent("Home_PunchIn_Ad_Interstitial_Viewed");
                Analytics2.logEvent("punchin_ad_viewed");
                Analytics2.logEvent("ad_interstitial_viewed");
                Analytics2.logEvent("topic-6zhtc1r86", "punchin_ad_interstitial_viewed");
                Analytics2.logEvent("topic-72tydwof4", "punchin_ads_viewed");
                Analytics2.logEvent("topic-73nl054hq", "punchin_ad_viewed");
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onReleased() {
                // A closed ad leads to the dialog without another ad attempt.
                if (showResultAfterAd) {
                    showResultDialog(false);
                }
            }

            @Override
            public void onFailed() {
                if (showResultAfterAd) {
                    showResultDialog(true);
                }
            }

            @Override
            public void onDisconnected() {
                Analytics.logEvent("Home_PunchIn_Ad_Interstitial_Clicked");
                Analytics2.logEvent("ad_interstitial_clicked");
                Analytics2.logEvent("topic-6zhtc1r86", "punchin_ad_interstitial_clicked");
            }
        });
    }

    private void showResultDialog(boolean enabled) {
        // enabled asks for an ad attempt after the dialog. When the rounded display total reaches
        // the converted target and the further-reminder choice is unchecked, FurtherReminderDialog
        // is shown. Example: a 2000 target and a total of 2000 pass the ≥ test. Otherwise the
        // congrats dialog is shown.
        if (!isFinishing()) {
            if (getDisplayTotal() >= DrinkSettings.toVolumeUnit(DrinkSettings.getDrinkTarget()) &&
                    !DrinkSettings.hasCheckedFurtherRemind()) {
                final FurtherReminderDialog reminderDialog = new FurtherReminderDialog(this);
                reminderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // After the reminder dialog closes, any pending badge shows. The optional
                        // ad then comes from onDismiss, or from onUpdate when the badge view
                        // reports it.
                        runAfterBadge(new BadgeActionListener() {
                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onDismiss() {
                                if (enabled) {
                                    showPunchInAd(false);
                                }
                            }

                            @Override
                            public void onUpdate() {
                                if (enabled) {
                                    showPunchInAd(false);
                                }
                            }
                        });
                        // The stored dismiss message is cleared once the listener has run.
                        DialogHelper.clearDismissMessage((Dialog) dialog);
                    }
                });
                showDialog(reminderDialog);
            } else {
                // The congrats dialog opens only after a pending badge is dismissed, or at once
                // when there is none. Touches outside do not close it.
                runAfterBadge(new BadgeActionListener() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onDismiss() {
                        final CongratsDialog congratsDialog = new CongratsDialog(DrinkMainActivity.this);
                        congratsDialog.setCanceledOnTouchOutside(false);
                        congratsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (enabled) {
                                    showPunchInAd(false);
                                }
                                DialogHelper.clearDismissMessage((Dialog) dialog);
                            }
                        });
                        congratsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                // This is the second place punchInBusy is released, 300 ms after
                                // the congrats dialog appears.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        punchInBusy = false;
                                    }
                                }, 300);
                                DialogHelper.clearShowMessage((Dialog) dialog);
                                Analytics.logEvent("Home_CongratsAlert_Viewed",
                                        true);
                                Analytics2.logEvent("topic-6zhtc1r86", "congrats_alert_viewed");
                            }
                        });
                        showDialog(congratsDialog);
                    }

                    @Override
                    public void onUpdate() {
                        if (enabled) {
                            showPunchInAd(false);
                        }
                    }
                });
            }
        }
    }

    private void loadHistoryCount() {
        // Only the number of history entries is used. It goes to the drawer now, or is queued
        // until focus returns; a queued count is the one loaded at that time.
        DrinkDataRepository.getInstance().loadHistory(new DrinkDataRepository.DrinkHistoryListener() {
            @Override
            public void onHistoryLoaded(final List<DrinkHistory> loadedHistory) {
                final int count = loadedHistory.size();
                if (hasWindowFocus()) {
                    drawerController.updateCount(count);
                } else {
                    pendingStateListeners.add(new StateListener() {
                        @Override
                        public void onResult(boolean value) {
                            if (value) {
                                drawerController.updateCount(count);
                            }
                        }
                    });
                }
            }
        }, handler);
    }

    private void hideGuideMasks() {
        // Hides both views if present. The cover view is removed only on M and later, because
        // below M applyToolbarColor relies on it as the status-bar background.
        if (findViewById(R.id.k8) != null) {
            findViewById(R.id.k8).setVisibility(View.GONE);
        }
        if (findViewById(R.id.k9) != null) {
            findViewById(R.id.k9).setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            removeCoverView();
        }
    }

    private void ensureCoverView() {
        // Reuses a cover view already under id tp, making it visible and setting colour b2 again;
        // otherwise it adds a new one. Added as the last child of the content root, it draws above
        // the layout.
        ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
        View coverView = parent.findViewById(R.id.tp);
        if (coverView != null) {
            if (coverView.getVisibility() == View.GONE) {
                coverView.setVisibility(View.VISIBLE);
            }
            coverView.setBackgroundColor(getResources().getColor(R.color.b2));
        } else {
            parent.addView(createCoverView());
        }
    }

    private void removeCoverView() {
        ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
        View coverView = parent.findViewById(R.id.tp);
        // Does nothing when no view with id tp is present.
        if (coverView != null) {
            parent.removeView(coverView);
        }
    }

    private void checkForcedStop() {
        // The forced-stop flag is cleared before the dialog opens, so each recorded forced stop
        // shows the dialog at most once.
        if (BatteryOptimizationUtils.hasSamsungOptimizationActivity() &&
                ReminderManager.isForcedStopped()) {
            ReminderManager.setHasForcedStopped(false);
            showDialog(new UnmonitoredAlertDialog(this, true));
            Analytics.logEvent("UnmonitoredApps_Alert_Viewed", "from", "shut_off");
        }
    }

    void savePunchInCount(int count) {
        // Writes the same health_main key that getPunchInCount reads.
        PrefStore.getPrefs(this, "health_main").put("PREF_KEY_PUNCH_IN_COUNT_SINCE_UPGRADE", count);
    }

    private View createCoverView() {
        // Full width and status-bar height, tagged with id tp so ensureCoverView and
        // removeCoverView can find it.
        View coverView = new View(this);
        coverView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                StatusBarUtils.getStatusBarHeight(this)));
        coverView.setBackgroundColor(getResources().getColor(R.color.b2));
        coverView.setId(R.id.tp);
        return coverView;
    }

    /**
     * Inner, non-static class, so getString and getResources resolve against the activity or
     * dialog as written; it is created only after a punch-in in showResultDialog.
     */
    class CongratsDialog extends BaseDialog {
        protected CongratsDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.bz);
            TextView headerText = (TextView) findViewById(R.id.v4);
            // The header shows the next user-facing reminder time, formatted and lowercased.
            headerText.setText(getString(R.string.gn,
                    DateUtils.formatDate(ReminderManager.getShowToUserNextRemindTime()).toLowerCase()));
            TextView descText = (TextView) findViewById(R.id.gb);
            String[] array;
            Random random = new Random();
            // Pick the message set by the time of day
            if (DateUtils.getDayStartMillis() + 6 * 3600 * 1000 <= System.currentTimeMillis() && System.currentTimeMillis() < DateUtils.getDayStartMillis() + 9 * 3600 * 1000) {
                array = getResources().getStringArray(R.array.i);
            } else if (DateUtils.getDayStartMillis() + (9 * 3600 * 1000) <= System.currentTimeMillis() && System.currentTimeMillis() < DateUtils.getDayStartMillis() + (12 * 3600 * 1000)) {
                array = getResources().getStringArray(R.array.k);
            } else if (DateUtils.getDayStartMillis() + (12 * 3600 * 1000) <= System.currentTimeMillis() && System.currentTimeMillis() < DateUtils.getDayStartMillis() + (14 * 3600 * 1000)) {
                array = getResources().getStringArray(R.array.f);
            } else if (DateUtils.getDayStartMillis() + (14 * 3600 * 1000) <= System.currentTimeMillis() && System.currentTimeMillis() < DateUtils.getDayStartMillis() + (17 * 3600 * 1000)) {
                array = getResources().getStringArray(R.array.g);
            } else if (DateUtils.getDayStartMillis() + (17 * 3600 * 1000) <= System.currentTimeMillis() && System.currentTimeMillis() < DateUtils.getDayStartMillis() + (20 * 3600 * 1000)) {
                array = getResources().getStringArray(R.array.h);
            } else if (DateUtils.getDayStartMillis() + (20 * 3600 * 1000) <= System.currentTimeMillis() && System.currentTimeMillis() < DateUtils.getDayStartMillis() + (23 * 3600 * 1000)) {
                array = getResources().getStringArray(R.array.j);
            } else {
                array = getResources().getStringArray(R.array.l);
            }
            // An index from 0 to length minus 1 is picked at random from the chosen set. Example:
            // 14:30 is 14.5 h after day start and falls in [14, 17), so array g is used. Times
            // before 06:00 or from 23:00 fall through to array l.
            descText.setText(array[random.nextInt(array.length)]);
            findViewById(R.id.j8).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.logEvent("Home_CongratsAlert_Btn_Clicked");
                    // The button logs its click and dismisses, which triggers the activity's
                    // dismiss listener and any ad attempt there.
                    dismiss();
                }
            });
            // An empty BitmapDrawable replaces the window background, so only the layout's own
            // background shows.
            getWindow().setBackgroundDrawable(new BitmapDrawable());
        }
    }
}
