/*
 * Runs the app's main screen: a pager of home, optional history and settings pages with custom
 * tabs, a first-show guide mask, a reminder-mode dialog, the exit flow and interstitial ads.
 * onCreate builds the fragments array keyed by page position, wires it to a ViewPager, TabLayout
 * and tab views, and registers a close-system-dialogs receiver that onDestroy unregisters. Start
 * intents set startFrom, which onStart logs once and clears, and reminder sources may trigger an
 * automatic punch-in on the home fragment at key 0. The class also implements HomeFragment.Host
 * for punch-in counts, interstitials and rate alerts. onBackPressed picks between an
 * unmonitored-apps screen, two questionnaires, a rate-limited interstitial and a
 * press-again-to-exit toast.
 */
package com.bridazo.test.main;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.health.lab.drink.water.tracker.R;
import com.ihs.commons.config.a_2;
import com.ihs.commons.e.i;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.ads.express.AdManager;
import com.bridazo.test.ads.interstitial.InterstitialAd;
import com.bridazo.test.ads.interstitial.InterstitialAdManager;
import com.bridazo.test.main.questionnaire.ExternalQuestionnaireActivity;
import com.bridazo.test.module.reddot.LauncherRedDotManager;
import com.bridazo.test.module.water.data.bean.CupType;
import com.bridazo.test.module.water.permission.RequireUnmonitoredPermissionActivity;
import com.bridazo.test.module.water.remind.DrinkRemindManager;
import com.bridazo.test.guide.GuideHelper;
import com.health.lab.drink.water.tracker.BatteryOptimizationUtils;
import com.health.lab.drink.water.tracker.DimenUtils;
import com.health.lab.drink.water.tracker.DrinkHistoryFragment;
import com.health.lab.drink.water.tracker.DrinkSettings;
import com.health.lab.drink.water.tracker.HomeActivity2;
import com.health.lab.drink.water.tracker.HomeFragment;
import com.health.lab.drink.water.tracker.RateAlertHelper;
import com.health.lab.drink.water.tracker.SettingsFragment;
import com.health.lab.drink.water.tracker.UnmonitoredAlertDialog;
import com.bridazo.test.module.water.badge.view.BadgeObtainedView;
import com.bridazo.test.utils.EventTracker;
import com.health.lab.drink.water.tracker.StatusBarUtils;

import java.util.List;

import net.appcloudbox.ads.base.h;
import net.appcloudbox.autopilot.b_2;
import net.appcloudbox.autopilot.c_2;

public class MainActivity extends BaseActivity implements HomeFragment.Host {

    /**
     * Label of the entry point, set by handleStartIntent. onStart logs it as the Home_Page_Viewed
     * source and then sets it back to null, so later starts log "normal".
     */
    private String startFrom;
    /**
     * True from onStart until onStop, despite its name. showInterstitialAd returns right after
     * dropping any held ad when this is false, so no ad is loaded while the screen is stopped.
     */
    private boolean resumed;
    /**
     * Set by the first back press that reaches a toast branch and cleared 3000 ms later through
     * handler. A second press while it is set finishes the activity.
     */
    private boolean exitPending;
    private Handler handler = new Handler();
    /**
     * Pages keyed by position, from 0 to size-1. Key 0 is the home fragment in both layouts, which
     * several methods rely on when they cast it to HomeFragment. The size is 3 with the history
     * tab and 2 without.
     */
    SparseArray<Fragment> fragments = new SparseArray<>();
    /**
     * Custom tab views keyed by the same positions as fragments. onPageSelected finds each tab's
     * icon and label in them by id, so it needs this array filled for every position.
     */
    SparseArray<View> tabViews;
    /**
     * The one interstitial currently held. Each path that drops or replaces it first clears its
     * listener and calls destroy, then sets it to null.
     */
    private InterstitialAd interstitialAd;
    /**
     * Time in milliseconds when the last back-press interstitial was shown, set in its onAdShown.
     * onBackPressed offers another one only when more than 60 000 ms have passed since then.
     */
    private long lastInterstitialTime;
    /**
     * The boolean from b_2.a with these keys, read once per instance. It fixes the page layout: 3
     * pages (home, history, settings) when true, and 2 pages (home, settings) when false.
     */
    final boolean historyTabEnabled =
            b_2.a("topic-1523267413026-152", "enable_history_tab", true);

    /**
     * Registered at the end of onCreate and unregistered in onDestroy. On a close-system-dialogs
     * broadcast whose reason extra is "homekey", it dismisses the home page's congratulation view
     * and may open the unmonitored-apps screen.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
                final String reason = intent.getStringExtra("reason");
                if (reason != null && reason.equals("homekey")) {
                    // Position 0 holds the home fragment in both tab layouts, so this cast holds
                    // whatever historyTabEnabled is.
                    final HomeFragment homeFragment = (HomeFragment) MainActivity.this.fragments.get(0);
                    homeFragment.dismissCongrats();

                    // Only first time of exiting
                    if (shouldShowUnmonitoredAlert()) {
                        Intent mIntent = new Intent(context, RequireUnmonitoredPermissionActivity.class);
                        // SINGLE_TOP with CLEAR_TOP reuses an existing instance of that screen and
                        // clears the activities above it, instead of stacking a new copy.
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        PendingIntent pendingIntent
                                = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_ONE_SHOT);
                        try {
                            // The shown flag is written only after send succeeds. On
                            // CanceledException it stays unset, so the next home press or back
                            // press tries again.
                            pendingIntent.send();
                            i.a(context, "health_main").c("PREF_KEY_HAS_SHOWN_UNMONITORED_SINCE_INSTALLED", true);
                            EventTracker.logEvent("UnmonitoredApps_Alert_Viewed", "from", "first_exit");
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * From KitKat on, makes the status bar translucent and pads the app bar's top by the status
     * bar height, so the toolbar is not drawn under it. Below KitKat nothing changes.
     */
    @Override
    protected final void applyStatusBarPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.translucentStatusBar(this);
            StatusBarUtils.applyStatusBarStyle(this);
            AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.av);
            appBarLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.g1_main);

        GuideHelper.showGuide();

        // Reuses fragments the fragment manager already holds under the pager adapter's tag for
        // each position, which happens when the activity is recreated. New fragments are created
        // only when no such tag is found, so the array and the pager share the same instances.
        if (historyTabEnabled) {
            Fragment homeFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:2131231193:0");
            fragments.put(0, homeFragment == null ? new HomeFragment() : homeFragment);
            Fragment historyFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:2131231193:1");
            fragments.put(1, historyFragment == null ? new DrinkHistoryFragment() : historyFragment);
            Fragment settingsFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:2131231193:2");
            fragments.put(2, settingsFragment == null ? new SettingsFragment() : settingsFragment);
        } else {
            // Without the history page, settings moves to position 1, so its tag ends in :1 rather
            // than :2.
            Fragment homeFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:2131231193:0");
            fragments.put(0, homeFragment == null ? new HomeFragment() : homeFragment);
            Fragment settingsFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:2131231193:1");
            fragments.put(1, settingsFragment == null ? new SettingsFragment() : settingsFragment);
        }

        // Runs before the pager is built. Any automatic punch-in is sent to the fragment object
        // stored in fragments, which may not be attached yet.
        handleStartIntent(getIntent());

        // init toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        // Only the menu item R.id.z does anything. Every click is reported as handled by returning
        // true.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.z:
                        showNotificationModeDialog();
                        EventTracker.logEvent("Home_NotificationMode_Clicked");
                        break;
                }
                return true;
            }
        });

        // init vp
        ViewPager viewPager = (ViewPager) findViewById(R.id.m4);
        // Sets the off-screen limit to the page count, so swiping never destroys a page's view.
        // With the history tab the limit is 3.
        viewPager.setOffscreenPageLimit(fragments.size());
        // getItem returns the prebuilt instances. FragmentPagerAdapter asks for an item only when
        // no fragment with that position's tag exists yet.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public final Fragment getItem(final int position) {
                return fragments.get(position);
            }

            @Override
            public final int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrollStateChanged(int i) {

            }

            @Override
            public final void onPageScrolled(int i, float v, int pixels) {

            }

            // Three-page layout: every tab's icon and label is dimmed to 0.5 alpha, the selected
            // one is raised to 1, and then the tab event is logged. Example: selecting position 1
            // lights the history tab and logs History_Tab_Clicked.
            @Override
            public final void onPageSelected(int position) {
                if (historyTabEnabled) {
                    ImageView homeTabIcon = (ImageView) tabViews.get(0).findViewById(R.id.icon);
                    TextView homeTabLabel = (TextView) tabViews.get(0).findViewById(R.id.dg);
                    ImageView historyTabIcon = (ImageView) tabViews.get(1).findViewById(R.id.icon);
                    TextView historyTabLabel = (TextView) tabViews.get(1).findViewById(R.id.dg);
                    ImageView settingsTabIcon = (ImageView) tabViews.get(2).findViewById(R.id.icon);
                    TextView settingsTabLabel = (TextView) tabViews.get(2).findViewById(R.id.dg);
                    switch (position) {
                        case 0: // Home
                            homeTabIcon.setAlpha(1f);
                            homeTabLabel.setAlpha(1f);
                            historyTabIcon.setAlpha(0.5f);
                            historyTabLabel.setAlpha(0.5f);
                            settingsTabIcon.setAlpha(0.5f);
                            settingsTabLabel.setAlpha(0.5f);
                            EventTracker.logEvent("Home_Tab_Clicked");
                            break;
                        case 1: // History
                            homeTabIcon.setAlpha(0.5f);
                            homeTabLabel.setAlpha(0.5f);
                            historyTabIcon.setAlpha(1f);
                            historyTabLabel.setAlpha(1f);
                            settingsTabIcon.setAlpha(0.5f);
                            settingsTabLabel.setAlpha(0.5f);
                            EventTracker.logEvent("History_Tab_Clicked");
                            break;
                        case 2: // Settings
                            homeTabIcon.setAlpha(0.5f);
                            homeTabLabel.setAlpha(0.5f);
                            historyTabIcon.setAlpha(0.5f);
                            historyTabLabel.setAlpha(0.5f);
                            settingsTabIcon.setAlpha(1f);
                            settingsTabLabel.setAlpha(1f);
                            EventTracker.logEvent("Settings_Tab_Clicked");
                            EventTracker.logEvent("Settings_Page_Viewed");
                            break;
                    }
                } else {
                    // Two-page layout: position 1 is the settings page here, so it logs the
                    // settings events that position 2 logs in the three-page layout.
                    ImageView homeTabIcon = (ImageView) tabViews.get(0).findViewById(R.id.icon);
                    TextView homeTabLabel = (TextView) tabViews.get(0).findViewById(R.id.dg);
                    ImageView settingsTabIcon = (ImageView) tabViews.get(1).findViewById(R.id.icon);
                    TextView settingsTabLabel = (TextView) tabViews.get(1).findViewById(R.id.dg);
                    switch (position) {
                        case 0: // Home
                            homeTabIcon.setAlpha(1f);
                            homeTabLabel.setAlpha(1f);
                            settingsTabIcon.setAlpha(0.5f);
                            settingsTabLabel.setAlpha(0.5f);
                            EventTracker.logEvent("Home_Tab_Clicked");
                            break;
                        case 1: // Settings
                            homeTabIcon.setAlpha(0.5f);
                            homeTabLabel.setAlpha(0.5f);
                            settingsTabIcon.setAlpha(1f);
                            settingsTabLabel.setAlpha(1f);
                            EventTracker.logEvent("Settings_Tab_Clicked");
                            EventTracker.logEvent("Settings_Page_Viewed");
                            break;
                    }
                }
            }
        });

        // init tab layout
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.kp);
        // setupWithViewPager creates one tab per adapter page, so getTabCount in the loop below
        // equals fragments.size().
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // init tab views
        final View homeTabView = LayoutInflater.from(this).inflate(R.layout.bp, null);
        final View settingsTabView = LayoutInflater.from(this).inflate(R.layout.cs, null);
        tabViews = new SparseArray<>();
        if (historyTabEnabled) {
            final View historyTabView = LayoutInflater.from(this).inflate(R.layout.g1_main_tab_history, null);
            tabViews.put(0, homeTabView);
            tabViews.put(1, historyTabView);
            tabViews.put(2, settingsTabView);
        } else {
            tabViews.put(0, homeTabView);
            tabViews.put(1, settingsTabView);
        }

        // Attaches the custom views by position. The indexOfKey check skips a tab that has no
        // matching view, and that tab keeps its default look.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && tabViews.indexOfKey(i) >= 0) {
                tab.setCustomView(tabViews.get(i));
            }
        }

        // show guide mask when needed
        i preferences = i.a(this, "health_main");
        // The guide mask is built when the read for PREF_KEY_IS_MAIN_FIRST_SHOWN returns true.
        // onStop writes false under this key each time the screen stops, so the mask only appears
        // before the first stop.
        if (preferences.a("PREF_KEY_IS_MAIN_FIRST_SHOWN", true)) {
            final View maskView = findViewById(R.id.gj);
            maskView.setVisibility(View.VISIBLE);

            final View arrowView = findViewById(R.id.gk);
            final RelativeLayout.LayoutParams arrowViewLayoutParams = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
            // Positioned in a posted runnable because the app bar height and the add button's top
            // are only known after layout. Example: app bar 168 px, button top 600 px, and 10 dp
            // as 30 px at 3x density give a top margin of 738 px, which puts the arrow's top edge
            // 10 dp above the button's top.
            arrowView.post(new Runnable() {
                @Override
                public final void run() {
                    AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.av);
                    HomeFragment homeFragment = (HomeFragment) fragments.get(0);
                    int topOffset = homeFragment.getAddButtonTop();
                    int top = appBarLayout.getHeight() + topOffset - DimenUtils.dpToPx(10);
                    arrowViewLayoutParams.setMargins(0, top, 0, 0);
                    // Sets the width to the measured height, which makes the arrow square.
                    arrowViewLayoutParams.width = arrowView.getHeight();
                    arrowView.setLayoutParams(arrowViewLayoutParams);
                    arrowView.setVisibility(View.VISIBLE);
                }
            });

            final RelativeLayout rightCheckLayout = (RelativeLayout) findViewById(R.id.gm);
            // The vector resource is built as a VectorDrawableCompat so it can be used as a
            // background on API levels without native vector support.
            Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ex, null);
            //noinspection deprecation
            rightCheckLayout.setBackgroundDrawable(drawable);
            final RelativeLayout.LayoutParams rightCheckLayoutLayoutParam = (RelativeLayout.LayoutParams) rightCheckLayout.getLayoutParams();
            // Same post-layout timing as the arrow, but this layout is lifted by its own height
            // plus 12 dp, so its bottom edge lands 12 dp above the add button's top.
            rightCheckLayout.post(new Runnable() {
                @Override
                public final void run() {
                    AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.av);
                    HomeFragment homeFragment = (HomeFragment) fragments.get(0);
                    int topOffset = homeFragment.getAddButtonTop();
                    int top = appBarLayout.getHeight() + topOffset - rightCheckLayout.getHeight() - DimenUtils.dpToPx(12);
                    new StringBuilder("height = ").append(rightCheckLayout.getHeight());
                    rightCheckLayoutLayoutParam.setMargins(0, top, 0, 0);
                    rightCheckLayout.setLayoutParams(rightCheckLayoutLayoutParam);
                    rightCheckLayout.setVisibility(View.VISIBLE);
                }
            });

            // Tapping the arrow hides all three guide views. Setting rightCheckLayout (R.id.gm) to
            // GONE is also what lets shouldShowUnmonitoredAlert pass its guide check.
            arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    maskView.setVisibility(View.GONE);
                    rightCheckLayout.setVisibility(View.GONE);
                    arrowView.setVisibility(View.GONE);
                }
            });

            // Fills the mask with the user's current cup icon and volume text, taken from the
            // stored cup volume and the customized flag.
            ImageView cupTypeView = (ImageView) findViewById(R.id.ah);
            TextView cupTypeNameView = (TextView) findViewById(R.id.ai);
            CupType cupType = new CupType(DrinkSettings.getCupVolume(), DrinkSettings.isCupCustomized());
            cupTypeView.setImageResource(cupType.getIconResId());
            cupTypeNameView.setText(cupType.getVolumeText());

            // log mask viewed
            EventTracker.logEvent("Guide_HomeMask_Viewed");
        }

        // inform user if forced stopped by System
        if (BatteryOptimizationUtils.isSamsungOptimizerAlertEnabled()) {
            // If the flag under PREF_KEY_HAS_FORCED_STOPPED is set, it is reset to false before
            // the dialog shows. Each recorded forced stop therefore yields exactly one dialog.
            i prefs = i.a(this, "health_drink_remind");
            if (prefs.b("PREF_KEY_HAS_FORCED_STOPPED", false)) {
                prefs.d("PREF_KEY_HAS_FORCED_STOPPED", false);
                showDialog(new UnmonitoredAlertDialog(this, true));
                EventTracker.logEvent("UnmonitoredApps_Alert_Viewed", "from", "shut_off");
            }
        }

        // Registered last in onCreate. onDestroy unregisters it, so it is active for the life of
        // this activity instance.
        registerReceiver(homeKeyReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.a, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // destroy ads
        if (interstitialAd != null) {
            // The listener is cleared before destroy so no callback runs against this destroyed
            // activity. A RemoteException from setAdListener is only logged, and destroy still
            // runs.
            try {
                interstitialAd.setAdListener(null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            interstitialAd.destroy();
            interstitialAd = null;
        }

        // Pairs with the registerReceiver call at the end of onCreate.
        unregisterReceiver(homeKeyReceiver);
    }

    /**
     * Handles a new launch of the running instance with the same start-intent logic, then always
     * returns the pager to position 0, the home page.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        handleStartIntent(intent);

        ((ViewPager) findViewById(R.id.m4)).setCurrentItem(0);
    }

    /**
     * Maps the EXTRA_KEY_START_FROM extra to a startFrom label, and for reminder sources may punch
     * in automatically. A null intent, or a missing or empty extra, does nothing. The extra is
     * removed before the switch, so a later call with the same Intent object sees no extra and
     * returns early.
     */
    private void handleStartIntent(final Intent intent) {
        if (intent == null) {
            return;
        }

        final String from = intent.getStringExtra("EXTRA_KEY_START_FROM");
        if (TextUtils.isEmpty(from)) {
            return;
        }

        // handle start from
        intent.removeExtra("EXTRA_KEY_START_FROM");
        switch (from) {
            case "EXTRA_VALUE_START_FROM_NOTIFICATION_TOGGLE_CLICKED":
                // The notification toggle only sets the label and logs the click; it never punches
                // in.
                startFrom = "toggle";
                EventTracker.logEvent("Toggle_Clicked");
                break;

            case "EXTRA_VALUE_START_FROM_NOTIFICATION_REMIND_CLICKED_DRINK":
                // This reminder source also reschedules reminders and cancels the notification
                // with id 10000 before logging the click.
                startFrom = "reminder_push";
                DrinkRemindManager.scheduleRemind();
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(10000);
                EventTracker.logEvent("DrinkReminder_Push_Clicked");
                c_2.a("topic-1521428880094-63", "pushxfullscreen_push_btn_clicked");

                // The automatic punch-in runs only when a_2.a returns true for this key path. The
                // same check guards each of the other three reminder sources.
                if (a_2.a(false, new String[]{"Application", "Modules", "PunchIn", "AutoPunchIn"})) {
                    punchIn("ADD_DRINK_FROM_NOTIFICATION_REMIND");
                    EventTracker.logEvent("Home_PunchIn_Succeed", "from", "reminder_push");
                    c_2.a("punchin_succeed");
                }
                break;

            case "EXTRA_VALUE_START_FROM_FULL_SCREEN_REMIND_CLICKED_DRINK":
                // The full-screen and normal alert sources both pass
                // ADD_DRINK_FROM_HALF_SCREEN_REMIND. They differ only in the startFrom label and
                // the logged source.
                startFrom = "reminder_fullscreenalert";
                if (a_2.a(false, new String[]{"Application", "Modules", "PunchIn", "AutoPunchIn"})) {
                    punchIn("ADD_DRINK_FROM_HALF_SCREEN_REMIND");
                    EventTracker.logEvent("Home_PunchIn_Succeed", "from", "reminder_fullscreenalert");
                    c_2.a("punchin_succeed");
                }
                break;

            case "EXTRA_VALUE_START_FROM_NORMAL_ALERT_REMIND_CLICKED_DRINK":
                startFrom = "reminder_alert";
                if (a_2.a(false, new String[]{"Application", "Modules", "PunchIn", "AutoPunchIn"})) {
                    punchIn("ADD_DRINK_FROM_HALF_SCREEN_REMIND");
                    EventTracker.logEvent("Home_PunchIn_Succeed", "from", "reminder_alert");
                    c_2.a("punchin_succeed");
                }
                break;

            case "EXTRA_VALUE_START_FROM_USER_PRESENT_ALERT_CLICKED_DRINK":
                startFrom = "unlock_reminder";
                if (a_2.a(false, new String[]{"Application", "Modules", "PunchIn", "AutoPunchIn"})) {
                    punchIn("ADD_DRINK_FROM_USER_PRESENT_ALERT_REMIND");
                    EventTracker.logEvent("Home_PunchIn_Succeed", "from", "unlock_reminder");
                    c_2.a("punchin_succeed");
                }
                break;

            // An unknown value has already lost its extra but sets no label, so onStart logs
            // "normal".
            default:
                break;
        }
    }

    /**
     * Before its records are loaded the fragment keeps the request and runs it once they are;
     * otherwise the punch-in runs 300 ms later. FROM is the fragment's name for the reminder.
     */
    private void punchIn(String from) {
        HomeFragment homeFragment = (HomeFragment) fragments.get(0);
        homeFragment.punchInFromSource(true, from);
    }

    /**
     * Marks the screen as started, logs the page view once with any pending source, clears the
     * launcher red dot when needed, and preloads the DonePageExpress ad slot.
     */
    @Override
    protected void onStart() {
        super.onStart();

        resumed = true;

        // startFrom is used up here. A later onStart, for example after returning from another
        // app, logs "normal" unless a new intent has set the label again.
        if (TextUtils.isEmpty(startFrom)) {
            EventTracker.logEvent("Home_Page_Viewed", "from", "normal");
        } else {
            EventTracker.logEvent("Home_Page_Viewed", "from", startFrom);
            startFrom = null;
        }

        // Launcher red dot
        if (LauncherRedDotManager.isSupported()) {
            // The red dot is cleared only when the launcher supports it, b_2.a returns true for
            // these keys and the remind status is non-zero. Both the stored status and the
            // launcher badge go to 0, so the click is logged once for each non-zero status.
            if (b_2.a("topic-1523243831823-151", "enable_red_dot", false)) {
                if (DrinkRemindManager.getRemindStatus() != 0) {
                    DrinkRemindManager.setRemindStatus(0);
                    LauncherRedDotManager.setRedDotState(this, 0);
                    c_2.a("topic-1523243831823-151", "launcher_red_dot_clicked");
                    EventTracker.logEvent("Launcher_RedDot_Clicked");
                }
            }
        }

        // preload ads
        AdManager.preload("DonePageExpress");
    }

    /**
     * Takes the first branch whose test passes: unmonitored-apps screen, might-uninstall
     * questionnaire, usage questionnaire on one exact exit count, interstitial, or the plain exit
     * toast. The first three start their screen and finish this activity on the first press.
     */
    @Override
    public void onBackPressed() {
        EventTracker.logEvent("Home_Back_Btn_Clicked");

        if (shouldShowUnmonitoredAlert()) {
            // The flag is written before the screen starts, so this branch runs once and is then
            // skipped while the stored value stays true.
            i.a(this, "health_main").c("PREF_KEY_HAS_SHOWN_UNMONITORED_SINCE_INSTALLED", true);

            Intent intent = new Intent(this, RequireUnmonitoredPermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            EventTracker.logEvent("UnmonitoredApps_Alert_Viewed", "from", "first_exit");
            finish();
        } else if (shouldShowMightUninstallQuestionnaire()) {
            // Also marked as shown first, which keeps shouldShowMightUninstallQuestionnaire false
            // on later presses.
            i.a(this, "health_main").c("PREF_KEY_HAS_SHOWN_MIGHT_UNINSTALL_QUESTIONNAIRE", true);

            Intent intent = new Intent(this, ExternalQuestionnaireActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXTRA_KEY_QUESTIONNAIRE_TYPE", 1);
            startActivity(intent);
            finish();
        } else if (a_2.a(true, new String[]{"Application", "Questionnaire", "UsingQuestionnaire", "WhetherShow"})
                && (i.a(this, "health_main").a("PREF_KEY_NORMAL_BACK_TO_LAUNCHER_COUNT") + 1)
                == a_2.a(35, new String[]{"Application", "Questionnaire", "UsingQuestionnaire", "ExitTimesShowDialog"})) {
            // Taken when the stored exit count plus one equals the value a_2.a returns. Example:
            // with a stored count of 34 and a_2.a returning 35, this press shows the questionnaire
            // and stores 35; it is then skipped on later exits because the sum never equals 35
            // again.
            Intent intent = new Intent(this, ExternalQuestionnaireActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXTRA_KEY_QUESTIONNAIRE_TYPE", 0);
            startActivity(intent);
            // Counts this exit, because this branch finishes the activity just as a confirmed
            // double-press exit does.
            i.a(this, "health_main").b("PREF_KEY_NORMAL_BACK_TO_LAUNCHER_COUNT",
                    i.a(this, "health_main").a("PREF_KEY_NORMAL_BACK_TO_LAUNCHER_COUNT") + 1);
            finish();
        } else if (b_2.a("topic-1523348160878-163", "enable_back_to_launcher_interstitial_ads", false)
                && System.currentTimeMillis() - lastInterstitialTime > 60 * 1000L) {
            // Interstitial branch: taken when b_2.a enables it and more than 60 000 ms have passed
            // since the last shown ad. Any held ad is dropped before a new one is fetched.
            if (interstitialAd != null) {
                try {
                    interstitialAd.setAdListener(null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                interstitialAd.destroy();
                interstitialAd = null;
            }

            // The DonePage slot is loaded, fetched and cleared in a row. An empty list skips the
            // ad code and falls through to the double-press toast below.
            InterstitialAdManager.load("DonePage");
            List<InterstitialAd> ads = InterstitialAdManager.fetchAds("DonePage");
            InterstitialAdManager.clear("DonePage");
            if (!ads.isEmpty()) {
                interstitialAd = ads.get(0);
                if (interstitialAd != null) {
                    try {
                        interstitialAd.show(this, h.a_2.ANIM_NULL);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    try {
                        interstitialAd.setAdListener(new InterstitialAd.InterstitialAdListener() {
                            @Override
                            public final void onAdShown() {
                                // The cooldown starts when the ad is actually shown, so an ad that
                                // never shows does not block the next attempt.
                                lastInterstitialTime = System.currentTimeMillis();
                                EventTracker.logEvent("Home_BackLauncher_Ad_Interstitial_Viewed");
                                c_2.a("ad_interstitial_viewed");
                                c_2.a("topic-1523348160878-163", "back_to_launcher_ad_interstitial_viewed");
                            }

                            @Override
                            public final void onAdFailed() {
                            }

                            @Override
                            public final void onAdClicked() {
                                EventTracker.logEvent("Home_BackLauncher_Ad_Interstitial_Clicked");
                                c_2.a("ad_interstitial_clicked");
                                c_2.a("topic-1523348160878-163", "back_to_launcher_ad_interstitial_clicked");
                            }

                            @Override
                            public final void onAdClosed() {
                                // Drops the ad only if the field still holds one, since onDestroy
                                // or a newer request may already have dropped it.
                                if (interstitialAd != null) {
                                    try {
                                        interstitialAd.setAdListener(null);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }

                                    interstitialAd.destroy();
                                    interstitialAd = null;
                                }
                            }
                        });
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    // Returns without finishing or touching exitPending, so after the ad closes
                    // the user is still on this screen and must press back again to leave.
                    return;
                }
            }

            // Double-press exit: the first press shows the toast and opens a 3000 ms window; a
            // second press inside it adds one to PREF_KEY_NORMAL_BACK_TO_LAUNCHER_COUNT and
            // finishes. That count feeds the usage-questionnaire branch above.
            if (exitPending) {
                i.a(this, "health_main").b("PREF_KEY_NORMAL_BACK_TO_LAUNCHER_COUNT",
                        i.a(this, "health_main").a("PREF_KEY_NORMAL_BACK_TO_LAUNCHER_COUNT") + 1);
                finish();
            } else {
                exitPending = true;
                Toast.makeText(getApplicationContext(), R.string.g6, Toast.LENGTH_SHORT).show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 3000);
            }
        } else {
            // Same double-press exit as in the interstitial branch, used when neither the
            // questionnaires nor the interstitial apply.
            if (exitPending) {
                i.a(this, "health_main").b("PREF_KEY_NORMAL_BACK_TO_LAUNCHER_COUNT",
                        i.a(this, "health_main").a("PREF_KEY_NORMAL_BACK_TO_LAUNCHER_COUNT") + 1);
                finish();
            } else {
                exitPending = true;
                Toast.makeText(getApplicationContext(), R.string.g6, Toast.LENGTH_SHORT).show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 3000);
            }

        }
    }

    @Override
    protected void onStop() {
        // Clears resumed, so showInterstitialAd will not load while the screen is stopped. It also
        // writes false for PREF_KEY_IS_MAIN_FIRST_SHOWN, so onCreate does not build the guide mask
        // again.
        super.onStop();

        resumed = false;

        i.a(this, "health_main").c("PREF_KEY_IS_MAIN_FIRST_SHOWN", false);
    }

    /**
     * True only when the BatteryOptimizationUtils alert check passes, the guide's right-check
     * layout is GONE and the shown-since-install flag is unset. The home-key receiver and
     * onBackPressed both call it, and each sets the flag when it acts.
     */
    private boolean shouldShowUnmonitoredAlert() {
        return BatteryOptimizationUtils.isSamsungOptimizerAlertEnabled()
                && findViewById(R.id.gm).getVisibility() == View.GONE    // Guide page
                && !i.a(this, "health_main").a("PREF_KEY_HAS_SHOWN_UNMONITORED_SINCE_INSTALLED", false);
    }

    /**
     * True when a_2.a enables the questionnaire, it has not been shown, the first install was more
     * than 86 400 000 ms (24 hours) ago and the punch-in count is at most 5. Example: installed 30
     * hours ago with 3 punch-ins and the flag unset gives true. If the package info cannot be
     * read, it returns false.
     */
    private boolean shouldShowMightUninstallQuestionnaire() {
        long installedTime;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            installedTime = packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        boolean hasShownQuestionnaire = i.a(this, "health_main")
                .a("PREF_KEY_HAS_SHOWN_MIGHT_UNINSTALL_QUESTIONNAIRE", false);
        return a_2.a(true, new String[]{"Application", "Questionnaire", "MightUninstallQuestionnaire", "WhetherShow"})
                && !hasShownQuestionnaire
                && System.currentTimeMillis() - installedTime > 24 * 60 * 60 * 1000
                && getPunchInCount() <= 5;
    }

    /**
     * Host call that reads the stored punch-in count. savePunchInCount writes under the same key.
     */
    @Override
    public final int getPunchInCount() {
        return i.a(this, "health_main").a("PREF_KEY_PUNCH_IN_COUNT_SINCE_UPGRADE");
    }

    /**
     * Opens the reminder-mode dialog. Touching outside does not close it, so only its own buttons
     * dismiss it.
     */
    public final void showNotificationModeDialog() {
        ReminderModeDialog dialog = new ReminderModeDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        showDialog(dialog);
    }

    @Override
    public final void savePunchInCount(int count) {
        i.a(this, "health_main").b("PREF_KEY_PUNCH_IN_COUNT_SINCE_UPGRADE", count);
    }

    /** The home page's interstitial after a punch-in; the page hears back when NOTIFY_FRAGMENT. */
    @Override
    public final void showPunchInInterstitial(boolean notifyFragment, HomeActivity2.DoneCallback callback) {
        // skipHome is the inverse of notifyFragment. When notifyFragment is true, the home
        // fragment's handleMainAction runs after the ad closes, fails or turns out to be missing.
        showInterstitialAd(!notifyFragment);
    }

    /**
     * This screen has no badge view, coin counter or battery guide. The home page asks for the
     * badge view only while the achievement system is switched on; the coin calls do nothing.
     */
    @Override
    public final BadgeObtainedView getBadgeObtainedView() {
        return null;
    }

    @Override
    public final void animateCoinCount() {
    }

    @Override
    public final void showCoinObtainedAnimation() {
    }

    @Override
    public final void markCoinAnimationPending() {
    }

    @Override
    public final boolean showBatteryPermissionGuide(boolean interstitialAfter, String occasion) {
        return false;
    }

    /**
     * A from value of 0 is logged as after a punch-in and 1 as the settings rate-us item. Any
     * other value shows the alert without logging.
     */
    @Override
    public final void showRateAlert(int from) {
        new RateAlertHelper().show(this, from);

        if (from == 0) {
            EventTracker.logEvent("RateAlert_Viewed", "from", "AfterPunchIn");
        } else if (from == 1) {
            EventTracker.logEvent("RateAlert_Viewed", "from", "Settings_RateUs");
        }
    }

    /**
     * Always drops any held ad first, then fetches one DonePage interstitial, but only while the
     * screen is started. Unless skipHome is set, the home fragment's handleMainAction gets false
     * when no ad is available or the ad fails, and true after the ad closes.
     */
    public final void showInterstitialAd(final boolean skipHome) {
        if (interstitialAd != null) {
            try {
                interstitialAd.setAdListener(null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            interstitialAd.destroy();
            interstitialAd = null;
        }

        // Returning here after the drop means a stopped screen neither shows an ad nor calls back
        // to the home fragment.
        if (!resumed) {
            return;
        }

        InterstitialAdManager.load("DonePage");
        List<InterstitialAd> ads = InterstitialAdManager.fetchAds("DonePage");
        InterstitialAdManager.clear("DonePage");
        // With no ad available, the home fragment is notified right away, just as when an ad
        // fails.
        if (ads.isEmpty()) {
            if (!skipHome) {
                HomeFragment homeFragment = (HomeFragment) fragments.get(0);
                homeFragment.handleMainAction(false);
            }
            return;
        }

        interstitialAd = ads.get(0);
        if (interstitialAd != null) {
            try {
                interstitialAd.show(this, h.a_2.ANIM_NULL);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            try {
                interstitialAd.setAdListener(new InterstitialAd.InterstitialAdListener() {
                    @Override
                    public final void onAdShown() {
                        EventTracker.logEvent("Home_PunchIn_Ad_Interstitial_Viewed");
                        c_2.a("topic-1522722879421-127", "punchin_ad_interstitial_viewed");
                        c_2.a("topic-1523348160878-163", "punchin_ad_interstitial_viewed");
                        c_2.a("ad_interstitial_viewed");
                    }

                    @Override
                    public final void onAdFailed() {
                        if (!skipHome) {
                            HomeFragment homeFragment = (HomeFragment) fragments.get(0);
                            homeFragment.handleMainAction(false);
                        }
                    }

                    @Override
                    public final void onAdClicked() {
                        EventTracker.logEvent("Home_PunchIn_Ad_Interstitial_Clicked");
                        c_2.a("topic-1522722879421-127", "punchin_ad_interstitial_clicked");
                        c_2.a("topic-1523348160878-163", "punchin_ad_interstitial_clicked");
                        c_2.a("ad_interstitial_clicked");
                    }

                    @Override
                    public final void onAdClosed() {
                        // Guarded by the field, so the home fragment hears true only if this ad
                        // was not already dropped by onDestroy or a newer request.
                        if (interstitialAd != null) {
                            try {
                                interstitialAd.setAdListener(null);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }

                            interstitialAd.destroy();
                            interstitialAd = null;

                            if (!skipHome) {
                                HomeFragment homeFragment = (HomeFragment) fragments.get(0);
                                homeFragment.handleMainAction(true);
                            }
                        }
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lets the user pick one of three reminder modes, 300 turn off, 301 mute and 302 auto, and
     * highlights the current choice. The mode is saved only by the button with id hh; the button
     * with id bz dismisses without saving.
     */
    private final class ReminderModeDialog extends android.support.v7.app.AlertDialog {
        /**
         * Starts from the stored mode, read when the dialog object is constructed. Changes stay in
         * this field until the save button stores them.
         */
        private int reminderMode = DrinkSettings.getReminderMode();

        private ReminderModeDialog(Context context) {
            super(context);
        }

        /**
         * Sets each option's name color and icon. Callers pass R.color.ak with the selected
         * drawable for the chosen option, and R.color.a4 with the plain drawable for the other
         * two.
         */
        private void applyModeStyle(int turnOffResId, int turnOffIconResId,
                                    int muteResId, int muteIconResId,
                                    int autoResId, int autoIconResId) {
            TextView turnOffName = (TextView) findViewById(R.id.lv);
            turnOffName.setTextColor(MainActivity.this.getResources().getColor(turnOffResId));
            ImageView turnOffIcon = (ImageView) findViewById(R.id.lt);
            turnOffIcon.setImageResource(turnOffIconResId);

            TextView muteName = (TextView) findViewById(R.id.h2);
            muteName.setTextColor(MainActivity.this.getResources().getColor(muteResId));
            ImageView muteIconCheck = (ImageView) findViewById(R.id.h0);
            muteIconCheck.setImageResource(muteIconResId);

            TextView autoName = (TextView) findViewById(R.id.b0);
            autoName.setTextColor(MainActivity.this.getResources().getColor(autoResId));
            ImageView autoIconCheck = (ImageView) findViewById(R.id.ay);
            autoIconCheck.setImageResource(autoIconResId);
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.g1_reminder_mode_dialog);

            // 300: turn off, 301: mute, 302: auto
            switch (reminderMode) {
                // A stored mode outside 300 to 302 matches no case and leaves the layout's own
                // styling.
                case 300:
                    applyModeStyle(R.color.ak, R.drawable.aj,
                            R.color.a4, R.drawable.ai,
                            R.color.a4, R.drawable.ag);
                    break;

                case 301:
                    applyModeStyle(R.color.a4, R.drawable.ak,
                            R.color.ak, R.drawable.ah,
                            R.color.a4, R.drawable.ag);
                    break;

                case 302:
                    applyModeStyle(R.color.a4, R.drawable.ak,
                            R.color.a4, R.drawable.ai,
                            R.color.ak, R.drawable.af);
                    break;
            }

            // Each option click restyles all three rows and records the mode locally; nothing is
            // saved until the save button is pressed.
            findViewById(R.id.lu).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    applyModeStyle(R.color.ak, R.drawable.aj,
                            R.color.a4, R.drawable.ai,
                            R.color.a4, R.drawable.ag);

                    reminderMode = 300;
                }
            });

            findViewById(R.id.h1).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    applyModeStyle(R.color.a4, R.drawable.ak,
                            R.color.ak, R.drawable.ah,
                            R.color.a4, R.drawable.ag);

                    reminderMode = 301;
                }
            });

            findViewById(R.id.az).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    applyModeStyle(R.color.a4, R.drawable.ak,
                            R.color.a4, R.drawable.ai,
                            R.color.ak, R.drawable.af);

                    reminderMode = 302;
                }
            });

            findViewById(R.id.bz).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dismiss();
                }
            });

            findViewById(R.id.hh).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Saves the chosen mode, then refreshes each SettingsFragment in the pager so
                    // its reminder-mode item matches, before dismissing the dialog.
                    DrinkSettings.setReminderMode(reminderMode);

                    // refresh the reminder mode item of the settings page
                    for (int i = 0; i < fragments.size(); i++) {
                        if (fragments.get(i) instanceof SettingsFragment) {
                            ((SettingsFragment) fragments.get(i)).refreshReminderMode();
                        }
                    }

                    dismiss();

                    // Logs the saved mode by name. A value outside 300 to 302 is saved but not
                    // logged.
                    switch (reminderMode) {
                        case 300:
                            EventTracker.logEvent("Home_NotificationMode_Modified", "mode", "turn off");
                            break;
                        case 301:
                            EventTracker.logEvent("Home_NotificationMode_Modified", "mode", "mute");
                            break;
                        case 302:
                            EventTracker.logEvent("Home_NotificationMode_Modified", "mode", "auto");
                            break;
                    }
                }
            });
        }
    }
}
