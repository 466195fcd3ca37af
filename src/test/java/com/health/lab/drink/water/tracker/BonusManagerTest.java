/*
 * Checks the coin rewards: taps on the home screen's add button pay coins that the coin store then
 * shows, and BonusManager pays a rising amount for twenty collections a day. The rewards start
 * over once the last collection falls on an earlier day. The remote topic switches the feature on
 * before each test and is cleared after.
 */
package com.health.lab.drink.water.tracker;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.guide.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BonusManagerTest {

    @Before
    public void setUp() throws Exception {
        HostLooper.dropMainThreadGuard();
        // The remote service switches the feature on.
        DeviceState.useRemoteTopics("topic-7178tcjax/enable_coin_system = true");
    }

    @After
    public void tearDown() throws Exception {
        DeviceState.useRemoteTopics();
    }

    @Test
    public void drinksGrantCoinsThatTheCoinStoreShows() throws Exception {
        PrefStore.getInstance(RuntimeEnvironment.getApplication(), "health_main").putBoolean("PREF_KEY_IS_MAIN_FIRST_SHOWN", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The controller is kept so the window can be given focus before the taps.
        ActivityController<HomeActivity2> controller = Robolectric.buildActivity(HomeActivity2.class, shadowOf(splash).getNextStartedActivity()).setup();
        controller.windowFocusChanged(true);
        HomeActivity2 home = controller.get();
        HostLooper.idleAll();

        // The first drink of the day brings 150 coins, the second 160.
        drink(home.findViewById(R.id.ai));
        drink(home.findViewById(R.id.ai));
        // 150 + 160 = 310.
        assertEquals("310", ((TextView) home.findViewById(R.id.ei)).getText().toString());

        home.findViewById(R.id.f9).performClick();
        CoinStoreActivity store = Robolectric.buildActivity(CoinStoreActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("310", ((TextView) store.findViewById(R.id.y0)).getText().toString());
        // The store shows the same balance as the home screen.
        assertEquals("$0.006", ((TextView) store.findViewById(R.id.y2)).getText().toString());
    }

    @Test
    public void eachDayRewardsTwentyCollectionsOnTheRisingScale() {
        assertEquals(150, BonusManager.getCurrentCoinReward());
        BonusManager.collectCoins("main_button");
        BonusManager.collectCoins("main_button");
        assertEquals(150 + 160, BonusManager.getOwnCoinCount());
        // After two collections the third will pay 170.
        assertEquals(170, BonusManager.getCurrentCoinReward());

        for (int i = 3; i <= 20; i++) {
            BonusManager.collectCoins("main_button");
        }
        // 150, 160, 170, 180, 190, then 200 for the 6th to the 20th.
        assertEquals(850 + 15 * 200, BonusManager.getOwnCoinCount());
        // After the 20th collection the reward is 0, yet collecting is still allowed.
        assertEquals(0, BonusManager.getCurrentCoinReward());
        assertTrue(BonusManager.canCollectCoins());

        BonusManager.collectCoins("main_button");
        // The 21st collection adds nothing and then closes collecting for the day.
        assertEquals(850 + 15 * 200, BonusManager.getOwnCoinCount());
        assertFalse(BonusManager.canCollectCoins());

        // The count belongs to the day of the last collection: a new day starts at 150 again.
        PrefStore.open(RuntimeEnvironment.getApplication(), "health_coin")
                .putLong("PREF_KEY_USER_LAST_OBTAINED_COIN_TIME", System.currentTimeMillis() - 24 * 3600 * 1000L);
        // Moving the last collection 24 hours back puts it on an earlier day, so collecting opens
        // again at the first reward.
        assertTrue(BonusManager.canCollectCoins());
        assertEquals(150, BonusManager.getCurrentCoinReward());
        // A collection from another source pays from the same scale.
        BonusManager.collectCoins("push");
        assertEquals(850 + 15 * 200 + 150, BonusManager.getOwnCoinCount());
    }

    /** Presses and releases the add button, then waits out the punch-in and its coin animation. */
    private static void drink(View addButton) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        // A down and an up at one point, 50 ms apart, make a tap.
        addButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        addButton.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // 80 rounds of 50 ms move the main clock 4000 ms. Unlike settle, there is no real-time
        // sleep here.
        for (int passed = 0; passed < 4000; passed += 50) {
            HostLooper.idleAll();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        HostLooper.idleAll();
    }
}
