/*
 * Runs the main home screen: a ViewPager over fragments kept in a SparseArray, with the home page
 * at index 0, drink history at 1, and at index 2 either a WeightFragment or a SettingsFragment
 * chosen by isSettingsTabEnabled. onCreate builds or reuses those fragments, registers two
 * broadcast receivers and then calls initViews, which needs both the fragments and the tab flag
 * already set. Each window focus gain routes the launch intent through handleStartIntent,
 * sometimes after a splash interstitial, and drains pendingCallbacks. Back presses walk a fixed
 * ladder of overlays, prompts and questionnaires before an optional exit interstitial and the
 * exit-wait page that finishes the activity. Ads go through RemoteServiceBinder callbacks, gated
 * by remote config flags, ad-free state, adShownCount and the punch-in count stored in PrefStore.
 */
package com.health.lab.drink.water.tracker;

import android.accounts.Account;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.main.questionnaire.ExternalQuestionnaireActivity;
import com.bridazo.test.module.water.badge.view.BadgeObtainedView;
import com.bridazo.test.module.water.coin.view.CoinObtainedView;
import com.bridazo.test.module.water.data.bean.CupType;
import com.bridazo.test.permission.RequestIgnoreBatteryOptimizationPermissionView;
import com.bridazo.test.view.LottieView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class HomeActivity2 extends ToolbarActivity implements HomeFragment.Host {
    /**
     * True only between onStart and onStop. While false, showPunchInInterstitial does nothing at
     * all, and handleStartIntentAfterSplashAd skips the ad and handles the intent directly.
     */
    private boolean isStarted;
    /**
     * Overlay that plays the coin reward animation; back hides it when it is visible.
     */
    private CoinObtainedView coinObtainedView;
    private TextView coinCountView;

    private ViewPager viewPager;
    /**
     * Keyed by page index 0 to 2. The pager adapter reads its count and items from here, so every
     * entry must be in place before initViews sets the adapter, and later casts to HomeFragment,
     * DrinkHistoryFragment, WeightFragment or SettingsFragment depend on what onCreate stored at
     * each index.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    /**
     * Created in initViews and shared by the punch-in ("DonePage"), back-to-launcher and splash ad
     * placements; each connect call reports back through its own ServiceCallback.
     */
    private RemoteServiceBinder adPresenter;
    /**
     * Incremented when a punch-in or splash ad connects, but not when an exit ad connects. It is
     * reset to zero by the session-start broadcast, and shouldShowBackInterstitial compares it
     * with a remote limit.
     */
    private int adShownCount;

    private View punchInButton;
    private View guideMaskView;
    /**
     * Set by the session-start broadcast and cleared on the next home-key press in either branch.
     * As a result the home-key battery prompt is tried at most once after each session start.
     */
    private boolean sessionStarted;
    /**
     * Set through markCoinAnimationPending and consumed on the next window focus gain, but only if
     * coins can be collected at that moment; otherwise it stays pending for a later focus gain.
     */
    private boolean coinAnimationPending;
    /**
     * Inflated from its ViewStub the first time the exit-wait page runs and reused afterwards;
     * while it is visible, back finishes immediately.
     */
    private View exitWaitView;
    /**
     * Inflated lazily by showBatteryPermissionGuide; while it is visible, onBackPressed ignores
     * the back key.
     */
    private RequestIgnoreBatteryOptimizationPermissionView batteryPermissionView;
    private BadgeObtainedView badgeView;
    private Handler handler = new Handler();
    private ImageView splashImage;
    /**
     * Time in milliseconds when the last exit ad connected. It starts at 0, so the first exit ad
     * always passes the one-minute spacing check.
     */
    private long lastExitAdTime;
    private RelativeLayout guideBackgroundLayout;
    /**
     * Set as soon as showExitWaitPage runs and never cleared. After that, a focus gain schedules
     * finish instead of handling intents, and onStart stops logging page views.
     */
    private boolean exitInProgress;
    /**
     * Set when a splash ad connects for a launch that may auto punch-in, so that the next punch-in
     * interstitial is skipped exactly once.
     */
    private boolean skipNextAd;
    /**
     * Decided once in onCreate from the weight-tracker flag on a fresh start, or from saved state
     * on recreation. It selects the fragment and tab view for page 2, whether the toolbar settings
     * button appears, and whether settings opens as an activity or as page 2.
     */
    private boolean isSettingsTabEnabled;
    /**
     * Custom tab views keyed by page index; onPageSelected reads the icon and label of each one to
     * set its alpha.
     */
    private SparseArray<View> tabViews;

    /**
     * Registered in onCreate for the session-start action only. It resets the per-session ad count
     * and arms the home-key battery prompt.
     */
    BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "hs.app.session.SESSION_START": {
                        adShownCount = 0;
                        sessionStarted = true;
                        break;
                    }
                }
            }
        }
    };

    /**
     * Handles the system close-dialogs broadcast. The intent is started through a one-shot
     * PendingIntent with NEW_TASK, because it is launched from a receiver callback and not from a
     * user action in this activity.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(intent.getAction())) {
                String reason = intent.getStringExtra("reason");
                // Only the "homekey" reason acts; other reasons and a missing extra are ignored.
                // The congrats view on the home fragment is dismissed first, before either prompt.
                if (reason != null && reason.equals("homekey")) {
                    ((HomeFragment) fragments.get(0)).dismissCongrats();
                    // The battery guide wins when a session started since the last home press and
                    // fewer than two battery prompts have been counted. Otherwise the
                    // unmonitored-apps alert is considered.
                    if (sessionStarted && BatteryOptimizationUtils.shouldShowBatteryPrompt()
                            && BatteryOptimizationUtils.getBatteryPromptCount() < 2) {
                        Intent jumpIntent = new Intent(HomeActivity2.this, BatteryOptimizationGuideActivity.class);
                        jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // FLAG_ONE_SHOT lets this PendingIntent be sent only once, and request
                        // code 0 is shared by both branches. A cancelled intent is only logged.
                        PendingIntent pendingIntent = PendingIntent.getActivity(
                                context, 0, jumpIntent, PendingIntent.FLAG_ONE_SHOT);
                        try {
                            pendingIntent.send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                        // Cleared after the send attempt, whether or not it succeeded, so a later
                        // home press in the same session goes to the else branch.
                        sessionStarted = false;
                    } else {
                        // Cleared here too, so the battery branch needs a fresh session-start
                        // broadcast before it can fire again.
                        sessionStarted = false;
                        if (shouldShowUnmonitoredApps()) {
                            Intent jumpIntent = new Intent(context, UnmonitoredAlertActivity.class);
                            jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            PendingIntent pendingIntent = PendingIntent.getActivity(
                                    context, 0, jumpIntent, PendingIntent.FLAG_ONE_SHOT);
                            try {
                                pendingIntent.send();
                                // The shown-once flag and the analytics event are written only
                                // when send did not throw. If it failed, the alert can still
                                // appear on a later home press or back press.
                                PrefStore.getInstance(context, "health_main").putBoolean("PREF_KEY_HAS_SHOWN_UNMONITORED_SINCE_INSTALLED", true);
                                AnalyticsLogger.logEvent("UnmonitoredApps_Alert_Viewed", new String[]{"from", "first_exit"});
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Three conditions must all hold: the first-run guide bubble is missing or not visible, the
     * optimizer alert flag is on, and the alert has not been shown since install. The home-key
     * receiver and the back ladder both use this check.
     */
    private boolean shouldShowUnmonitoredApps() {
        boolean isGuideNotShowing = findViewById(R.id.n0) == null || findViewById(R.id.n0).getVisibility() != View.VISIBLE;
        return isGuideNotShowing
                && BatteryOptimizationUtils.isSamsungOptimizerAlertEnabled()
                && !PrefStore.getInstance(this, "health_main").getBoolean("PREF_KEY_HAS_SHOWN_UNMONITORED_SINCE_INSTALLED", false);
    }

    /**
     * One-shot listeners. Each runs with state true on the next window focus gain that is not
     * during exit, and is removed as it runs. This defers work until the window regains focus.
     */
    private List<StateListener> pendingCallbacks = new ArrayList<>();

    /**
     * Wires the toolbar, coin counter, pager, tabs and ad binder, then shows the backup alert and
     * the first-run guide overlay when they apply. It must run after the fragments and
     * isSettingsTabEnabled are set.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.ve);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        splashImage = (ImageView) findViewById(R.id.id);

        coinObtainedView = (CoinObtainedView) findViewById(R.id.em);
        coinCountView = (TextView) findViewById(R.id.ei);
        View coinCountLayout = findViewById(R.id.f9);

        // When the coin system is off, the counter layout keeps its default visibility and has no
        // click handler, so coinCountView is only updated through animateCoinCount.
        if (BonusManager.isCoinSystemEnabled()) {
            coinCountView.setText(String.valueOf(BonusManager.getOwnCoinCount()));
            coinCountLayout.setVisibility(View.VISIBLE);
            coinCountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(HomeActivity2.this, CoinStoreActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    AnalyticsLogger.logEvent("Mainpage_Coins_Clicked");
                    EventTracker.track("topic-7178tcjax", "mainpage_coins_clicked");
                }
            });
        }


        viewPager = (ViewPager) findViewById(R.id.wg);
        // With three pages this keeps every page's fragment created while the user moves between
        // tabs, so the direct fragment casts elsewhere always reach an existing instance.
        viewPager.setOffscreenPageLimit(fragments.size());
        // FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<index>", and
        // onCreate uses those tags to reuse fragments restored by the fragment manager.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

        });

        // Sets the selected tab to full alpha and the other two to half alpha. On page 2 it either
        // opens the settings guide or logs settings views, depending on the tab flag.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Becomes true the first time page 2 is entered while the settings tab is enabled, and
            // stays true. From then on, moving to page 0 or 1 opens the punch-in dialog while
            // canShowSettingsGuide still holds.
            private boolean settingsVisited;

            @Override
            public void onPageSelected(int position) {
                ImageView homeTabIcon = (ImageView) tabViews.get(0).findViewById(R.id.l_);
                TextView homeTabText = (TextView) tabViews.get(0).findViewById(R.id.gb);
                ImageView historyTabIcon = (ImageView) tabViews.get(1).findViewById(R.id.l_);
                TextView historyTabText = (TextView) tabViews.get(1).findViewById(R.id.gb);
                ImageView settingsIcon;
                TextView settingsText;
                if (isSettingsTabEnabled) {
                    settingsIcon = (ImageView) tabViews.get(2).findViewById(R.id.l_);
                    settingsText = (TextView) tabViews.get(2).findViewById(R.id.gb);
                } else {
                    settingsIcon = (ImageView) tabViews.get(2).findViewById(R.id.l_);
                    settingsText = (TextView) tabViews.get(2).findViewById(R.id.gb);
                }
                // Example: selecting page 1 gives its icon and label alpha 1 and gives pages 0 and
                // 2 alpha 0.5, then logs History_Tab_Clicked.
                switch (position) {
                    case 0:
                        homeTabIcon.setAlpha(1f);
                        homeTabText.setAlpha(1f);
                        historyTabIcon.setAlpha(.5f);
                        historyTabText.setAlpha(.5f);
                        settingsIcon.setAlpha(.5f);
                        settingsText.setAlpha(.5f);
                        if (settingsVisited) {
                            if (canShowSettingsGuide()) {
                                openPunchInDialog();
                            }
                        }
                        AnalyticsLogger.logEvent("Home_Tab_Clicked");
                        break;
                    case 1:
                        homeTabIcon.setAlpha(.5f);
                        homeTabText.setAlpha(.5f);
                        historyTabIcon.setAlpha(1f);
                        historyTabText.setAlpha(1f);
                        settingsIcon.setAlpha(.5f);
                        settingsText.setAlpha(.5f);
                        if (settingsVisited) {
                            if (canShowSettingsGuide()) {
                                openPunchInDialog();
                            }
                        }
                        AnalyticsLogger.logEvent("History_Tab_Clicked");
                        break;
                    case 2:
                        homeTabIcon.setAlpha(.5f);
                        homeTabText.setAlpha(.5f);
                        historyTabIcon.setAlpha(.5f);
                        historyTabText.setAlpha(.5f);
                        settingsIcon.setAlpha(1f);
                        settingsText.setAlpha(1f);
                        // With the settings tab enabled, page 2 holds the weight fragment, so this
                        // branch marks the visit and shows the guide instead of logging settings
                        // views.
                        if (isSettingsTabEnabled) {
                            settingsVisited = true;
                            showSettingsGuide();
                        } else {
                            AnalyticsLogger.logEvent("Settings_Tab_Clicked");
                            AnalyticsLogger.logEvent("Settings_Page_Viewed");
                        }
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // setupWithViewPager creates one tab per adapter page. That is why the custom views are
        // attached in the loop below, after this call.
        TabLayout tabLayout = (TabLayout) findViewById(R.id.ug);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // All candidate tab views are inflated, but page 2 uses only one of settingsTabView and
        // weightTabView.
        View homeTabView = LayoutInflater.from(this).inflate(R.layout.d4, null);
        View settingsTabView = LayoutInflater.from(this).inflate(R.layout.fu, null);
        View weightTabView = LayoutInflater.from(this).inflate(R.layout.g1, null);
        View historyTabView;
        tabViews = new SparseArray<>();
        historyTabView = LayoutInflater.from(this).inflate(R.layout.d3, null);
        tabViews.put(0, homeTabView);
        tabViews.put(1, historyTabView);
        // When the settings tab is enabled, page 2 shows the weight tab view, and a separate
        // toolbar button opens SettingsActivity2 with request code 100. onActivityResult handles
        // that code.
        if (isSettingsTabEnabled) {
            tabViews.put(2, weightTabView);
            findViewById(R.id.f_).setVisibility(View.VISIBLE);
            findViewById(R.id.f_).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While page 2 still shows a pending guide, the toolbar button opens the
                    // punch-in dialog instead of settings.
                    if (viewPager.getCurrentItem() == 2 && canShowSettingsGuide()) {
                        openPunchInDialog();
                    } else {
                        Intent intent = new Intent(HomeActivity2.this, SettingsActivity2.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivityForResult(intent, 100);
                    }
                }
            });
        } else {
            tabViews.put(2, settingsTabView);
        }

        // Only tab indexes that have a view in tabViews get a custom view; a missing tab is
        // skipped.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && tabViews.indexOfKey(i) >= 0) {
                tab.setCustomView(tabViews.get(i));
            }
        }

        adPresenter = new RemoteServiceBinder(this);

        punchInButton = findViewById(R.id.my);
        guideMaskView = findViewById(R.id.mx);
        guideBackgroundLayout = (RelativeLayout) findViewById(R.id.n0);

        // Launch after restoring backup data. The first-shown flag is cleared so the guide block
        // below is skipped, and the auto-backup alert is offered once when an account was passed.
        if (TextUtils.equals(getIntent().getStringExtra("EXTRA_KEY_START_FROM"),
                "EXTRA_VALUE_START_FROM_GUIDE_RESTORED_BACKUP_DATA")) {
            PrefStore.getInstance(HomeActivity2.this, "health_main").putBoolean("PREF_KEY_IS_MAIN_FIRST_SHOWN", false);
            splashImage.setVisibility(View.GONE);
            Account account = getIntent().getParcelableExtra("EXTRA_USER_BACKUP_DATA_ACCOUNT");
            if (account != null) {
                if (!AutoBackupAlertDialog.hasShownAutoBackupAlert()) {
                    showDialog(new AutoBackupAlertDialog(HomeActivity2.this, account));
                }
            }
        }

        // The first-shown flag defaults to true and is set to false right away, so the guide mask,
        // bubble and shortcut button appear only on the first home launch.
        if (PrefStore.getInstance(HomeActivity2.this, "health_main").getBoolean("PREF_KEY_IS_MAIN_FIRST_SHOWN", true)) {
            splashImage.setVisibility(View.GONE);
            guideMaskView.setVisibility(View.VISIBLE);
            PrefStore.getInstance(HomeActivity2.this, "health_main").putBoolean("PREF_KEY_IS_MAIN_FIRST_SHOWN", false);
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) punchInButton.getLayoutParams();
            // Posting delays the placement until after layout, so getHeight returns measured sizes
            // and not zero.
            punchInButton.post(new Runnable() {
                @Override
                public void run() {
                    AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.b2);
                    int addButtonTop = ((HomeFragment) fragments.get(0)).getAddButtonTop();
                    // Puts the shortcut button over the home fragment's add button. Example: add
                    // button top 400 px, app bar 200 px and 10 dp = 30 px at 3x density give a top
                    // margin of 570.
                    int topMargin = addButtonTop + appBarLayout.getHeight() - DimenUtils.dpToPx(10);
                    params.setMargins(0, topMargin, 0, 0);
                    // Sets the width to the measured height, which makes the button square.
                    params.width = punchInButton.getHeight();
                    punchInButton.setLayoutParams(params);
                    punchInButton.setVisibility(View.VISIBLE);
                }
            });

            VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.hi, null);
            guideBackgroundLayout.setBackgroundDrawable(drawable);
            final RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) guideBackgroundLayout.getLayoutParams();
            guideBackgroundLayout.post(new Runnable() {
                @Override
                public void run() {
                    AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.b2);
                    int addButtonTop = ((HomeFragment) fragments.get(0)).getAddButtonTop();
                    // Puts the guide bubble above the button. Example: 400 + 200 − bubble height
                    // 150 − 12 dp (36 px at 3x) gives a top margin of 414.
                    int topMargin = addButtonTop + appBarLayout.getHeight() - guideBackgroundLayout.getHeight() - DimenUtils.dpToPx(12);
                    Log.d("hss", "height = " + guideBackgroundLayout.getHeight());
                    layoutParams1.setMargins(0, topMargin, 0, 0);
                    guideBackgroundLayout.setLayoutParams(layoutParams1);
                    guideBackgroundLayout.setVisibility(View.VISIBLE);
                }
            });
            // Tapping the shortcut hides the guide and adds a drink through the home fragment, the
            // same path as the main add button.
            punchInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideGuideViews();
                    addDrinkAndHideGuide(false, "ADD_DRINK_FROM_MAIN_BUTTON");
                    AnalyticsLogger.logEvent("Guide_HomeMask_Punchin_Clicked");
                }
            });

            // Tapping anywhere on the mask only hides the guide; no drink is added.
            guideMaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideGuideViews();
                }
            });

            ImageView cupIcon = (ImageView) findViewById(R.id.aj);
            TextView cupVolumeText = (TextView) findViewById(R.id.ak);
            // Fills the guide's cup preview from the stored cup volume and custom flag.
            CupType cupType = new CupType(DrinkSettings.getCupVolume(), DrinkSettings.isCupCustomized());
            cupIcon.setImageResource(cupType.getSmallIconResId());
            cupVolumeText.setText(cupType.getVolumeText());
            // Sets the badge weight threshold to the stored user weight minus 5. Example: 65 gives
            // 60.
            BadgeManager.setBadgeWeightThreshold(DrinkSettings.getUserWeight() - 5f);
            AnalyticsLogger.logEvent("Guide_HomeMask_Viewed");
        }
    }

    /**
     * Shown only when the optimizer alert flag is on and a forced stop was recorded. The
     * forced-stop flag is cleared before the dialog is shown, so the dialog appears once per
     * recorded stop.
     */
    private void showUnmonitoredAlertOnShutoff() {
        if (BatteryOptimizationUtils.isSamsungOptimizerAlertEnabled()
                && ReminderManager.isForcedStopped()) {
            ReminderManager.setHasForcedStopped(false);
            showDialog(new UnmonitoredAlertDialog(this, true));
            AnalyticsLogger.logEvent("UnmonitoredApps_Alert_Viewed", new String[]{"from", "shut_off"});
        }
    }

    /**
     * Returns false when the user is ad-free or all ads are disabled. It also returns false when
     * the window is unfocused or an exit ad connected in the last 60 seconds. Past those checks,
     * the exit-ads flag compares adShownCount with the remote limit; otherwise the
     * back-to-launcher flag alone decides.
     */
    private boolean shouldShowBackInterstitial() {
        if (!IapManager.getInstance().isAdFree()) {
            if (RemoteConfig2.getBoolean("topic-771e0ddid", "all_ads_enabled", true)) {
                if (hasWindowFocus() && System.currentTimeMillis() - lastExitAdTime > 60 * 1000L) {
                    if (RemoteConfig2.getBoolean("topic-6zb2j4o1k", "enable_splash_exitapp_ads", false)) {
                        // The limit is inclusive. With the default 1.0, an ad is allowed while
                        // adShownCount is 0 or 1.
                        return adShownCount <= (int) RemoteConfig2.getDouble("topic-6zb2j4o1k", "interstitial_ads_view_times", 1.0);
                    } else if (RemoteConfig2.getBoolean("topic-6ypctysay", "enable_back_to_launcher_interstitial_ads", false)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Does nothing when the guide is already visible or the guide no longer applies. Tapping the
     * guide opens the punch-in dialog, which hides it again.
     */
    private void showSettingsGuide() {
        final View guideContainer = findViewById(R.id.uh);
        if (guideContainer.getVisibility() != View.VISIBLE) {
            if (canShowSettingsGuide()) {
                ViewGroup.LayoutParams params = guideContainer.getLayoutParams();
                // The guide is two thirds of the screen width. Example: a 1080 px screen gives
                // 720.
                params.width = (int) (2 * DimenUtils.getScreenWidth(HomeActivity2.this) / 3.0f);
                guideContainer.setLayoutParams(params);
                guideContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPunchInDialog();
                    }
                });
                guideContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * All of these must hold: the remote flag is on (default true), the questionnaire has not been
     * shown, more than 24 hours have passed since first install, and there have been at most five
     * punch-ins since upgrade.
     */
    private boolean shouldShowMightUninstallQuestionnaire() {
        boolean hasShownMightUninstall = PrefStore.getInstance(this, "health_main")
                .getBoolean("PREF_KEY_HAS_SHOWN_MIGHT_UNINSTALL_QUESTIONNAIRE", false);
        return RemoteConfig.getBoolean(true, new String[]{"Application", "Questionnaire", "MightUninstallQuestionnaire", "WhetherShow"}) && !hasShownMightUninstall
                && System.currentTimeMillis() - InstallUtils.getFirstInstallTime(HomeActivity2.this) > 24 * 60 * 60 * 1000L
                && getPunchInCount() <= 5;
    }

    /**
     * The remote flag defaults to false and the shown flag makes this a one-time questionnaire.
     */
    private boolean shouldShowUsingQuestionnaire() {
        return RemoteConfig.getBoolean(false, new String[]{"Application", "Questionnaire", "UsingQuestionnaire", "Enable"})
                && !PrefStore.getInstance(this, "health_main").getBoolean("PREF_KEY_HAS_SHOWN_USING_QUESTIONNAIRE", false);
    }

    /**
     * Applies only inside a window after first install. With the default 3 days the limit is
     * 259,200,000 ms.
     */
    private boolean shouldShowNewUserQuestionnaire() {
        return RemoteConfig.getBoolean(false, new String[]{"Application", "Questionnaire", "NewUserQuestionnaire", "Enable"})
                && !PrefStore.getInstance(this, "health_main").getBoolean("MMKV_KEY_HAS_SHOWN_NEW_USER_QUESTIONNAIRE", false)
                && System.currentTimeMillis() - InstallUtils.getFirstInstallTime(HomeActivity2.this)
                < RemoteConfig.getInt(3, new String[]{"Application", "Questionnaire", "NewUserQuestionnaire", "DelayDaysFromInstall"}) * 24 * 60 * 60 * 1000;
    }

    /**
     * Marks the exit as started and, right away or 500 ms after an ad, shows the wait animation.
     * It then schedules finish 1 s later. The analytics events at the end are logged on every
     * call.
     */
    private void showExitWaitPage(final boolean afterAd) {
        exitInProgress = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may already be finishing by the time the delayed runnable runs, so
                // nothing is inflated then.
                if (isFinishing()) {
                    return;
                }
                // On a second call the view already exists, so nothing here runs. Finishing is
                // then left to onWindowFocusChanged, which sees exitInProgress.
                if (exitWaitView == null) {
                    ViewStub viewStub = (ViewStub) findViewById(R.id.i9);
                    exitWaitView = viewStub.inflate();
                    LottieView animationView = (LottieView) findViewById(R.id.i_);
                    List<String> animationList = new ArrayList<>();
                    animationList.add("lottie/exitwait/exit_wait_walking.json");
                    animationList.add("lottie/exitwait/exit_wait_holding_balloon.json");
                    if (RemoteConfig2.getBoolean("topic-77y91slc9", "add_new4splash_enabled", false)) {
                        animationList.add("lottie/exitwait/exit_wait_listening_music.json");
                        animationList.add("lottie/exitwait/exit_wait_running.json");
                        animationList.add("lottie/exitwait/exit_wait_watering.json");
                        animationList.add("lottie/exitwait/exit_wait_waving_hand.json");
                    }
                    TextView animationText = (TextView) findViewById(R.id.i8);
                    // The random index covers two entries, or six when the extra animations are
                    // enabled.
                    int animationIndex = new Random().nextInt(animationList.size());
                    // Only some animations change size, margin or label; the others keep the
                    // layout's defaults.
                    switch (animationList.get(animationIndex)) {
                        case "lottie/exitwait/exit_wait_walking.json":
                            int size = (int) DimenUtils.dpToPxFloat(110f);
                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) animationView.getLayoutParams();
                            params.height = size;
                            params.width = size;
                            params.bottomMargin = DimenUtils.dpToPx(12);
                            animationView.setLayoutParams(params);
                            break;
                        case "lottie/exitwait/exit_wait_holding_balloon.json":
                            ConstraintLayout.LayoutParams balloonLayoutParams = (ConstraintLayout.LayoutParams) animationView.getLayoutParams();
                            balloonLayoutParams.bottomMargin = DimenUtils.dpToPx(12);
                            animationView.setLayoutParams(balloonLayoutParams);
                            break;
                        case "lottie/exitwait/exit_wait_running.json":
                            animationText.setText(getString(R.string.dd));
                            break;
                        case "lottie/exitwait/exit_wait_watering.json":
                            animationText.setText(getString(R.string.de));
                            break;
                    }
                    // The second argument is the asset folder that holds the animation's images.
                    animationView.setAnimation(animationList.get(animationIndex), "lottie/exitwait/images");
                    animationView.playAnimation();
                    animationView.loop(true);
                    AnalyticsTracker.logEvent("MainPage_ExitingPage_Viewed");
                    AnalyticsLogger.logEvent("MainPage_ExitingPage_Viewed");
                    if (RemoteConfig2.getBoolean("topic-6zb2j4o1k", "enable_splash_exitapp_ads", false)) {
                        EventTracker.track("topic-6zb2j4o1k", "exitapp_page_viewed");
                    } else if (RemoteConfig2.getBoolean("topic-6ypctysay", "enable_back_to_launcher_interstitial_ads", false)) {
                        EventTracker.track("topic-6ypctysay", "mainpage_exitingpage_viewed");
                    }
                    EventTracker.track("topic-72tydwof4", "back_page_viewed");
                    EventTracker.track("topic-77y91slc9", "quit_splash_viewed");

                    // If the ad still covers the window, no finish is scheduled here. The next
                    // focus gain schedules it instead through the exitInProgress branch.
                    if (!afterAd || hasWindowFocus()) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    finish();
                                }
                            }
                        }, 1000L);
                    }
                }
            }
        }, afterAd ? 500L : 0);
        AnalyticsLogger.logEvent("MainPage_BackClicked_ExitApp");
        EventTracker.track("topic-6ypctysay", "mainpage_backclicked_exitapp");
    }

    /**
     * Hides the splash and reacts to the start source in the intent. With no intent or no source,
     * it shows the upgrade dialog, or else the promote dialog if one exists.
     */
    private void handleStartIntent(final Intent intent) {
        splashImage.setVisibility(View.GONE);
        if (intent == null) {
            if (UpgradeAlertDialogs.shouldShowUpgradeAlert()) {
                showDialog(UpgradeAlertDialogs.createUpgradeDialog(this));
            } else if (PromoteAlertHelper.hasAlert()) {
                showDialog(PromoteAlertHelper.createAlert(this));
            }
        } else {
            String startFrom = intent.getStringExtra("EXTRA_KEY_START_FROM");
            if (TextUtils.isEmpty(startFrom)) {
                if (UpgradeAlertDialogs.shouldShowUpgradeAlert()) {
                    showDialog(UpgradeAlertDialogs.createUpgradeDialog(this));
                } else if (PromoteAlertHelper.hasAlert()) {
                    showDialog(PromoteAlertHelper.createAlert(this));
                }
            } else {
                // The extra is removed because this method runs on every focus gain, and the
                // source-specific actions such as auto punch-in must happen only once per launch.
                intent.removeExtra("EXTRA_KEY_START_FROM");
                String from = null;
                switch (startFrom) {
                    case "EXTRA_VALUE_START_FROM_SPLASH":
                        from = "splash";
                        break;
                    case "EXTRA_VALUE_START_FROM_NOTIFICATION_REMIND_CLICKED_BACKGROUND":
                        from = "reminder_push";
                        // Clears notification 10000, the same id that onWindowFocusChanged
                        // cancels.
                        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.cancel(10000);
                        AnalyticsLogger.logEvent("DrinkReminder_Push_Clicked", true, new String[]{"where", "backgroundclicked"});
                        break;
                    case "EXTRA_VALUE_START_FROM_NORMAL_NOTIFICATION_REMIND_CLICKED_DRINK":
                    case "EXTRA_VALUE_START_FROM_SUPPLY_HALF_SCREEN_REMIND_NOTIFICATION_REMIND_CLICKED_DRINK":
                    case "EXTRA_VALUE_START_FROM_SENT_BY_HALF_SCREEN_REMIND_NOTIFICATION_REMIND_CLICKED_DRINK":
                        from = "reminder_push";
                        NotificationManager notificationManager2 = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        notificationManager2.cancel(10000);
                        // These three sources share one action path and differ only in the "from"
                        // value logged.
                        if (TextUtils.equals(startFrom, "EXTRA_VALUE_START_FROM_SENT_BY_HALF_SCREEN_REMIND_NOTIFICATION_REMIND_CLICKED_DRINK")) {
                            AnalyticsLogger.logEvent("DrinkReminder_Push_Clicked", true, new String[]{"from",
                                    "unlockscreen_hfsent"});
                        } else if (TextUtils.equals(startFrom, "EXTRA_VALUE_START_FROM_SUPPLY_HALF_SCREEN_REMIND_NOTIFICATION_REMIND_CLICKED_DRINK")) {
                            AnalyticsLogger.logEvent("DrinkReminder_Push_Clicked", true, new String[]{"from",
                                    "unlockscreen_hfsupplement"});
                        } else {
                            AnalyticsLogger.logEvent("DrinkReminder_Push_Clicked", true, new String[]{"from",
                                    "lockscreen"});
                        }
                        // Auto punch-in needs a remote flag that defaults to false; without it the
                        // app only opens the home page.
                        if (RemoteConfig.getBoolean(false, new String[]{"Application", "Modules", "PunchIn", "AutoPunchIn"})) {
                            addDrinkAndHideGuide(true, "ADD_DRINK_FROM_NOTIFICATION_REMIND");
                        }
                        EventTracker.track("push_clicked");
                        EventTracker.track("topic-7107fwubs", "push_clicked");
                        EventTracker.track("topic-7178tcjax", "push_button_clicked");
                        EventTracker.track("topic-72tydwof4", "push_clicked");
                        EventTracker.track("topic-73nl054hq", "push_clicked");
                        break;
                    case "EXTRA_VALUE_START_FROM_USER_PRESENT_ALERT_CLICKED_DRINK":
                        from = "unlock_reminder";
                        if (RemoteConfig.getBoolean(false, new String[]{"Application", "Modules", "PunchIn", "AutoPunchIn"})) {
                            addDrinkAndHideGuide(true, "ADD_DRINK_FROM_USER_PRESENT_ALERT_REMIND");
                        }
                        break;
                    case "EXTRA_VALUE_START_FROM_USER_PRESENT_ALERT_CLICKED_SETTING":
                        from = "unlock_reminder";
                        // With the settings tab enabled, settings opens as an activity with
                        // request code 100. Otherwise page 2 holds the SettingsFragment, which
                        // scrolls to the reminder setting.
                        if (isSettingsTabEnabled) {
                            Intent settingsIntent = new Intent(HomeActivity2.this, SettingsActivity2.class);
                            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            settingsIntent.putExtra("EXTRA_START_FROM_UNLOCK_ALERT", true);
                            startActivityForResult(settingsIntent, 100);
                        } else {
                            viewPager.setCurrentItem(2, false);
                            ((SettingsFragment) fragments.get(2)).scrollToReminderSetting();
                        }
                        break;
                    case "EXTRA_VALUE_START_FROM_HALF_SCREEN_REMIND_CLICKED_DRINK":
                        from = "reminder_halfscreenalert";
                        if (RemoteConfig.getBoolean(false, new String[]{"Application", "Modules", "PunchIn", "AutoPunchIn"})) {
                            addDrinkAndHideGuide(true, "ADD_DRINK_FROM_HALF_SCREEN_REMIND");
                        }
                        break;
                    // Clears notification 10002 and opens page 2 without animation; no drink is
                    // added.
                    case "EXTRA_VALUE_START_FROM_WEIGHT_REMIND":
                        NotificationManager notificationManager3 = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        notificationManager3.cancel(10002);
                        viewPager.setCurrentItem(2, false);
                        from = "weight";
                        break;
                }
                // An unrecognized source leaves from null, so no page-view event is logged for it.
                if (!TextUtils.isEmpty(from)) {
                    AnalyticsLogger.logEvent("Home_Page_Viewed", true, new String[]{"from", from});
                    EventTracker.track("homepage_viewed");
                    EventTracker.track("topic-7178tcjax", "home_page_viewed");
                }
            }
        }
    }

    /**
     * Hides the guide first so the overlay does not stay over the home page after the drink is
     * added by the home fragment.
     */
    private void addDrinkAndHideGuide(boolean isFromAlert, String from) {
        hideGuideViews();
        ((HomeFragment) fragments.get(0)).punchInFromSource(isFromAlert, from);
    }

    /**
     * True only when the launching intent asked for a splash interstitial, the user is not
     * ad-free, ads are enabled, one of the two splash flags is on, and SplashAdGuard does not
     * skip. onWindowFocusChanged removes the extra afterwards, so this is tried at most once per
     * intent.
     */
    private boolean shouldShowSplashInterstitial() {
        if (getIntent() == null || IapManager.getInstance().isAdFree()
                || !RemoteConfig2.getBoolean("topic-771e0ddid", "all_ads_enabled", true)) {
            return false;
        }
        return getIntent().getBooleanExtra("EXTRA_KEY_TRY_TO_SHOW_SPLASH_INTERSTITIAL_AD", false)
                && (RemoteConfig2.getBoolean("topic-6y4574t3u", "enable_splash_insterstitial", false)
                || RemoteConfig2.getBoolean("topic-6zb2j4o1k", "enable_splash_exitapp_ads", false))
                && !SplashAdGuard.shouldSkip();
    }

    /**
     * Called from the guide buttons and before every drink added through addDrinkAndHideGuide;
     * hiding views that are already hidden has no effect.
     */
    public void hideGuideViews() {
        punchInButton.setVisibility(View.GONE);
        guideMaskView.setVisibility(View.GONE);
        guideBackgroundLayout.setVisibility(View.GONE);
    }

    /**
     * The tab flag is checked first, so the WeightFragment cast runs only when page 2 really holds
     * a WeightFragment.
     */
    public boolean canShowSettingsGuide() {
        return isSettingsTabEnabled && !WeightRemindDialog.isRemindSettingShown()
                && ((WeightFragment) fragments.get(2)).shouldShowGuide();
    }

    // Counts the coin label up from the previous total to the current one
    public void animateCoinCount() {
        // Example: 120 coins owned and a reward of 20 animate the label from 100 to 120 over 480
        // ms, slowing toward the end.
        long coinCount = BonusManager.getOwnCoinCount();
        ValueAnimator animator = ValueAnimator.ofInt((int) (coinCount - BonusManager.getNextCoinReward()), (int) coinCount);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(480L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                coinCountView.setText(String.valueOf(value));
            }
        });
        // Only after the very first punch-in does the home fragment's coin alert follow the count
        // animation.
        if (getPunchInCount() == 1) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ((HomeFragment) fragments.get(0)).showCoinAlert();
                }
            });
        }
        animator.start();
    }

    /**
     * Sequence: the coin overlay plays, then its end listener updates the bonus text on the home
     * fragment, and then the label count animation starts.
     */
    public void showCoinObtainedAnimation() {
        coinObtainedView.setOnAnimationEndListener(new CoinObtainedView.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd2() {
                ((HomeFragment) fragments.get(0)).updateBonusText();
                animateCoinCount();
            }
        });
        coinObtainedView.playCoinAnimation();
    }

    /**
     * Inflates the badge overlay and enables the badge icon the first time it is needed. It
     * returns null while the achievement system is disabled; onResume runs the same lazy setup.
     */
    public BadgeObtainedView getBadgeObtainedView() {
        if (badgeView == null && BadgeManager.isAchievementSystemEnabled()) {
            ((ViewStub) findViewById(R.id.c7)).inflate();
            badgeView = (BadgeObtainedView) findViewById(R.id.c6);
            badgeView.setVisibility(View.GONE);
            ImageView badgeIcon = (ImageView) findViewById(R.id.f8);
            badgeIcon.setVisibility(View.VISIBLE);
            badgeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomeActivity2.this, BadgeListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    EventTracker.track("topic-74fgt8j3x", "achievement_icon_clicked");
                }
            });
        }
        return badgeView;
    }

    /**
     * The animation is not played here; it starts on the next focus gain when coins can be
     * collected.
     */
    public void markCoinAnimationPending() {
        coinAnimationPending = true;
    }

    /**
     * from 0 and 1 map to the after-punch-in and settings analytics labels; other values show the
     * alert without logging. Only a negative result claims a badge on the home fragment.
     */
    public void showRateAlert(int from) {
        RateAlertHelper rateAlert = new RateAlertHelper();
        rateAlert.setListener(new RateAlertHelper.RateResultListener() {
            @Override
            public void onResult(boolean positive) {
                if (!positive) {
                    ((HomeFragment) fragments.get(0)).claimBadge(null);
                }
            }
        });
        rateAlert.show(this, from);
        if (from == 0) {
            AnalyticsLogger.logEvent("RateAlert_Viewed", new String[]{"from", "AfterPunchIn"});
        } else if (from == 1) {
            AnalyticsLogger.logEvent("RateAlert_Viewed", new String[]{"from", "Settings_RateUs"});
        }
    }

    /**
     * Does nothing while stopped. With ads disabled, or with at most one punch-in while the coin
     * system is on or first-time ads are off, it skips the ad and tells the home fragment
     * directly, whatever notifyFragment says. A pending skipNextAd is consumed once and notifies
     * only when asked.
     */
    public void showPunchInInterstitial(final boolean notifyFragment, final DoneCallback callback) {
        if (isStarted) {
            if (!RemoteConfig2.getBoolean("topic-771e0ddid", "all_ads_enabled", true)) {
                ((HomeFragment) fragments.get(0)).handleMainAction(false);
            } else if (BonusManager.isCoinSystemEnabled() && getPunchInCount() <= 1) {
                ((HomeFragment) fragments.get(0)).handleMainAction(false);
            } else if (!RemoteConfig2.getBoolean("topic-6zhtc1r86", "enable_firsttime_punchin_ads", true) && getPunchInCount() <= 1) {
                ((HomeFragment) fragments.get(0)).handleMainAction(false);
            } else if (skipNextAd) {
                skipNextAd = false;
                if (notifyFragment) {
                    ((HomeFragment) fragments.get(0)).handleMainAction(false);
                }
            } else {
                // callback runs only from onFailed. onReleased hides the splash and notifies the
                // fragment with false, while a failure notifies it with true.
                adPresenter.connect("DonePage", new RemoteServiceBinder.ServiceCallback() {
                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onReleased() {
                        splashImage.setVisibility(View.GONE);
                        if (notifyFragment) {
                            ((HomeFragment) fragments.get(0)).handleMainAction(false);
                        }
                    }

                    @Override
                    public void onDisconnected() {
                        AnalyticsLogger.logEvent("Home_PunchIn_Ad_Interstitial_Clicked");
                        EventTracker.track("ad_interstitial_clicked");
                        EventTracker.track("topic-6zhtc1r86", "punchin_ad_interstitial_clicked");
                    }

                    @Override
                    public void onConnected() {
                        // Counts toward the per-session limit checked by
                        // shouldShowBackInterstitial.
                        adShownCount++;
                        AnalyticsLogger.logEvent("Home_PunchIn_Ad_Interstitial_Viewed");
                        EventTracker.track("ad_interstitial_viewed");
                        EventTracker.track("punchin_ad_viewed");
                        EventTracker.track("topic-6zhtc1r86", "punchin_ad_interstitial_viewed");
                        EventTracker.track("topic-72tydwof4", "punchin_ads_viewed");
                        EventTracker.track("topic-73nl054hq", "punchin_ad_viewed");
                    }

                    @Override
                    public void onFailed() {
                        if (callback != null) {
                            callback.onDone();
                        }
                        if (notifyFragment) {
                            ((HomeFragment) fragments.get(0)).handleMainAction(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns false without showing anything when the battery prompt does not apply. Otherwise it
     * shows the overlay, sets its texts by occasion, clears the forced-stop flag and returns true;
     * callers use the result to count prompts or hide the splash.
     */
    public boolean showBatteryPermissionGuide(final boolean interstitialAfter, final String occasion) {
        if (!BatteryOptimizationUtils.shouldShowBatteryPrompt()) {
            return false;
        }
        // The overlay is inflated once and reused; later calls only refresh its texts and
        // listeners.
        if (batteryPermissionView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.r_);
            viewStub.inflate();
            batteryPermissionView = (RequestIgnoreBatteryOptimizationPermissionView) findViewById(R.id.r9);
        }
        if (TextUtils.equals(occasion, "Shutoff")) {
            batteryPermissionView.setAlternateTexts();
        } else {
            batteryPermissionView.refreshGuideTexts();
        }
        batteryPermissionView.setOnButtonClickListener(new RequestIgnoreBatteryOptimizationPermissionView.ButtonClickListener() {
            @Override
            public void onGuideClick() {
                AnalyticsLogger.logEvent("Living_Setting_Guide_Clicked",
                        new String[]{"Occasion", occasion});
                // The success check waits for the next focus gain. It counts as a success only if
                // battery optimization is then ignored, and may chain a punch-in interstitial
                // whose failure path shows the toast.
                pendingCallbacks.add(new StateListener() {
                    @Override
                    public void onResult(boolean state) {
                        if (state && BatteryOptimizationUtils.isIgnoringBatteryOptimization()) {
                            if (interstitialAfter) {
                                showPunchInInterstitial(false, new DoneCallback() {
                                    @Override
                                    public void onDone() {
                                        Toast.makeText(HomeActivity2.this, R.string.fg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                Toast.makeText(HomeActivity2.this, R.string.fg, Toast.LENGTH_SHORT).show();
                            }
                            EventTracker.track("topic-767gp4hen", "living_guide_alert_succed");
                            EventTracker.track("topic-767gp4hen", "living_guide_succeed");
                            AnalyticsLogger.logEvent("Living_Setting_Succeed",
                                    new String[]{"Occasion", occasion});
                        }
                    }
                });
            }

            @Override
            public void onGuideHidden() {
                // With interstitialAfter set, hiding the guide still leads to a punch-in
                // interstitial, this time with no callback.
                if (interstitialAfter) {
                    showPunchInInterstitial(false, null);
                }
            }
        });
        batteryPermissionView.setWindow(getWindow());
        batteryPermissionView.show(false, true);
        // The animation waits for window focus; if the window is unfocused, it is queued to play
        // on the next focus gain.
        if (hasWindowFocus()) {
            batteryPermissionView.playLottieAnimation();
        } else {
            pendingCallbacks.add(new StateListener() {
                @Override
                public void onResult(boolean state) {
                    if (state) {
                        batteryPermissionView.playLottieAnimation();
                    }
                }
            });
        }
        ReminderManager.setHasForcedStopped(false);
        AnalyticsLogger.logEvent("Living_Setting_Guide_Show",
                new String[]{"Occasion", occasion});
        return true;
    }

    /**
     * Stored under the same key that getPunchInCount reads; the ad and questionnaire gates depend
     * on this value.
     */
    public void savePunchInCount(int count) {
        PrefStore.getInstance(this, "health_main").putInt("PREF_KEY_PUNCH_IN_COUNT_SINCE_UPGRADE", count);
    }

    /**
     * Request code 100 is the settings activity. On RESULT_OK the data, alarms and reminders are
     * reloaded and each page is refreshed. The SettingsFragment cast runs only when the settings
     * tab is disabled, because only then does page 2 hold one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                DrinkDataRepository.getInstance().refresh();
                AlarmScheduler.getInstance().updateAlarmsDbHelper();
                ReminderManager.updateRemindAlarm();
                ((HomeFragment) fragments.get(0)).reloadRecords();
                ((DrinkHistoryFragment) fragments.get(1)).refresh();
                if (!isSettingsTabEnabled) {
                    ((SettingsFragment) fragments.get(2)).refreshItems();
                }
            }
        }
    }

    /**
     * Each back press takes the first step that applies, in this order: close the exit page, badge
     * or coin overlay; ignore back while the battery overlay is visible; handle the tab guide,
     * pager and scroll position; show one pending prompt; and only then exit through the ad or the
     * wait page.
     */
    @Override
    public void onBackPressed() {
        LauncherReturnTracker.record("BackToLauncher");
        AnalyticsLogger.logEvent("Home_Back_Btn_Clicked");
        if (exitWaitView != null && exitWaitView.getVisibility() == View.VISIBLE) {
            finish();
        } else if (badgeView != null && badgeView.getVisibility() == View.VISIBLE) {
            badgeView.dismiss();
        } else if (coinObtainedView.getVisibility() == View.VISIBLE) {
            coinObtainedView.setVisibility(View.GONE);
        } else if (batteryPermissionView != null && batteryPermissionView.getVisibility() == View.VISIBLE) {
            return;
        } else {
            // On page 2 with a pending guide, back opens the punch-in dialog; from another page it
            // returns to home; on home it scrolls to the top before anything exits.
            if (viewPager.getCurrentItem() == 2 && canShowSettingsGuide()) {
                openPunchInDialog();
            } else if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0, true);
            } else if (!((HomeFragment) fragments.get(0)).isAtTop()) {
                ((HomeFragment) fragments.get(0)).scrollToTop();
            } else if (BatteryOptimizationUtils.getBatteryPromptCount() < 2
                    && showBatteryPermissionGuide(false, "BackToExit")) {
                BatteryOptimizationUtils.incrementBatteryPromptCount();
            } else if (shouldShowUnmonitoredApps()) {
                PrefStore.getInstance(this, "health_main")
                        .putBoolean("PREF_KEY_HAS_SHOWN_UNMONITORED_SINCE_INSTALLED", true);
                Intent jumpIntent = new Intent(this, UnmonitoredAlertActivity.class);
                jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(jumpIntent);
                AnalyticsLogger.logEvent("UnmonitoredApps_Alert_Viewed",
                        new String[]{"from", "first_exit"});
                finish();
            } else if (shouldShowMightUninstallQuestionnaire()) {
                PrefStore.getInstance(this, "health_main")
                        .putBoolean("PREF_KEY_HAS_SHOWN_MIGHT_UNINSTALL_QUESTIONNAIRE", true);
                Intent jumpIntent = new Intent(this, ExternalQuestionnaireActivity.class);
                jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                jumpIntent.putExtra("EXTRA_KEY_QUESTIONNAIRE_TYPE", 1);
                startActivity(jumpIntent);
                finish();
            } else if (shouldShowNewUserQuestionnaire()) {
                Intent jumpIntent = new Intent(this, ExternalQuestionnaireActivity.class);
                jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                jumpIntent.putExtra("EXTRA_KEY_QUESTIONNAIRE_TYPE", 2);
                startActivity(jumpIntent);
                PrefStore.getInstance(this, "health_main").putBoolean("MMKV_KEY_HAS_SHOWN_NEW_USER_QUESTIONNAIRE", true);
                finish();
            } else if (shouldShowUsingQuestionnaire()) {
                Intent jumpIntent = new Intent(this, ExternalQuestionnaireActivity.class);
                jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                jumpIntent.putExtra("EXTRA_KEY_QUESTIONNAIRE_TYPE", 0);
                startActivity(jumpIntent);
                PrefStore.getInstance(this, "health_main").putBoolean("PREF_KEY_HAS_SHOWN_USING_QUESTIONNAIRE", true);
                finish();
            } else {
                // An ad that connects shows the wait page with afterAd true and records the time
                // for the one-minute spacing; a failure shows it at once. onReleased does nothing,
                // so finishing depends on the wait page timers and on focus gain.
                if (shouldShowBackInterstitial()) {
                    adPresenter.connect("BackToLauncher", new RemoteServiceBinder.ServiceCallback() {
                        @Override
                        public void onStarted() {

                        }

                        @Override
                        public void onReleased() {

                        }

                        @Override
                        public void onDisconnected() {
                            if (RemoteConfig2.getBoolean("topic-6zb2j4o1k", "enable_splash_exitapp_ads", false)) {
                                EventTracker.track("topic-6zb2j4o1k", "exitapp_ads_clicked");
                                EventTracker.track("topic-6zb2j4o1k", "interstitial_ads_clicked");
                            } else if (RemoteConfig2.getBoolean("topic-6ypctysay", "enable_back_to_launcher_interstitial_ads", false)) {
                                EventTracker.track("topic-6ypctysay", "mainpage_back_ads_clicked");
                            }
                            EventTracker.track("topic-6zhtc1r86", "exitapp_ads_clicked");
                            EventTracker.track("ad_interstitial_clicked");
                            AnalyticsLogger.logEvent("Exit_App_Ads_Clicked");
                            AnalyticsLogger.logEvent("Home_BackLauncher_Ad_Interstitial_Clicked");
                        }

                        @Override
                        public void onConnected() {
                            lastExitAdTime = System.currentTimeMillis();
                            showExitWaitPage(true);
                            EventTracker.track("app_quit_ad_viewed");

                            if (RemoteConfig2.getBoolean("topic-6zb2j4o1k", "enable_splash_exitapp_ads", false)) {
                                EventTracker.track("topic-6zb2j4o1k", "exitapp_ads_viewed");
                                EventTracker.track("topic-6zb2j4o1k", "interstitial_ads_viewed");
                            } else if (RemoteConfig2.getBoolean("topic-6ypctysay", "enable_back_to_launcher_interstitial_ads", false)) {
                                EventTracker.track("ad_interstitial_viewed");
                                EventTracker.track("topic-6ypctysay", "mainpage_back_ads_viewed");
                            }
                            EventTracker.track("topic-6zhtc1r86", "exitapp_ads_viewed");
                            EventTracker.track("topic-72tydwof4", "back_ads_viewed");
                            AnalyticsLogger.logEvent("Exit_App_Ads_Viewed");
                            AnalyticsLogger.logEvent("Home_BackLauncher_Ad_Interstitial_Viewed");
                        }

                        @Override
                        public void onFailed() {
                            showExitWaitPage(false);
                        }
                    });
                } else {
                    showExitWaitPage(false);
                }
            }
        }
    }

    /**
     * Builds the fragment map before initViews sets the adapter. Page 2 is chosen by the tab flag,
     * so the fragment found under the page 2 tag is reused for whichever type is selected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ay);
        // Reuse the fragments the pager restored under its own tags
        Fragment fragment0 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.wg + ":0");
        fragments.put(0, fragment0 != null ? fragment0 : new HomeFragment());
        Fragment fragment1 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.wg + ":1");
        fragments.put(1, fragment1 != null ? fragment1 : new DrinkHistoryFragment());
        // A fresh start reads the current weight-tracker flag; a recreation keeps the saved value
        // so the tabs match the restored fragments.
        if (savedInstanceState == null) {
            isSettingsTabEnabled = WeightUtils.isWeightTrackerEnabled();
        } else {
            isSettingsTabEnabled = savedInstanceState.getBoolean("STATE_KEY_SETTINGS_TAB_ENABLED");
        }
        Fragment fragment2 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.wg + ":2");
        Fragment fragment3 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.wg + ":2");
        if (isSettingsTabEnabled) {
            fragments.put(2, fragment3 != null ? fragment3 : new WeightFragment());
        } else {
            fragments.put(2, fragment2 != null ? fragment2 : new SettingsFragment());
        }

        // Both receivers are registered before initViews and unregistered in onDestroy.
        registerReceiver(homeKeyReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        registerReceiver(sessionReceiver, new IntentFilter("hs.app.session.SESSION_START"));
        initViews();
        // On recreation the one-shot extras are removed so the splash ad, drink record and start
        // source are not handled a second time, and the splash is hidden.
        if (savedInstanceState != null) {
            getIntent().removeExtra("EXTRA_KEY_TRY_TO_SHOW_SPLASH_INTERSTITIAL_AD");
            getIntent().removeExtra("EXTRA_KEY_DRINK_RECORD_DATA");
            getIntent().removeExtra("EXTRA_KEY_START_FROM");
            splashImage.setVisibility(View.GONE);
        }
        // Each forced-stop check clears the flag when it acts. The battery guide hides the splash
        // only when it was actually shown.
        showUnmonitoredAlertOnShutoff();
        if (ReminderManager.isForcedStopped()) {
            if (showBatteryPermissionGuide(false, "Shutoff")) {
                splashImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A recreated screen keeps the tabs that its restored fragments were made for.
        outState.putBoolean("STATE_KEY_SETTINGS_TAB_ENABLED", isSettingsTabEnabled);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is looked up by id and may be absent, so cancelling its animation is done only
        // when it exists.
        LottieView animationView = (LottieView) findViewById(R.id.mr);
        if (animationView != null) {
            animationView.cancelAnimation();
        }
        unregisterReceiver(homeKeyReceiver);
        unregisterReceiver(sessionReceiver);
    }

    /**
     * Returns to the home page. The start handling runs now only if the window already has focus;
     * otherwise the next focus gain runs it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        viewPager.setCurrentItem(0);
        if (hasWindowFocus()) {
            handleStartIntent(getIntent());
        }
    }

    /**
     * Repeats the lazy badge setup from getBadgeObtainedView, logs the badge icon view, and shows
     * the weight guide again when returning to page 2 while it still applies.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ImageView badgeIcon = (ImageView) findViewById(R.id.f8);
        if (badgeView == null && BadgeManager.isAchievementSystemEnabled()) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.c7);
            viewStub.inflate();
            badgeView = (BadgeObtainedView) findViewById(R.id.c6);
            badgeView.setVisibility(View.GONE);
            badgeIcon.setVisibility(View.VISIBLE);
            badgeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomeActivity2.this, BadgeListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    EventTracker.track("topic-74fgt8j3x", "achievement_icon_clicked");
                }
            });
        }
        if (badgeIcon.getVisibility() == View.VISIBLE) {
            EventTracker.track("topic-74fgt8j3x", "achievement_icon_viewed");
        }
        if (viewPager.getCurrentItem() == 2 && canShowSettingsGuide()) {
            showSettingsGuide();
        }
    }

    /**
     * A page-view event is logged only for starts without a source, because handleStartIntent logs
     * sourced launches with their own label, and only while no exit is in progress.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
        if (TextUtils.isEmpty(getIntent().getStringExtra("EXTRA_KEY_START_FROM"))
                && !exitInProgress) {
            AnalyticsLogger.logEvent("Home_Page_Viewed", true, new String[]{"from", "normal"});
            EventTracker.track("homepage_viewed");
            EventTracker.track("topic-7178tcjax", "home_page_viewed");
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        isStarted = false;
    }

    /**
     * Runs only on focus gain. It plays a pending coin animation, then either schedules finish
     * during an exit or runs start handling, cancels notification 10000 and drains the pending
     * callbacks.
     */
    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (coinAnimationPending && BonusManager.canCollectCoins()) {
                showCoinObtainedAnimation();
                coinAnimationPending = false;
            }
            // During an exit, intents and pending callbacks are not processed; the activity
            // finishes 1 s later unless it is already finishing.
            if (exitInProgress) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                }, 1000L);
            } else {
                if (shouldShowSplashInterstitial()) {
                    handleStartIntentAfterSplashAd();
                } else {
                    handleStartIntent(getIntent());
                }
                // Removing the extra stops later focus gains from trying the splash ad again for
                // the same intent.
                if (getIntent() != null) {
                    getIntent().removeExtra("EXTRA_KEY_TRY_TO_SHOW_SPLASH_INTERSTITIAL_AD");
                }

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancel(10000);
                if (pendingCallbacks != null) {
                    // Each listener is removed right after it runs, so it fires once and always
                    // sees true, since this branch runs only with focus.
                    Iterator<StateListener> iterator = pendingCallbacks.iterator();
                    while (iterator.hasNext()) {
                        StateListener next = iterator.next();
                        next.onResult(hasFocus);
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Defaults to 0 when nothing has been saved; savePunchInCount writes the same key.
     */
    public int getPunchInCount() {
        return PrefStore.getInstance(this, "health_main")
                .getInt("PREF_KEY_PUNCH_IN_COUNT_SINCE_UPGRADE", 0);
    }

    /**
     * Showing the dialog also hides the settings guide bubble, so the guide and dialog are never
     * on screen together.
     */
    public void openPunchInDialog() {
        showDialog(new WeightRemindDialog(HomeActivity2.this));
        findViewById(R.id.uh).setVisibility(View.GONE);
    }

    @Override
    protected void applyToolbarColor() {
        // From API 19 the status bar is made translucent, and the app bar is padded by the status
        // bar height so its content sits below the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatus(this);
            AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.b2);
            appBarLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * When the activity is stopped, the intent is handled without an ad. Otherwise the intent
     * waits until the splash ad is released or fails, so its actions run after the ad and not
     * behind it.
     */
    public void handleStartIntentAfterSplashAd() {
        if (!isStarted) {
            handleStartIntent(getIntent());
        } else {
            adPresenter.connect("Splash", new RemoteServiceBinder.ServiceCallback() {
                @Override
                public void onStarted() {

                }

                @Override
                public void onReleased() {
                    handleStartIntent(getIntent());
                }

                @Override
                public void onDisconnected() {
                    if (RemoteConfig2.getBoolean("topic-6zb2j4o1k", "enable_splash_exitapp_ads", false)) {
                        EventTracker.track("topic-6zb2j4o1k", "splash_ads_clicked");
                        EventTracker.track("topic-6zb2j4o1k", "interstitial_ads_clicked");
                    } else if (RemoteConfig2.getBoolean("topic-6y4574t3u", "enable_splash_insterstitial", false)) {
                        EventTracker.track("topic-6y4574t3u", "splash_ads_clicked");
                    }
                    EventTracker.track("topic-6zhtc1r86", "splash_ads_clicked");
                    AnalyticsLogger.logEvent("Splash_Page_Ads_Clicked");
                }

                @Override
                public void onConnected() {
                    adShownCount++;

                    // For drink-reminder sources that may auto punch-in, skipNextAd suppresses the
                    // next punch-in interstitial so two ads do not run back to back.
                    String startFrom = getIntent().getStringExtra("EXTRA_KEY_START_FROM");
                    if (!TextUtils.isEmpty(startFrom)) {
                        switch (startFrom) {
                            case "EXTRA_VALUE_START_FROM_NORMAL_NOTIFICATION_REMIND_CLICKED_DRINK":
                            case "EXTRA_VALUE_START_FROM_SUPPLY_HALF_SCREEN_REMIND_NOTIFICATION_REMIND_CLICKED_DRINK":
                            case "EXTRA_VALUE_START_FROM_SENT_BY_HALF_SCREEN_REMIND_NOTIFICATION_REMIND_CLICKED_DRINK":
                            case "EXTRA_VALUE_START_FROM_USER_PRESENT_ALERT_CLICKED_DRINK":
                            case "EXTRA_VALUE_START_FROM_HALF_SCREEN_REMIND_CLICKED_DRINK":
                                skipNextAd = true;
                                break;
                            default:
                                break;
                        }
                    }

                    if (RemoteConfig2.getBoolean("topic-6zb2j4o1k", "enable_splash_exitapp_ads", false)) {
                        EventTracker.track("topic-6zb2j4o1k", "splash_ads_viewed");
                        EventTracker.track("topic-6zb2j4o1k", "interstitial_ads_viewed");
                    } else if (RemoteConfig2.getBoolean("topic-6y4574t3u", "enable_splash_insterstitial", false)) {
                        EventTracker.track("topic-6y4574t3u", "splash_ads_viewed");
                    }
                    EventTracker.track("topic-6zhtc1r86", "splash_ads_viewed");
                    AnalyticsLogger.logEvent("Splash_Page_Ads_Viewed");
                }

                @Override
                public void onFailed() {
                    handleStartIntent(getIntent());
                }
            });
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Used by showPunchInInterstitial, which calls onDone only when the ad fails.
     */
    public interface DoneCallback {
        void onDone();
    }
}
