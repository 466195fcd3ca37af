// Stand-in for the outside in-app billing service: no purchase can be made or verified here, so every product is unpaid and a purchase fails through its callback.
package com.health.lab.drink.water.tracker;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class BillingClient {
    /**
     * Products counted as bought and verified. Empty in the app; only test code in this package
     * fills it, to see the paid path.
     */
    static final Set<String> paidProducts = new HashSet<>();

    private final String productId;
    private final Callback callback;

    public BillingClient(String productId, ProductType productType, JSONObject userInfo, Callback callback) {
        this.productId = productId;
        this.callback = callback;
    }

    /**
     * Runs the purchase: a paid product reports success and verification at once; any other
     * product reports a failed purchase, since no payment can be taken.
     */
    public void start() {
        if (paidProducts.contains(productId)) {
            callback.onPurchaseSucceeded();
            callback.onVerifySucceeded();
        } else {
            callback.onPurchaseFailed(new PurchaseError("Billing service unavailable"));
        }
    }

    /** NONE for every product that is not paid. */
    public static VerifyState getVerifyState(String productId) {
        return paidProducts.contains(productId) ? VerifyState.VERIFIED : VerifyState.NONE;
    }

    /** The billing service can be reached (its purchases then fail). */
    public static boolean isAvailable() {
        return true;
    }

    /** The device supports in-app billing. */
    public static boolean isSupported() {
        return true;
    }

    /** Keeps nothing: there is no service to send the record to. The callback may be null. */
    public static void savePurchase(PurchaseRecord record, SaveCallback callback) {
        if (callback != null) {
            callback.onSaved(false);
        }
    }

    public enum ProductType {
        CONSUMABLE, NON_CONSUMABLE
    }

    public enum VerifyState {
        NONE, SHOULD_VERIFY, VERIFIED
    }

    public interface Callback {
        void onPurchaseSucceeded();

        void onPurchaseFailed(PurchaseError error);

        void onVerifySucceeded();

        void onUserCancel();

        void onVerifyFailed(PurchaseError error);
    }

    public interface SaveCallback {
        void onSaved(boolean succeeded);
    }
}
