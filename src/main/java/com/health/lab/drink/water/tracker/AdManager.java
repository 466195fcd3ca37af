/*
 * Decides which ad placements load or get cancelled, from IapManager's purchase state and
 * remote-config flags that count as true when unset. showInterstitial drives the "Interstitial"
 * placement. activateSplashAndUnlockPlacements drives "SplashInter" directly and the two reminder
 * placements through one ExpressAdActivator batch that is committed at the end. init must run
 * before either, because it prepares AdSdkHelper. AdPlacements is a static lookup of placement
 * names by screen position.
 */
package com.health.lab.drink.water.tracker;

import android.app.Application;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    private AdManager() {
    }

    /**
     * The JVM initialises this holder on the first getInstance call, so the single instance is
     * created lazily and thread-safely without locking.
     */
    private static class InstanceHolder {
        private static final AdManager instance = new AdManager();
    }

    public static AdManager getInstance() {
        return InstanceHolder.instance;
    }

    public void showSplashAds() {
        activateSplashAndUnlockPlacements();
    }

    public void init(Application application) {
        AdSdkHelper.getInstance().init(application);
        // Below API 21 the SDK is initialised but setEnabled is never called, so it keeps whatever
        // default AdSdkHelper has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AdSdkHelper.getInstance().setEnabled(true);
        }
    }

    public void showInterstitial() {
        // A purchase or a false all_ads_enabled flag leads to cancel instead of load; with no
        // purchase and the flag unset, the placement loads.
        if (IapManager.getInstance().isPurchased() || !RemoteConfig2.getBoolean("topic-771e0ddid", "all_ads_enabled", true)) {
            AdLoader2.getInstance().cancel("Interstitial");
            return;
        }
        AdLoader2.getInstance().load("Interstitial");
    }

    public void refreshInterstitialAds() {
        showInterstitial();
    }

    public void activateSplashAndUnlockPlacements() {
        boolean purchased = IapManager.getInstance().isPurchased();
        if (!purchased && RemoteConfig2.getBoolean("topic-771e0ddid" ,"all_ads_enabled", true)) {
            AdLoader2.getInstance().load("SplashInter");
        } else {
            AdLoader2.getInstance().cancel("SplashInter");
        }

        // Each reminder placement is marked active or inactive in this one batch, and nothing
        // reaches the preloader until commit below, so commit must stay the last step.
        ExpressAdActivator activator = new ExpressAdActivator();
        // The unlock placement needs no purchase and all four flags true; any single false flag
        // deactivates it.
        if (!purchased && RemoteConfig.getBoolean(true, "Application", "Modules", "UnlockAlert", "UnlockAlertAds")
                && RemoteConfig2.getBoolean("topic-771e0ddid","unlockalert_enabled", true)
                && RemoteConfig2.getBoolean("topic-771e0ddid","unlockalert_ad_enabled", true)
                && RemoteConfig2.getBoolean("topic-771e0ddid", "all_ads_enabled", true)) {
            activator.activate("WaterRemindUnlock");
        } else {
            activator.deactivate("WaterRemindUnlock");
        }

        // The half-screen placement follows the same rule with three flags; it does not depend on
        // the two unlockalert flags.
        if (!purchased && RemoteConfig.getBoolean(true, "Application", "Modules", "HalfScreenPush", "AdsEnable")
                && RemoteConfig2.getBoolean("topic-771e0ddid", "halfscreenalert_enabled", true)
                && RemoteConfig2.getBoolean("topic-771e0ddid", "all_ads_enabled", true)) {
            activator.activate("WaterRemindHalfScreen");
        } else {
            activator.deactivate("WaterRemindHalfScreen");
        }
        activator.commit();
    }

    public static final class AdPlacements {
        /**
         * Holds only "SplashInter". The getter hands out this same mutable list, so a caller that
         * changes it changes it for every later caller, AdUtils.isPlacementAllowed included.
         */
        private static final List<String> defaultPlacements = new ArrayList<String>() {
            {
                add("SplashInter");
            }
        };

        public static List<String> getDefaultPlacements() {
            return defaultPlacements;
        }

        /**
         * "Splash" and "BackToLauncher" share a case, and "DonePage" yields the same two names.
         * Any other position logs an error and returns an empty list; a null position throws
         * NullPointerException from the string switch.
         */
        public static List<String> getPlacementsFor(String position) {
            List<String> placements = new ArrayList<>();
            switch (position) {
                case "Splash":
                case "BackToLauncher":
                    placements.add("Interstitial");
                    placements.add("SplashInter");
                    break;
                case "DonePage":
                    placements.add("Interstitial");
                    placements.add("SplashInter");
                    break;
                default:
                    Logger.error("error");
                    break;
            }
            return placements;
        }
    }
}
