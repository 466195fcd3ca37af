/*
 * The same remove-ads flow as RemoveAdsActivity, with a different layout in which the decline
 * control is a Button. A lifetime purchase starts only when billing is supported and available. An
 * observer on the purchase flag finishes the screen once the flag turns true. onResume re-queries
 * owned products each time, which can close the screen by itself.
 */
package com.health.lab.drink.water.tracker;

import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class RemoveAdsSecondActivity extends ToolbarActivity {

    private ContentObserver observer;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsLogger.logEvent("Removeads_Page_Closed", "from", "back");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b9);

        Button onceButton = (Button) findViewById(R.id.r8);
        Button notNowButton = (Button) findViewById(R.id.o7);
        TextView description = (TextView) findViewById(R.id.qz);
        description.setText(getString(R.string.ads_remove_ads_description, getString(R.string.ad)));

        onceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both checks must pass; otherwise the tap is ignored and nothing is logged.
                if (IapManager.getInstance().isBillingSupported() && IapManager.getInstance().isBillingAvailable()) {
                    IapManager.getInstance().purchaseRemoveAdsProduct(IapManager.LIFETIME);
                    AnalyticsLogger.logEvent("Removeads_Upgrade_Clicked");
                }
            }
        });
        notNowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                AnalyticsLogger.logEvent("Removeads_Page_Closed", "from", "continue with ads");
            }
        });
        Handler handler = new Handler();
        // Null for each new instance. The Handler is created on the main thread, so onChange is
        // delivered there.
        if (observer == null) {
            observer = new ContentObserver(handler) {

                @Override
                public void onChange(boolean selfChange) {
                    // onChange fires on every flag change, including true to false, so the flag is
                    // re-read and the screen closes only when it is true.
                    if (IapManager.getInstance().hasPurchasedRemoveAds()) {
                        RemoveAdsSecondActivity.this.finish();
                        AnalyticsLogger.logEvent("Removeads_Upgrade_Succeed");
                    }
                }
            };
            IapManager.getInstance().registerObserver(observer);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observer registered in onCreate before dropping the reference.
        IapManager.getInstance().unregisterObserver(observer);
        observer = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reconciles on every resume, for example after returning from the billing flow. A newly
        // verified product sets the flag, which notifies the observer and finishes the screen.
        IapManager.getInstance().queryOwnedProducts();
    }

    @Override
    protected void applyToolbarColor() {
        // On API 19 and above the status bar is translucent, and padding the root view by its
        // height keeps the layout visible below it.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.applyTranslucent(this);
            ((ViewGroup) findViewById(R.id.f2)).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }
}
