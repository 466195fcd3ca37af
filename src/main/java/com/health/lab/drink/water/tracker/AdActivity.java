/*
 * Shows an ad through an ad wrapper taken from a binder passed in the launching intent's bundle,
 * then finishes at once. A RemoteException from the show call is only printed and does not stop
 * the finish.
 */
package com.health.lab.drink.water.tracker;

import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.BundleCompat;

public class AdActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bf);

        Bundle bundle = getIntent().getBundleExtra("EXTRA_KEY_AD");
        AdWrapper adWrapper = AdWrapper.Stub.asInterface(BundleCompat.getBinder(bundle, "BINDER_KEY_AD"));
        try {
            adWrapper.show();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        finish();
    }
}
