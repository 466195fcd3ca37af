/*
 * Prepares the app per process. attachBaseContext migrates stored preferences before anything else
 * runs. onCreate then initialises remote config and locale, hands off to initMainProcess or
 * initWorkProcess, starts the keep-alive service, and defers guard, analytics and ad setup until
 * GDPR consent is accepted. Both process init paths register the shared sessionReceiver, which
 * re-evaluates that process's ads after the first session end once remote config is ready.
 * IapManager observers route purchase changes to AdManager, so ads follow the purchase state.
 */
package com.health.lab.drink.water.tracker;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.webkit.WebSettings;

import com.ihs.device.permanent.PermanentService;

import java.util.Locale;

/**
 * Application class that sets up each process by name. The package process and ":work" get their
 * own init, and every process gets the shared setup in onCreate. It builds on the older
 * OptimizerApplication, so the one registered Application runs both setups.
 */
public class AppSettings extends com.bridazo.test.OptimizerApplication {
    /**
     * Assigned in onCreate, so getInstance returns null before then, for example from
     * attachBaseContext or anything it calls.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppSettings instance;

    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * Registered by both initMainProcess and initWorkProcess, but onCreate runs only one of them,
     * so a process registers it at most once.
     */
    private BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent || null == intent.getAction()) {
                return;
            }
            switch (intent.getAction()) {
                case "net.appcloudbox.autopilot.SESSION_END":
                    // When remote config is not ready, the broadcast is ignored and the receiver
                    // stays registered, so the next session end tries again. Once it is ready, the
                    // work is scheduled and the receiver unregisters itself, so this runs one time
                    // per process.
                    if (RemoteConfig2.isReady()) {
                        // new Handler() binds to the thread that delivers the broadcast; receivers
                        // registered without a scheduler get onReceive on the main thread, so the
                        // call 5000 ms later runs there.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getProcessName().equalsIgnoreCase(getPackageName())) {
                                    AdManager.getInstance().showInterstitial();
                                } else if (getProcessName().equals(getPackageName() + ":work")) {
                                    AdManager.getInstance().activateSplashAndUnlockPlacements();
                                }
                            }
                        }, 5000);
                        unregisterReceiver(this);
                    }
                    break;
            }
        }
    };

    /**
     * Main-process setup: ads and purchases first, then the main worker thread name for alarms and
     * weight records, then two broadcast receivers and, on first launch, the check-point events.
     */
    private void initMainProcess() {
        try {
            // Any exception from the user-agent lookup on matching devices is swallowed, so
            // startup continues.
            if (isHuawei() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                WebSettings.getDefaultUserAgent(AppSettings.this);
            }
        } catch (Exception ignored) {
        }
        AdManager.getInstance().init(AppSettings.this);
        IapManager.getInstance().initialize();
        // A purchase change re-runs showInterstitial, which cancels the interstitial once
        // isPurchased is true.
        IapManager.getInstance().registerObserver(new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                AdManager.getInstance().showInterstitial();
            }
        });
        AlarmScheduler.getInstance().init("main_process_work_thread");
        WeightRecordRepository.getInstance().initThread("main_process_work_thread");
        IntentFilter filter = new IntentFilter();
        filter.addAction("hs.app.appsflyer.result");
        // The third argument is the broadcast permission a sender must hold. The null scheduler
        // keeps onReceive on the main thread.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (null == intent) {
                    return;
                }
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                switch (action) {
                    case "hs.app.appsflyer.result":
                        // Reads UserLevel with "Unknown" as the fallback and forwards only 1, 3,
                        // 4, 5 and 8 as a user property. Every other value, the fallback included,
                        // is logged but not set, and the UserLevel event is logged both before and
                        // after.
                        String userLevel = RemoteConfig.getString("Unknown", "Application", "UserLevel");
                        AnalyticsLogger.logEvent("UserLevel", "Name", userLevel);
                        switch(userLevel) {
                            case "8":
                            case "5":
                            case "4":
                            case "3":
                            case "1":
                                RemoteConfig2.setUserProperty("user_level", userLevel);
                                break;
                            default:
                                break;
                        }
                        AnalyticsLogger.logEvent("UserLevel", "Name", RemoteConfig.getString("Unknown", "Application", "UserLevel"));
                        break;
                }
            }
        }, filter, com.ihs.app.framework.c.a(this), null);
        IntentFilter sessionFilter = new IntentFilter("net.appcloudbox.autopilot.SESSION_END");
        registerReceiver(sessionReceiver, sessionFilter);

        // On first launch, eleven events are posted on the main looper at the listed seconds. For
        // example, 365 logs "New_User_Agency_Info_365" after 365,000 ms, and 22000 waits
        // 22,000,000 ms, still inside int range. The messages live only in memory, so any not yet
        // fired are lost if the process dies.
        if (InterstitialGate.isFirstLaunch()) {
            int[] checkPointArray = new int[] { 20, 40, 65, 95, 125, 365, 1850, 7300, 11000, 15000, 22000 };
            Handler handler = new Handler(Looper.getMainLooper());

            for (int checkPointTime : checkPointArray) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AnalyticsLogger.logEvent("New_User_Agency_Info_" + checkPointTime, true, "user_level",
                                "" + RemoteConfig.getString("Unknown", "Application", "UserLevel"), "version_code",
                                "" + AppContext.getAppInfo().versionCode);
                    }
                }, checkPointTime * 1000);
            }
        }
    }

    public static boolean isTestMode() {
        return false;
    }

    /**
     * Always false: the backup screen's header keeps its layout colour.
     */
    public static boolean shouldColorHeader() {
        return false;
    }

    private void startPermanentService() {
        
        // Keep-alive is on if either the module flag or the onepixel flag is true; both default to
        // true.
        boolean foregroundEnable = RemoteConfig.getBoolean(true, "Application", "Modules", "Permanent", "GuardByForegroundActivityEnable") || RemoteConfig2.getBoolean("topic-77lnf9y48", "onepixel_keeplive_enabled", true);

        boolean guardByOreoEnable = RemoteConfig.getBoolean(false, "Application", "Modules", "Permanent", "GuardByOreoServiceEnable");
        // Below API 26, or on the matched brand, the Oreo guard is forced on regardless of config;
        // otherwise config decides, with false as the default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || DeviceBrand.isSamsung()) {
            guardByOreoEnable = true;
        }

        // Both the Oreo guard and the foreground guard take guardByOreoEnable, while
        // foregroundEnable feeds only setKeepAliveEnabled. The wake interval is 15 minutes, or
        // 900,000 ms.
        PermanentServiceHelper.Options.Builder builder = new PermanentServiceHelper.Options.Builder()
                .setOreoGuardEnabled(guardByOreoEnable)
                .setForegroundGuardEnabled(guardByOreoEnable)
                .setRestartOnKill(true)
                .setWakeInterval(true, DateUtils.MINUTE_IN_MILLIS * 15)
                .setKeepAliveEnabled(foregroundEnable);
        // Of the three callback methods, only mn has side effects. It requests account sync on API
        // 23 and above when config allows (default true), then logs a creation event.
        PermanentServiceHelper.start(builder.build(), new PermanentService.a() {
            @Override
            public Notification m() {
                return null;
            }

            @Override
            public void mn() {
                boolean accountSyncEnabled = RemoteConfig.getBoolean(true, "Application", "Modules", "Permanent", "GuardByAccountSyncEnable");
                if (accountSyncEnabled) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        AccountSyncHelper.requestSync();
                    }
                }
                AnalyticsLogger.logEvent("OptimizerPermanentServiceCreate", true);
            }

            @Override
            public int n() {
                return 10012;
            }
        });
    }

    /**
     * Work-process setup: alarms, drink reminders, weight reminders, auto backup and presence
     * tracking are initialised here rather than in the main process. Purchase changes re-run the
     * splash and unlock placement evaluation.
     */
    private void initWorkProcess() {
        try {
            if (isHuawei() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                WebSettings.getDefaultUserAgent(AppSettings.this);
            }
        } catch (Exception ignored) {
        }
        AdManager.getInstance().init(AppSettings.this);
        IapManager.getInstance().initialize();
        IapManager.getInstance().registerObserver(new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                AdManager.getInstance().activateSplashAndUnlockPlacements();
            }
        });

        AlarmScheduler.getInstance().init("work_process_work_thread");
        RemindRecordStore.getInstance().init("work_process_work_thread");
        ReminderManager.getInstance().attach(new WaterRemindStrategy());

        WeightRecordRepository.getInstance().initThread("work_process_work_thread");
        WeightRemindScheduler.getInstance().observeSettings();

        // If auto backup is already on, observing starts now. Otherwise a preference observer
        // watches the backup key and starts observing once the setting turns on.
        if (AutoBackupManager.isAutoBackupEnabled()) {
            AutoBackupManager.getInstance().startObserving("work_process_work_thread");
        } else {
            PrefStore.registerObserver(AppContext.getAppContext(), new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    if (AutoBackupManager.isAutoBackupEnabled()) {
                        AutoBackupManager.getInstance().startObserving("work_process_work_thread");
                    }
                }
            }, "health_backup", "MMKV_KEY_AUTO_BACKUP_ENABLED");
        }
        // Forwards user-present and user-absent events to ReminderManager.
        UserPresentMonitor.getInstance().addListener(new UserPresentMonitor.UserPresentListener() {
            @Override
            public void onUserPresent() {
                ReminderManager.getInstance().onUserPresent();
            }

            @Override
            public void onUserAbsent() {
                ReminderManager.getInstance().onUserAbsent();
            }
        });
        IntentFilter filter = new IntentFilter("net.appcloudbox.autopilot.SESSION_END");
        registerReceiver(sessionReceiver, filter);
    }

    private static boolean isHuawei() {
        // Upper-casing both fields makes the match case-insensitive, and checking either BRAND or
        // MODEL matches when only one of them carries the string.
        return Build.BRAND.toUpperCase().contains("HUAWEI") || Build.MODEL.toUpperCase().contains("HUAWEI");
    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so the preference migration below finishes
        // before onCreate's setup reads any settings.
        super.attachBaseContext(base);

        // On the first launch since install the upgrade is marked done and the fl oz adjustment
        // flag cleared, without clearing old prefs or adjusting the cup.
        if (InterstitialGate.isFirstLaunch()) {
            PrefStore upgradeFromSharedPrefMMKV = PrefStore.openPrefsFile(base,
                    "MMKV_FILE_UPGRADE_FROM_SHARED_PREF");
            upgradeFromSharedPrefMMKV.putBoolean(
                    "MMKV_KEY_NEED_UPGRADE_FROME_SHARED_PREF", false);
            DrinkSettings.clearFlOzCupAdjustment();
        } else {
            // 把那些SharedPreferences 转为MMKV存储。
            PrefStore upgradeFromSharedPrefMMKV = PrefStore.openPrefsFile(base,
                    "MMKV_FILE_UPGRADE_FROM_SHARED_PREF");
            // The flag defaults to true, so an existing install that never wrote it is treated as
            // needing the clear. It is set false right after, so the listed files are cleared only
            // once.
            boolean needUpgradeFromShare = upgradeFromSharedPrefMMKV.getBoolean(
                    "MMKV_KEY_NEED_UPGRADE_FROME_SHARED_PREF", true);
            if (needUpgradeFromShare) {
                PrefStore.clearPrefs(base, "health_alarm_data", "health_alarm_sound",
                        "health_coin", "health_drink_record",
                        "health_drink_remind", "health_full_screen_remind",
                        "health_game_recommend", "health_guide", "health_main",
                        "health_setting", "optimizer_external_base_activity",
                        "optimizer_gdpr", "optimizer_iap", "optimizer_setting_language",
                        "optimizer_upgrade_alert");
                upgradeFromSharedPrefMMKV.putBoolean(
                        "MMKV_KEY_NEED_UPGRADE_FROME_SHARED_PREF", false);
            }

            // The fl oz cup adjustment runs at most once, because its flag is cleared right after.
            if (DrinkSettings.needsFlOzCupAdjustment()) {
                DrinkSettings.adjustDefaultCupVolume();
                DrinkSettings.clearFlOzCupAdjustment();
            }
        }
        // Unit migration runs on every start, first launch or not, and Bootstrap.init comes after
        // all the migration steps.
        DrinkSettings.migrateUnitSettings();

        Bootstrap.init(this);
    }

    /** The locale kept in OptimizerApplication's field, which the older screens read. */
    public Locale getLocale() {
        return locale;
    }

    @Override
    protected Config createConfig() {
        // All processes get options 1 to 4 off. The main process also turns option 5 off; ":work"
        // turns 5 on and 6 and 9 off; ":assistant" turns off 5 through 11. Any other process keeps
        // the builder defaults from option 5 onward.
        Config.Builder builder = new Config.Builder();        
        builder.setOption1(false)
                .setOption2(false)
                .setOption3(false)
                .setOption4(false);

        if (getProcessName().equalsIgnoreCase(getPackageName())) {
            builder.setOption5(false);
        } else if (getProcessName().equals(getPackageName() + ":work")) {
            builder.setOption6(false)
                    .setOption5(true)
                    .setOption9(false);
        } else if (getProcessName().equals(getPackageName() + ":assistant")) {
            builder.setOption7(false)
                    .setOption8(false)
                    .setOption5(false)
                    .setOption11(false)
                    .setOption6(false)
                    .setOption9(false)
                    .setOption10(false);
        }
        return builder.build();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the locale on a system configuration change, keeping the stored field in step
        // with the language setting.
        locale = LanguageUtils.applyLocale();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        CrashGuard.guardMainThread();
        instance = this;

        // RemoteConfig2.init comes before every later use of RemoteConfig2, including setFeature
        // below and the ad checks reached through the process init methods.
        RemoteConfig2.init(this);
        locale = LanguageUtils.applyLocale();
        // A change to the language preference re-applies the locale at once, without waiting for a
        // configuration change.
        PrefStore.registerObserver(this, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                locale = LanguageUtils.applyLocale();
            }
        }, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");

        if (InterstitialGate.isFirstLaunch()) {
            RemoteConfig2.setFeature("have_unmonitorapp_feature", BatteryOptimizationUtils.hasSamsungOptimizationActivity());
        }

        // Processes other than the main and ":work" ones skip process init, but they still start
        // the permanent service and wait for consent below.
        if (getProcessName().equalsIgnoreCase(getPackageName())) {
            initMainProcess();
        } else if (getProcessName().equals(getPackageName() + ":work")) {
            initWorkProcess();
        }

        startPermanentService();

        // Guard setup, analytics logging and ad enabling all wait for consent. If the guard start
        // fails, the failure is ignored and AnalyticsLogger.enableLogging is never called.
        GdprHelper.ensureConsent(new GdprHelper.GdprAcceptListener() {
            @Override
            public void onAccepted() {
                GuardConfig.start(new GuardConfig.Builder(AppSettings.this)
                        .addModule(new GuardModule())
                        .setPolicy(GuardFactory.createPolicy(2))
                        .setCallback(new GuardCallback<GuardConfig>() {
                            @Override
                            public void onSuccess(GuardConfig config) {
                                CrashGuard.installWorkerGuard(config);
                                AnalyticsLogger.enableLogging();
                            }

                            @Override
                            public void onFailure(Exception e) {
                            }
                        }).build());
                PermanentServiceHelper.refresh();
                // After consent, the main process enables ads in IapManager before refreshing the
                // interstitial, and the work process runs the splash and unlock evaluation.
                if (getProcessName().equalsIgnoreCase(getPackageName())) {
                    IapManager.getInstance().setAdsEnabled(true);
                    AdManager.getInstance().refreshInterstitialAds();
                } else if (getProcessName().equals(getPackageName() + ":work")) {
                    AdManager.getInstance().showSplashAds();
                }
            }
        });
    }

    @Override
    public String getConfigFileName() {
        return "config-r.ya";
    }
}
