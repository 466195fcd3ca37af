/*
 * Keeps one app-wide answer to whether any remove-ads product is owned, stored as a boolean in the
 * "optimizer_iap" preference store, and reports changes to ContentObserver registrants and
 * PurchaseListener objects. purchaseRemoveAdsProduct runs a BillingClient flow. Its callbacks save
 * a purchase record, write the flag and the product ID, log analytics and post listener callbacks
 * to the main thread. queryOwnedProducts reconciles the flag with the billing verify states.
 * initialize registers a broadcast receiver that re-runs the purchase flow for each product whose
 * state is SHOULD_VERIFY. Many public query methods are aliases that return one of three
 * underlying answers.
 */
package com.health.lab.drink.water.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class IapManager {

    /**
     * These are static finals, so each ID is read from remote config once, when the class
     * initializes, and stays fixed for the process even if the config changes later.
     */
    public static final String LIFETIME = RemoteConfig.getString("Application", "ProductID", "LifetimeSubscription");
    public static final String ANNUAL = RemoteConfig.getString("Application", "ProductID", "AnnualSubscription");
    public static final String QUARTERLY = RemoteConfig.getString("Application", "ProductID", "QuarterlySubscription");
    public static final String MONTHLY = RemoteConfig.getString("Application", "ProductID", "MonthlySubscription");
    public static final String MONTHLY_FREE = RemoteConfig.getString("Application", "ProductID", "MonthlySubscriptionFree");
    public static final String DISCOUNT_50_ANNUAL = RemoteConfig.getString("Application", "ProductID", "50%DiscountedAnnual");
    public static final String DISCOUNT_60_ANNUAL = RemoteConfig.getString("Application", "ProductID", "60%DiscountedAnnual");
    public static final String DISCOUNT_80_QUARTERLY = RemoteConfig.getString("Application", "ProductID", "80%DiscountedQuarterly");

    /**
     * Scanned by the inventory receiver in initialize; this order decides the order in which
     * re-verification flows start.
     */
    private static final String[] PRODUCT_IDS = {
            LIFETIME, ANNUAL, QUARTERLY, MONTHLY, MONTHLY_FREE, DISCOUNT_50_ANNUAL, DISCOUNT_60_ANNUAL, DISCOUNT_80_QUARTERLY
    };

    /**
     * A copy-on-write list lets the posted loops iterate while listeners are added or removed,
     * without ConcurrentModificationException.
     */
    private List<PurchaseListener> listeners;
    private Handler mainHandler;

    /**
     * Private constructor: the single instance comes from InstanceHolder and is created on the
     * first getInstance call, under the JVM's class-initialization locking.
     */
    private IapManager() {
        listeners = new CopyOnWriteArrayList();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static IapManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Passes productID in two argument positions, plus product info and promotion info built by
     * IapUtils; the promotion id is an empty string.
     */
    private void savePurchaseRecord(String productID) {
        PurchaseRecord record = new PurchaseRecord(productID, "PURCHASE", productID, IapUtils.getProductInfo(productID), "", IapUtils.getPromotionInfo(""));
        BillingClient.savePurchase(record, null);
    }

    /**
     * Defaults to false; only onVerifySucceeded and queryOwnedProducts set it to true.
     */
    public boolean hasPurchasedRemoveAds() {
        return PrefStore.get(AppContext.get(), "optimizer_iap").getBoolean("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT", false);
    }

    /** The other screens' names for hasPurchasedRemoveAds(). */
    public boolean isPurchased() {
        return hasPurchasedRemoveAds();
    }

    public boolean isAdFree() {
        return hasPurchasedRemoveAds();
    }

    public boolean isAdRemoved() {
        return hasPurchasedRemoveAds();
    }

    public boolean isAdsRemoved() {
        return hasPurchasedRemoveAds();
    }

    public boolean isRemoveAdsPurchased() {
        return hasPurchasedRemoveAds();
    }

    /**
     * The remove-ads screens require this and isBillingSupported to both be true before they start
     * a purchase.
     */
    public boolean isBillingAvailable() {
        return BillingClient.isAvailable();
    }

    /** The settings screens' names for isBillingAvailable(). */
    public boolean isProductLoaded() {
        return isBillingAvailable();
    }

    public boolean isRemoveAdEnabled() {
        return isBillingAvailable();
    }

    /**
     * The observer fires on notifyChange for this key. Every write of the flag in this class is
     * followed by notifyChange, and only when the value actually changes.
     */
    public void registerObserver(ContentObserver observer) {
        PrefStore.registerObserver(AppContext.get(), observer, "optimizer_iap", "PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT");
    }

    /**
     * Builds a new non-consumable BillingClient on every call. initialize also uses this entry
     * point to re-verify owned products, so these callbacks run both for fresh purchases and for
     * re-verification.
     */
    public void purchaseRemoveAdsProduct(final String productId) {
        Logger.d("IAPManager", "purchaseRemoveAdsProduct: " + productId);
        BillingClient client = new BillingClient(productId, BillingClient.ProductType.NON_CONSUMABLE, IapUtils.getUserInfo(), new BillingClient.Callback() {

            @Override
            public void onPurchaseSucceeded() {
                Logger.d("IAPManager", "onPurchaseSucceeded  productID = " + productId);
                // The record is saved on purchase success, before verification; the remove-ads
                // flag changes only in onVerifySucceeded.
                savePurchaseRecord(productId);
                // Posting through mainHandler makes every listener callback run on the main
                // thread, whatever thread the billing callback arrives on.
                IapManager.this.mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        for (PurchaseListener listener : listeners) {
                            listener.onPurchaseSucceeded(productId);
                        }
                    }
                });
            }

            @Override
            public void onPurchaseFailed(PurchaseError error) {
                final String string = error.getMessage();
                Logger.e("IAPManager", "onPurchaseFailed  string = " + string);
                IapManager.this.mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        for (PurchaseListener listener : listeners) {
                            // The error code is always 0; only the message carries the reason.
                            listener.onPurchaseFailed(productId, 0, string);
                        }
                    }
                });
                // Analytics cover just five products, so a failure of one of the discounted IDs
                // logs nothing. Separate ifs are used rather than else-if, so if the config gives
                // two constants the same ID, the event is logged once for each matching constant.
                if (productId.equals(IapManager.LIFETIME)) {
                    AnalyticsLogger.logEvent("RemoveAds_Purchase_Failed", "PurchaseType", "Lifetime", "Reason", string);
                }
                if (productId.equals(IapManager.ANNUAL)) {
                    AnalyticsLogger.logEvent("RemoveAds_Purchase_Failed", "PurchaseType", "Annual", "Reason", string);
                }
                if (productId.equals(IapManager.QUARTERLY)) {
                    AnalyticsLogger.logEvent("RemoveAds_Purchase_Failed", "PurchaseType", "Quarterly", "Reason", string);
                }
                if (productId.equals(IapManager.MONTHLY)) {
                    AnalyticsLogger.logEvent("RemoveAds_Purchase_Failed", "PurchaseType", "Monthly", "Reason", string);
                }
                if (productId.equals(IapManager.MONTHLY_FREE)) {
                    AnalyticsLogger.logEvent("RemoveAds_Purchase_Failed", "PurchaseType", "MonthlyFree", "Reason", string);
                }
            }

            @Override
            public void onVerifySucceeded() {
                Logger.d("IAPManager", "onVerifySucceeded  productID = " + productId);
                // The flag is written and observers notified only on a false-to-true change, which
                // avoids extra observer wake-ups when re-verifying.
                PrefStore prefStore = PrefStore.get(AppContext.get(), "optimizer_iap");
                if (!prefStore.getBoolean("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT", false)) {
                    prefStore.putBoolean("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT", true);
                    prefStore.notifyChange("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT");
                }
                // Always overwrites the stored product ID; queryOwnedProducts later uses this ID
                // for its renewal check.
                prefStore.putString("PREF_KEY_HAVE_PURCHASED_PRODUCT_ID", productId);
                IapManager.this.mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        for (PurchaseListener listener : listeners) {
                            // Verification data is not forwarded; listeners always receive null.
                            listener.onVerifySucceeded(productId, null);
                        }
                    }
                });
                if (productId.equals(IapManager.LIFETIME)) {
                    AnalyticsLogger.logEvent("RemoveAds_Purchase_Success", "PurchaseType", "Lifetime");
                }
                if (productId.equals(IapManager.ANNUAL)) {
                    AnalyticsLogger.logEvent("RemoveAds_Purchase_Success", "PurchaseType", "Annual");
                }
                if (productId.equals(IapManager.QUARTERLY)) {
                    AnalyticsLogger.logEvent("RemoveAds_Purchase_Success", "PurchaseType", "Quarterly");
                }
                if (productId.equals(IapManager.MONTHLY)) {
                    AnalyticsLogger.logEvent("RemoveAds_Purchase_Success", "PurchaseType", "Monthly");
                }
                if (productId.equals(IapManager.MONTHLY_FREE)) {
                    AnalyticsLogger.logEvent("RemoveAds_Purchase_Success", "PurchaseType", "MonthlyFree");
                }
            }

            @Override
            public void onUserCancel() {
                // A cancel only logs: listeners are not told and the flag stays as it was.
                Logger.e("IAPManager", "onUserCancel");
            }

            @Override
            public void onVerifyFailed(PurchaseError error) {
                final String string = error.getMessage();
                Logger.e("IAPManager", "onVerifyFailed  string = " + string);
                PrefStore prefStore = PrefStore.get(AppContext.get(), "optimizer_iap");
                // Clears the flag whichever product failed; the next queryOwnedProducts sets it
                // again if any product still reads VERIFIED. The stored product ID is left in
                // place.
                if (prefStore.getBoolean("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT", false)) {
                    prefStore.putBoolean("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT", false);
                    prefStore.notifyChange("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT");
                }
                IapManager.this.mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        for (PurchaseListener listener : listeners) {
                        	listener.onVerifyFailed(productId, 0, string);
                        }
                    }
                });
                if (productId.equals(IapManager.LIFETIME)) {
                    AnalyticsLogger.logEvent("RemoveAds_Purchase_Failed", "PurchaseType", "Lifetime", "Reason", string);
                }
                if (productId.equals(IapManager.ANNUAL)) {
                    AnalyticsLogger.logEvent("RemoveAds_Purchase_Failed", "PurchaseType", "Annual", "Reason", string);
                }
                if (productId.equals(IapManager.QUARTERLY)) {
                    AnalyticsLogger.logEvent("RemoveAds_Purchase_Failed", "PurchaseType", "Quarterly", "Reason", string);
                }
                if (productId.equals(IapManager.MONTHLY)) {
                    AnalyticsLogger.logEvent("RemoveAds_Purchase_Failed", "PurchaseType", "Monthly", "Reason", string);
                }
                if (productId.equals(IapManager.MONTHLY_FREE)) {
                    AnalyticsLogger.logEvent("RemoveAds_Purchase_Failed", "PurchaseType", "MonthlyFree", "Reason", string);
                }
            }
        });
        client.start();
    }

    public void setAdsEnabled(boolean enabled) {
        AdsStateManager.setAdsEnabled(enabled);
    }

    /**
     * Three outcomes: if any of the eight products is VERIFIED, the flag becomes true. If all
     * eight are NONE, a true flag becomes false. Otherwise the flag is left alone. For example,
     * ANNUAL in SHOULD_VERIFY with the rest NONE leaves the flag unchanged.
     */
    public void queryOwnedProducts() {
        Logger.d("IAPManager", "queryOwnedProducts");
        PrefStore prefStore = PrefStore.get(AppContext.get(), "optimizer_iap");
        if (BillingClient.VerifyState.VERIFIED == BillingClient.getVerifyState(ANNUAL)
                || BillingClient.VerifyState.VERIFIED == BillingClient.getVerifyState(QUARTERLY)
                || BillingClient.VerifyState.VERIFIED == BillingClient.getVerifyState(MONTHLY)
                || BillingClient.VerifyState.VERIFIED == BillingClient.getVerifyState(MONTHLY_FREE)
                || BillingClient.VerifyState.VERIFIED == BillingClient.getVerifyState(DISCOUNT_50_ANNUAL)
                || BillingClient.VerifyState.VERIFIED == BillingClient.getVerifyState(DISCOUNT_60_ANNUAL)
                || BillingClient.VerifyState.VERIFIED == BillingClient.getVerifyState(DISCOUNT_80_QUARTERLY)
                || BillingClient.VerifyState.VERIFIED == BillingClient.getVerifyState(LIFETIME)) {
            if (!prefStore.getBoolean("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT", false)) {
                prefStore.putBoolean("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT", true);
                prefStore.notifyChange("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT");
            }
        } else if (BillingClient.VerifyState.NONE == BillingClient.getVerifyState(ANNUAL)
                && BillingClient.VerifyState.NONE == BillingClient.getVerifyState(QUARTERLY)
                && BillingClient.VerifyState.NONE == BillingClient.getVerifyState(MONTHLY)
                && BillingClient.VerifyState.NONE == BillingClient.getVerifyState(MONTHLY_FREE)
                && BillingClient.VerifyState.NONE == BillingClient.getVerifyState(DISCOUNT_50_ANNUAL)
                && BillingClient.VerifyState.NONE == BillingClient.getVerifyState(DISCOUNT_60_ANNUAL)
                && BillingClient.VerifyState.NONE == BillingClient.getVerifyState(DISCOUNT_80_QUARTERLY)
                && BillingClient.VerifyState.NONE == BillingClient.getVerifyState(LIFETIME)
                && prefStore.getBoolean("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT", false)) {
            prefStore.putBoolean("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT", false);
            prefStore.notifyChange("PREF_KEY_HAVE_PURCHASED_REMOVE_ADS_PRODUCT");
        }
        // Posted whether or not the flag changed, and before the product-ID bookkeeping below.
        this.mainHandler.post(new Runnable() {

            @Override
            public void run() {
                for (PurchaseListener listener : listeners) {
                    listener.onQueryFinished();
                }
            }
        });
        // With no stored ID, the first VERIFIED product in the order LIFETIME, ANNUAL, QUARTERLY,
        // MONTHLY, MONTHLY_FREE is stored; the discounted IDs are not considered. For example, if
        // ANNUAL and MONTHLY are both verified, ANNUAL is stored.
        String string = PrefStore.get(AppContext.get(), "optimizer_iap").getString("PREF_KEY_HAVE_PURCHASED_PRODUCT_ID", "");
        if (string.length() <= 0) {
            if (BillingClient.VerifyState.VERIFIED == BillingClient.getVerifyState(LIFETIME)) {
                PrefStore.get(AppContext.get(), "optimizer_iap").putString("PREF_KEY_HAVE_PURCHASED_PRODUCT_ID", LIFETIME);
            } else if (BillingClient.VerifyState.VERIFIED == BillingClient.getVerifyState(ANNUAL)) {
                PrefStore.get(AppContext.get(), "optimizer_iap").putString("PREF_KEY_HAVE_PURCHASED_PRODUCT_ID", ANNUAL);
            } else if (BillingClient.VerifyState.VERIFIED == BillingClient.getVerifyState(QUARTERLY)) {
                PrefStore.get(AppContext.get(), "optimizer_iap").putString("PREF_KEY_HAVE_PURCHASED_PRODUCT_ID", QUARTERLY);
            } else if (BillingClient.VerifyState.VERIFIED == BillingClient.getVerifyState(MONTHLY)) {
                PrefStore.get(AppContext.get(), "optimizer_iap").putString("PREF_KEY_HAVE_PURCHASED_PRODUCT_ID", MONTHLY);
            } else if (BillingClient.VerifyState.VERIFIED == BillingClient.getVerifyState(MONTHLY_FREE)) {
                PrefStore.get(AppContext.get(), "optimizer_iap").putString("PREF_KEY_HAVE_PURCHASED_PRODUCT_ID", MONTHLY_FREE);
                // Only the MONTHLY_FREE branch marks the seven-day trial.
                setSevenDayFreeTrial(true);
            }
        } else if (string.equals(LIFETIME) && !(BillingClient.VerifyState.VERIFIED == BillingClient.getVerifyState(LIFETIME))) {
            AnalyticsLogger.logEvent("RemoveAds_Renew_Failed", "PurchaseType", "Lifetime");
        } else if (string.equals(ANNUAL) && !(BillingClient.VerifyState.VERIFIED == BillingClient.getVerifyState(ANNUAL))) {
            AnalyticsLogger.logEvent("RemoveAds_Renew_Failed", "PurchaseType", "Annual");
        } else if (string.equals(QUARTERLY) && !(BillingClient.VerifyState.VERIFIED == BillingClient.getVerifyState(QUARTERLY))) {
            AnalyticsLogger.logEvent("RemoveAds_Renew_Failed", "PurchaseType", "Quarterly");
        } else if (string.equals(MONTHLY) && !(BillingClient.VerifyState.VERIFIED == BillingClient.getVerifyState(MONTHLY))) {
            AnalyticsLogger.logEvent("RemoveAds_Renew_Failed", "PurchaseType", "Monthly");
        } else if (string.equals(MONTHLY_FREE) && !(BillingClient.VerifyState.VERIFIED == BillingClient.getVerifyState(MONTHLY_FREE))) {
            AnalyticsLogger.logEvent("RemoveAds_Renew_Failed", "PurchaseType", "MonthlyFree");
        }
    }

    /**
     * Each call registers a new AdsNotifier, a new user listener and a new receiver. The user
     * listener pushes the current user ID and user info into AdsStateManager whenever the app
     * context reports a change.
     */
    public void initialize() {
        AdsStateManager.register(AppContext.getApplication(), new AdsNotifier());
        AppContext.addListener(new AppContext.Listener() {

            @Override
            public void onChanged(String userId) {
                AdsStateManager.setUserId(userId);
                AdsStateManager.setUserInfo(IapUtils.getUserInfo());
            }
        });
        // When the inventory updates, a purchase flow starts for each product in SHOULD_VERIFY.
        // The flow's verify callbacks then update the flag.
        LocalBroadcastManager.getInstance(AppContext.get()).registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.d("IAPManager", "INVENTORY_DID_UPDATE_NOTIFICATION onReceive");
                for (String productId : PRODUCT_IDS) {
                    if (BillingClient.VerifyState.SHOULD_VERIFY == BillingClient.getVerifyState(productId)) {
                        Logger.d("Verify: " + productId);
                        IapManager.this.purchaseRemoveAdsProduct(productId);
                    }
                }
            }
        }, new IntentFilter("net.appcloudbox.service.iap.inventory_did_update"));
    }

    /**
     * The counterpart of registerObserver; the remove-ads screens call it from onDestroy.
     */
    public void unregisterObserver(ContentObserver observer) {
        PrefStore.unregisterObserver(AppContext.get(), observer);
    }

    public void setSevenDayFreeTrial(boolean isSevenDayFreeTrial) {
        // Written without notifyChange, so observers of the purchase key are not woken.
        PrefStore.get(AppContext.get(), "optimizer_iap").putBoolean("PREF_KEY_HAVE_SEVEN_DAY_FREE_TRIAL", isSevenDayFreeTrial);
    }

    public boolean isBillingSupported() {
        return BillingClient.isSupported();
    }

    /** The settings screens' names for isBillingSupported(). */
    public boolean isBillingReady() {
        return isBillingSupported();
    }

    public boolean isIapReady() {
        return isBillingSupported();
    }

    /**
     * Every callback arrives on the main thread through mainHandler. The int error is always 0,
     * and the JSONObject in onVerifySucceeded is always null.
     */
    public interface PurchaseListener {
        void onQueryFinished();

        void onPurchaseSucceeded(String productId);

        void onPurchaseFailed(String productId, int error, String message);

        void onVerifySucceeded(String productId, JSONObject data);

        void onVerifyFailed(String productId, int error, String message);
    }

    static class InstanceHolder {
        /**
         * The holder idiom defers creation until InstanceHolder is first touched, which happens
         * only in getInstance.
         */
        private static final IapManager INSTANCE = new IapManager();
    }
}
