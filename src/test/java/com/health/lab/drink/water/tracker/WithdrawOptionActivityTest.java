/*
 * Robolectric test of the coin withdrawal screen reached from the coin store. It collects coins
 * once and opens WithdrawOptionActivity with the intent the store starts. It picks the first
 * amount and, with too few coins, checks the refusal dialog and the unchanged balance. Then it
 * sets 60,000 coins and checks the sent dialog and the reduced balance. Last, it checks that the
 * store shows the new balance once the result comes back.
 */
package com.health.lab.drink.water.tracker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WithdrawOptionActivityTest {

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
    }

    @Test
    public void withdrawIsRefusedWithTooFewCoinsAndSentWithEnough() {
        // One collection from "main_button" gives the 150 coins checked later, far short of the
        // 50,000 the first option needs.
        BonusManager.collectCoins("main_button");
        CoinStoreActivity store = Robolectric.buildActivity(CoinStoreActivity.class).setup().get();
        store.findViewById(R.id.xx).performClick();
        Intent withdrawIntent = shadowOf(store).getNextStartedActivity();
        WithdrawOptionActivity withdraw = Robolectric.buildActivity(WithdrawOptionActivity.class, withdrawIntent).setup().get();
        HostLooper.idleAll();

        // $1 costs 50,000 coins; the confirm button shows once an amount is picked.
        RecyclerView options = withdraw.findViewById(R.id.y7);
        // The first row of the list is the option priced at 50,000 coins.
        options.getChildAt(0).findViewById(R.id.f2).performClick();
        HostLooper.idleAll();
        assertEquals("50,000", ((TextView) withdraw.findViewById(R.id.eh)).getText().toString());
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.xx).getVisibility());

        withdraw.findViewById(R.id.xx).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertEquals(withdraw.getString(R.string.withdraw_failed_title), ((TextView) refused.findViewById(R.id.y8)).getText().toString());
        // A refused withdrawal leaves the balance as it was.
        assertEquals(150, BonusManager.getOwnCoinCount());
        // The refusal dialog is closed before the second try.
        refused.findViewById(R.id.j8).performClick();

        BonusManager.saveOwnCoinCount(60000);
        withdraw.findViewById(R.id.xx).performClick();
        Dialog sent = ShadowDialog.getLatestDialog();
        assertTrue(sent.isShowing());
        assertEquals(withdraw.getString(R.string.mk), ((TextView) sent.findViewById(R.id.y8)).getText().toString());
        // 60,000 − 50,000 leaves 10,000, shown with a grouping comma.
        assertEquals(10000, BonusManager.getOwnCoinCount());
        assertEquals("10,000", ((TextView) withdraw.findViewById(R.id.eg)).getText().toString());

        // Back in the store the balance is read again.
        shadowOf(store).receiveResult(withdrawIntent, shadowOf(withdraw).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(withdraw).getResultCode());
        assertEquals("10,000", ((TextView) store.findViewById(R.id.y0)).getText().toString());
    }
}
