/*
 * Covers the remove-ads offer, reached by tapping through the splash, the main screen's third tab
 * and a settings row found by its label. BillingClient.paidProducts decides whether a purchase
 * completes. When it is empty, the purchase button leaves ads on and the offer open. With
 * IapManager.LIFETIME added, the purchase turns ads off and closes the offer. The shared set is
 * emptied after each test so a paid product never carries into the next one.
 */
package com.health.lab.drink.water.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.guide.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The remove-ads offer, reached from the main screen's settings tab; billing answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
    }

    @After
    public void tearDown() {
        // paidProducts is static, so without this a product added by one test would make every
        // later purchase succeed.
        BillingClient.paidProducts.clear();
    }

    /** Opens the main screen as a returning user, switches to the settings tab and taps "Remove ads". */
    private RemoveAdsActivity openOfferFromSettings() {
        // Stored false so the splash routes as for a returning user.
        PrefStore.get(app, "health_main").putBoolean("PREF_KEY_IS_MAIN_FIRST_SHOWN", false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash's started intent carries whatever it sets for the main screen, so the main
        // screen is built from it.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class, next).setup().get();
        HostLooper.idleAll();
        // Index 2 is the settings tab. Passing false skips the page animation, so no scroll is
        // left pending before the list is read.
        home.getViewPager().setCurrentItem(2, false);
        HostLooper.idleAll();

        RecyclerView list = (RecyclerView) home.findViewById(R.id.sr);
        String label = app.getString(R.string.id);
        View row = null;
        // The row may lie off screen, so each position is scrolled to and laid out in a fixed 1080
        // by 1920 window before its views are searched. The loop stops at the first position whose
        // laid-out views hold the label.
        for (int position = 0; row == null && position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            row = findText(list, label);
        }
        assertNotNull("settings offer no remove-ads row", row);
        // The match is the label's text view; the climb goes to the nearest clickable ancestor,
        // which is the view performClick has to reach.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent offer = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(RemoveAdsActivity.class.getName(), offer.getComponent().getClassName());
        RemoveAdsActivity activity = Robolectric.buildActivity(RemoveAdsActivity.class, offer).setup().get();
        HostLooper.idleAll();
        return activity;
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals TEXT, or
     * null if none does. contentEquals compares characters, so a styled CharSequence still matches
     * a plain String.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void purchaseThatBillingDoesNotCompleteKeepsAdsAndTheOffer() {
        RemoveAdsActivity activity = openOfferFromSettings();
        String description = ((TextView) activity.findViewById(R.id.qz)).getText().toString();
        // The description is passed as the failure message so a failing check shows the text
        // actually found.
        assertTrue(description, description.contains(app.getString(R.string.ad)));

        activity.findViewById(R.id.r8).performClick();
        HostLooper.idleAll();

        // With no paid product, billing never completes, so the app keeps its ads and the offer
        // stays open.
        assertFalse(IapManager.getInstance().isAdFree());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void verifiedPurchaseClosesTheOfferAndNotNowJustCloses() {
        RemoveAdsActivity activity = openOfferFromSettings();
        // This button closes the offer without buying anything, so ads stay on.
        activity.findViewById(R.id.o7).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(IapManager.getInstance().isAdFree());

        // A second offer is opened from the start; the first one is already finishing.
        activity = openOfferFromSettings();
        BillingClient.paidProducts.add(IapManager.LIFETIME);
        activity.findViewById(R.id.r8).performClick();
        HostLooper.idleAll();

        assertTrue(IapManager.getInstance().isAdFree());
        assertTrue(activity.isFinishing());
    }
}
