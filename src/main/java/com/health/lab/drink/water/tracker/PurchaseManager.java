package com.health.lab.drink.water.tracker;

/** Whether the user has bought the removal of ads; the answer is IapManager's stored purchase flag. */
public class PurchaseManager {
    private static final PurchaseManager INSTANCE = new PurchaseManager();

    public static PurchaseManager getInstance() {
        return INSTANCE;
    }

    public boolean isPurchased() {
        return IapManager.getInstance().hasPurchasedRemoveAds();
    }

    public boolean isPremium() {
        return isPurchased();
    }
}
