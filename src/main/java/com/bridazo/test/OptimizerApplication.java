/*
 * Application subclass that runs per-process startup. onCreate installs the crash guard and
 * publishes the singleton. It then initializes Autopilot once per process: it sets the config file
 * and process name, makes the initialize call, registers lifecycle callbacks, posts an optional
 * device-id notification and registers a config-fetch receiver. Next comes process-specific setup:
 * the main process starts its work thread and workers, while the ":work" process also watches
 * reminder keys in "health_setting". Finally it sets static flags on com.ihs.device.permanent.d
 * and registers a GdprManager callback. That callback checks required resources, then activates ad
 * placements in the main process or starts workers in the work process.
 */
package com.bridazo.test;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.ihs.commons.e.e;
import com.ihs.commons.e.i;
import com.ihs.device.permanent.PermanentService;
import com.bridazo.test.ads.card.AdLoaderFactory;
import com.bridazo.test.ads.card.CardConfig;
import com.bridazo.test.ads.placement.AdPlacementActivator;
import com.bridazo.test.module.gdpr.GdprManager;
import com.health.lab.drink.water.tracker.DrinkDataRepository;
import com.bridazo.test.module.water.remind.RemindLaterListener;
import com.bridazo.test.module.water.remind.ReminderIntervalListener;
import com.bridazo.test.module.water.remind.ReminderModeListener;
import com.bridazo.test.module.water.remind.SleepTimeListener;
import com.bridazo.test.module.water.remind.WakeUpTimeListener;
import com.bridazo.test.setup.WorkerSetup;
import com.health.lab.drink.water.tracker.CrashGuard;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.appcloudbox.autopilot.core.AutopilotAssistService;
import net.appcloudbox.autopilot.d.d;
import net.appcloudbox.autopilot.d.f;
import net.appcloudbox.autopilot.session.SessionProvider;

public class OptimizerApplication extends com.ihs.app.framework.a_2 {
    /**
     * The Application lives as long as its process, so holding it in a static field is suppressed
     * as a lint warning.
     */
    @SuppressLint("StaticFieldLeak")
    private static OptimizerApplication sInstance;

    /**
     * Null until onCreate assigns it. That happens after CrashGuard.guardMainThread(), so code
     * reached from that call sees null.
     */
    public static OptimizerApplication getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    protected final String f() {
        return "config-r.ya";
    }

    /**
     * The app's locale. AppSettings, the registered Application, keeps it up to date on
     * configuration changes and in-app language changes.
     */
    public Locale locale;

    @Override
    public void onCreate() {
        super.onCreate();
        CrashGuard.guardMainThread();
        sInstance = this;
        net.appcloudbox.common.HSFrameworkAdapter.a_2.a(this);
        // Read before Autopilot setup so the same name can be stored in core.f.b further down.
        String processName = com.ihs.app.framework.a_2.d_3;
        if (net.appcloudbox.autopilot.d.c.a(getApplicationContext())) {
            net.appcloudbox.autopilot.d.b_2.a();
            net.appcloudbox.autopilot.d.b_2.a(getApplicationContext());
        }
        f.b(new StringBuilder("AutoPilot initialize\uff0cconfigFileName=").append("autopilot.json").toString());
        // A non-null stored context marks Autopilot as initialized in this process. The context is
        // assigned first, so a later onCreate path skips the whole block.
        if (net.appcloudbox.autopilot.b_2.a != null) {
            f.b("AutoPilot has inited.");
        } else {
            net.appcloudbox.autopilot.b_2.a = getApplicationContext();
            if (TextUtils.isEmpty("autopilot.json")) {
                AutopilotAssistService.b(net.appcloudbox.autopilot.b_2.a);
            } else {
                net.appcloudbox.autopilot.core.f.a = "autopilot.json";
                net.appcloudbox.autopilot.core.f.b = processName;
                net.appcloudbox.autopilot.c_2.a = net.appcloudbox.autopilot.b_2.a;
                Context autopilotContext = net.appcloudbox.autopilot.b_2.a;
                d.a(autopilotContext, SessionProvider.a(autopilotContext), "METHOD_INITIALIZE", null);
                registerActivityLifecycleCallbacks(new net.appcloudbox.autopilot.b_2$1());
                // posts a notification that shows the Autopilot device id
                showDeviceId: {
                    // Notification.Builder.build() needs API 16, which is why the SDK check guards
                    // the whole notification step.
                    if (net.appcloudbox.autopilot.d.c.a(net.appcloudbox.autopilot.b_2.a) && Build.VERSION.SDK_INT >= 16) {
                        PackageManager packageManager = net.appcloudbox.autopilot.b_2.a.getPackageManager();
                        String deviceId = net.appcloudbox.autopilot.preference.b_2.n(net.appcloudbox.autopilot.b_2.a);
                        Notification.Builder builder = new Notification.Builder(net.appcloudbox.autopilot.b_2.a);
                        ApplicationInfo applicationInfo;
                        // If the package's own info cannot be found, break showDeviceId skips only
                        // the notification. The receiver setup below still runs.
                        try {
                            applicationInfo = packageManager.getApplicationInfo(net.appcloudbox.autopilot.b_2.a.getPackageName(),
                                    0);
                        } catch (PackageManager.NameNotFoundException ex) {
                            break showDeviceId;
                        }
                        // setAutoCancel(false) keeps a tap from dismissing the notification.
                        // Posting again with the fixed id 13274989 replaces the existing
                        // notification rather than adding a second one.
                        Notification notification = builder.setContentTitle("Autopilot device-id:").setContentText(deviceId)
                                .setSmallIcon(applicationInfo.icon).setAutoCancel(false)
                                .setWhen(System.currentTimeMillis()).build();
                        ((NotificationManager) net.appcloudbox.autopilot.b_2.a.getSystemService("notification"))
                                .notify(13274989, notification);
                    }
                }
                net.appcloudbox.autopilot.rtot.a_2 rtotManager = net.appcloudbox.autopilot.rtot.a_2.a();
                Context rtotContext = net.appcloudbox.autopilot.b_2.a;
                // The static context doubles as a registered flag, so the receiver is registered
                // at most once. The third registerReceiver argument is a broadcast permission, so
                // only senders holding the permission returned by c.b reach it.
                if (net.appcloudbox.autopilot.d.c.d(rtotContext) && net.appcloudbox.autopilot.rtot.a_2.a == null) {
                    net.appcloudbox.autopilot.rtot.a_2.a = rtotContext;
                    net.appcloudbox.autopilot.rtot.a_2$1 configFetchReceiver = new net.appcloudbox.autopilot.rtot.a_2$1(rtotManager);
                    IntentFilter configFetchFilter = new IntentFilter();
                    configFetchFilter.addAction("net.appcloudbox.autopilot.CONFIG_FETCH_FINISHED");
                    net.appcloudbox.autopilot.rtot.a_2.a.registerReceiver(configFetchReceiver, configFetchFilter,
                            net.appcloudbox.autopilot.d.c.b(net.appcloudbox.autopilot.rtot.a_2.a), null);
                }
            }
        }

        // Branches on the name d() returns: equal to the package name, or the package name plus
        // ":work". Any other process skips both setups.
        if (d().equalsIgnoreCase(getPackageName())) {
            if (com.ihs.app.c.c.d()) {
                i.a(this, "health_main").b("PREF_KEY_PUNCH_IN_COUNT_SINCE_UPGRADE", 0);
            }
            // Each process starts its own work thread under a distinct name, so the two threads
            // can be told apart.
            DrinkDataRepository.getInstance().startWorkThread("main_process_work_thread");
            WorkerSetup.Tasks.prepare();
            WorkerSetup.init(this);
            // The user-level result is logged by AppSettings's own receiver for the same broadcast.
        } else if (com.ihs.app.framework.a_2.d().equals(getPackageName() + ":work")) {
            DrinkDataRepository.getInstance().startWorkThread("work_process_work_thread");

            // The reminder engine is ReminderManager: AppSettings attaches its strategy, which
            // schedules the reminder and sets the forced-stop flag. There is one listener per key
            // in "health_setting"; each reschedules that reminder.
            i.a(new ReminderModeListener(),
                    "health_setting", "PREF_REMINDER_MODE");
            // Each listener is tied to one key in "health_setting", so a change to one setting
            // reaches only its own listener.
            i.a(new ReminderIntervalListener(), "health_setting", "PREF_REMINDER_INTERVAL");
            i.a(new WakeUpTimeListener(), "health_setting", "PREF_USER_WAKE_UP_TIME");
            i.a(new SleepTimeListener(), "health_setting", "PREF_USER_SLEEP_TIME");
            i.a(new RemindLaterListener(), "health_setting", "PREF_REMIND_ME_LATER_IS_OPENED");
            WorkerSetup.Tasks.prepare();
            WorkerSetup.init(this);
            // The work process's ad placements are switched on after the first session end by
            // AppSettings's session receiver.
        }
        // false and true are passed with the two paths. The results go into d.d and d.g below,
        // which onInit reads.
        boolean autoActive = com.ihs.commons.config.a_2.a(false, new String[]{"Application", "Modules", "AutoActive"});
        boolean opaProtector = com.ihs.commons.config.a_2.a(true, new String[]{"Application", "Modules", "OnePixelActivityProtector"});
        PermanentService.a_2 sPermanentCallback = new PermanentService.a_2() {};
        // These static assignments come before GdprManager.init, so the callback's d.d check sees
        // the value taken from autoActive.
        com.ihs.device.permanent.d.b = true;
        com.ihs.device.permanent.d.c_3 = true;
        com.ihs.device.permanent.d.d = autoActive;
        com.ihs.device.permanent.d.e_3 = true;
        com.ihs.device.permanent.d.f_3 = true;
        com.ihs.device.permanent.d.g = opaProtector;
        com.ihs.device.permanent.d.h = false;
        com.ihs.device.permanent.d.i = false;
        com.ihs.device.permanent.d.j = "";
        com.ihs.device.permanent.d.a = sPermanentCallback;
        // The resource checks and all ad or worker startup happen only inside this callback. They
        // run after the flags above are set.
        GdprManager.init(new GdprManager.InitCallback() {
            @Override
            public void onInit() {
                // Crash reporting is started by AppSettings once consent is given.

                if (e.b()) {
                    String appName = com.ihs.app.framework.a_2.a().getString(com.ihs.device.permanent.e.b_2.app_name);
                    if (TextUtils.equals(appName, "1234567890")) {
                        throw new AssertionError("PermanentService need app_name in string.xml");
                    }
                    // The account-type and launcher-icon checks run only when autoActive was true.
                    if (com.ihs.device.permanent.d.d) {
                        String accountType = com.ihs.app.framework.a_2.a().getString(com.ihs.device.permanent.e.b_2.sync_account_type);
                        if (TextUtils.equals(appName, "1234567890") || !accountType.contains(com.ihs.app.framework.a_2.a().getPackageName())) {
                            throw new AssertionError("PermanentService need sync_account_type in string.xml, sync_account_type must contains '" + com.ihs.app.framework.a_2.a().getPackageName() + "'");
                        }

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inJustDecodeBounds makes decodeResource fill in only outWidth and
                        // outHeight, with no bitmap allocated. A height or width of exactly 1
                        // fails the check.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeResource(com.ihs.app.framework.a_2.a().getResources(), com.ihs.device.permanent.e.a_2.ic_launcher, options);
                        new StringBuilder("options.outHeight:").append(options.outHeight).append(" options.outWidth :").append(options.outWidth);
                        if (options.outHeight == 1 || options.outWidth == 1) {
                            throw new AssertionError("PermanentService need ic_launcher.png in mipmap");
                        }
                    }
                }
                // The keep-alive service is started by AppSettings (PermanentServiceHelper.refresh()).

                if (com.ihs.app.framework.a_2.d().equalsIgnoreCase(getPackageName())) {
                    WorkerSetup.Tasks.prepare();
                    net.appcloudbox.ads.interstitialad.b_2 interstitialAdManager = net.appcloudbox.ads.interstitialad.b_2.a();
                    String[] placements = {"Interstitial"};
                    net.appcloudbox.ads.common.i.e.c("AcbAdsInit", "AcbInterstitialAdManager  activePlacementInProcess");
                    net.appcloudbox.ads.interstitialad.b_2.a().b();
                    interstitialAdManager.c.a(placements);
                    net.appcloudbox.ads.base.c.a_2.a("CONFIG_PLACEMENTS", (Object) placements);
                    net.appcloudbox.ads.common.i.e.c("AcbAdsInit",
                            "AcbInterstitialAdManager  activePlacementInProcess end");

                    AdPlacementActivator placementActivator = new AdPlacementActivator();
                    // DonePageExpress is added only when the congrats_alert_enable_card_ads value
                    // is true. false is passed as the last argument.
                    if (net.appcloudbox.autopilot.b_2.a("topic-1522722879421-127", "congrats_alert_enable_card_ads",
                            false)) {
                        placementActivator.add("DonePageExpress");
                    }
                    // The double is truncated by the int cast. 2.0 and 2.9 both become 2 and add
                    // WaterRemind, while the 3.0 passed in becomes 3 and does not.
                    if ((int) net.appcloudbox.autopilot.b_2.a("topic-1521428880094-63", "remind_type", 3.0) == 2) {
                        placementActivator.add("WaterRemind");
                    }
                    // DrinkHistory is always added. activate() runs once, after all placements are
                    // in.
                    placementActivator.add("DrinkHistory");
                    placementActivator.activate();

                    // WaterRemindCard is added to showCards and removed from hideCards, so it
                    // cannot sit in both lists when applyCards runs.
                    CardConfig cardConfig = new CardConfig();
                    List<String> cards = Arrays.asList(new String[]{"WaterRemindCard"});
                    cardConfig.showCards.addAll(cards);
                    cardConfig.hideCards.removeAll(cards);
                    AdLoaderFactory.applyCards(cardConfig.showCards, cardConfig.hideCards);
                } else if (com.ihs.app.framework.a_2.d().equals(getPackageName() + ":work")) {
                    WorkerSetup.Tasks.prepare();
                    WorkerSetup.start();
                }
            }
        });
    }
}
