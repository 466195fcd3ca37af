package com.health.lab.drink.water.tracker;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.guide.SplashActivity;
import com.bridazo.test.module.water.badge.bean.Badge;
import com.bridazo.test.module.water.data.bean.DrinkRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BadgeManagerTest {

    @Before
    public void setUp() throws Exception {
        HostLooper.dropMainThreadGuard();
        // The remote service switches the feature on.
        DeviceState.useRemoteTopics("topic-74fgt8j3x/enable_achievement_system = true");
    }

    @After
    public void tearDown() throws Exception {
        DeviceState.useRemoteTopics();
    }

    @Test
    public void firstDrinkEarnsTheFirstCupBadgeAndShowsIt() throws Exception {
        PrefStore.getInstance(RuntimeEnvironment.getApplication(), "health_main").putBoolean("PREF_KEY_IS_MAIN_FIRST_SHOWN", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        HostLooper.idleAll();

        View addButton = home.findViewById(R.id.ai);
        long now = SystemClock.uptimeMillis();
        addButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        addButton.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        settle(3000);

        // The badge shows once its picture has loaded on the image loader's threads.
        View obtained = home.findViewById(R.id.c6);
        for (int i = 0; i < 50 && obtained.getVisibility() != View.VISIBLE; i++) {
            settle(100);
        }
        assertEquals(View.VISIBLE, obtained.getVisibility());
        assertEquals(home.getString(R.string.badge_100_name), ((TextView) obtained.findViewById(R.id.title)).getText().toString());
        assertTrue(badge(100).isObtained());
    }

    @Test
    public void dayCountAndStreakBadgesFollowTheDaysDrunk() {
        float goal = DrinkSettings.getDrinkTarget();
        for (int day = -8; day <= -2; day++) {
            drink(day, goal);
        }
        drink(0, goal);

        // Eight days drunk: the first cup is granted without its animation (not the first day),
        // only the highest day-count tier is granted per pass, and the missing day yesterday ends
        // the goal streak at today.
        BadgeManager.requestBadge(100, null);
        HostLooper.idleAll();
        assertTrue(badge(100).isObtained());
        assertFalse(badge(100).getShouldShowObtainedAnim());
        assertTrue(badge(202).isObtained());
        assertFalse(badge(201).isObtained());
        assertFalse(badge(800).isObtained());

        // The next pass grants the next lower tier.
        BadgeManager.requestBadge(100, null);
        HostLooper.idleAll();
        assertTrue(badge(201).isObtained());

        // Yesterday drunk below the goal is no gap: the seven goal days before it make the streak.
        drink(-1, goal / 4);
        BadgeManager.requestBadge(100, null);
        HostLooper.idleAll();
        assertTrue(badge(800).isObtained());
        assertEquals(7, BadgeManager.getLongestDrinkStreakDays());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.badge_800_desc_earned, 7), badge(800).getDesc());
    }

    private static Badge badge(int id) {
        for (Badge badge : BadgeManager.loadBadges()) {
            if (badge.getId() == id) {
                return badge;
            }
        }
        throw new AssertionError("no badge " + id);
    }

    /** Logs AMOUNT at noon DAY days from today. */
    private static void drink(int day, float amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        DrinkDataRepository.getInstance().save(new DrinkRecord(calendar.getTimeInMillis(), amount, amount, false), false);
        HostLooper.idleAll();
    }

    /** Lets MS pass on the main thread's clock while the work threads and the image loader finish. */
    private static void settle(long ms) throws InterruptedException {
        for (long passed = 0; passed < ms; passed += 50) {
            HostLooper.idleAll();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        HostLooper.idleAll();
    }
}
