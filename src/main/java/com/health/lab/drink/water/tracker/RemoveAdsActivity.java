/*
 * A screen that offers the lifetime remove-ads purchase. The upgrade button starts the purchase
 * through IapManager only when billing is both supported and available. A ContentObserver on the
 * purchase flag closes the screen once the flag reads true. Every onResume reconciles owned
 * products, which can flip the flag, trigger the observer and close the screen without any click.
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

public class RemoveAdsActivity extends ToolbarActivity {

    private ContentObserver observer;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsLogger.logEvent("Removeads_Page_Closed", "from", "back");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b8);

        Button onceButton = (Button) findViewById(R.id.r8);
        TextView notNowButton = (TextView) findViewById(R.id.o7);
        TextView description = (TextView) findViewById(R.id.qz);
        description.setText(getString(R.string.ads_remove_ads_description, getString(R.string.ad)));

        onceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If billing is not ready, the click does nothing and no event is logged.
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
        // Always null in a fresh instance. The handler is created on the main thread, so onChange
        // runs there.
        if (observer == null) {
            observer = new ContentObserver(handler) {

                @Override
                public void onChange(boolean selfChange) {
                    // The flag is re-read because the observer also fires when the flag flips to
                    // false; only true closes the screen.
                    if (IapManager.getInstance().hasPurchasedRemoveAds()) {
                        RemoveAdsActivity.this.finish();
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
        // Pairs with the registration in onCreate, so the observer does not outlive the activity.
        IapManager.getInstance().unregisterObserver(observer);
        observer = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If any product is already verified, this sets the flag, notifies the observer and
        // finishes the screen.
        IapManager.getInstance().queryOwnedProducts();
    }

    @Override
    protected void applyToolbarColor() {
        // From API 19 the status bar is made translucent; the top padding equal to its height
        // keeps content from sliding under it.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.applyTranslucent(this);
            ((ViewGroup) findViewById(R.id.f2)).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }
}
