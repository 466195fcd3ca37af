/*
 * Seeds one drink, grants badges, then walks from the splash screen through the home screen into
 * the badge list and one badge's detail screen. It checks titles, icon pixels and alphas there.
 * The remote topic is set before each test and set again with none after it, so the switch does
 * not outlast the test.
 */
package com.health.lab.drink.water.tracker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.guide.SplashActivity;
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

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make decoded bitmaps carry real pixels, which centerPixel relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BadgeListActivityTest {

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
    public void listShowsEarnedAndLockedBadgesAndABadgeOpensItsDetail() throws Exception {
        // Today's first drink earns the first-cup badge.
        DrinkDataRepository.getInstance().save(new DrinkRecord(System.currentTimeMillis(), 250, 250, false), false);
        BadgeManager.requestBadge(100, null);
        // The grant is run out before any screen reads the badges.
        HostLooper.idleAll();

        PrefStore.getInstance(RuntimeEnvironment.getApplication(), "health_main").putBoolean("PREF_KEY_IS_MAIN_FIRST_SHOWN", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The home screen is built from the intent the splash screen started, as a user would
        // reach it.
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        home.findViewById(R.id.f8).performClick();
        BadgeListActivity list = Robolectric.buildActivity(BadgeListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settle(1000);

        // Row 0 is the section title; the first cup comes first and the 3-day badge is still locked.
        // Their pictures load on the image loader's threads.
        RecyclerView grid = list.findViewById(R.id.ca);
        // The grid's children follow sectioned positions, so wrapped items 0 and 1 are children 1
        // and 2.
        View firstCup = grid.getChildAt(1);
        View threeDays = grid.getChildAt(2);
        ImageView earnedIcon = firstCup.findViewById(R.id.c1);
        ImageView lockedIcon = threeDays.findViewById(R.id.c1);
        // Polls for at most 50 rounds of 100 ms and stops as soon as both icons hold bitmaps,
        // because centerPixel(ImageView) casts the drawable and would throw before then.
        for (int i = 0; i < 50 && !(earnedIcon.getDrawable() instanceof BitmapDrawable && lockedIcon.getDrawable() instanceof BitmapDrawable); i++) {
            settle(100);
        }
        assertEquals(list.getString(R.string.l3), ((TextView) grid.getChildAt(0)).getText().toString());
        assertEquals(list.getString(R.string.badge_100_name), ((TextView) firstCup.findViewById(R.id.c4)).getText().toString());
        assertEquals(list.getString(R.string.badge_200_name), ((TextView) threeDays.findViewById(R.id.c4)).getText().toString());
        // One pixel at the middle stands for each picture: matching it against the decoded
        // resource tells which art was loaded.
        assertEquals(centerPixel(R.drawable.badge_earned), centerPixel(earnedIcon));
        assertEquals(1f, earnedIcon.getAlpha(), 0f);
        assertEquals(centerPixel(R.drawable.badge_locked), centerPixel(lockedIcon));
        // A delta of 0 makes both alphas exact.
        assertEquals(0.8f, lockedIcon.getAlpha(), 0f);

        firstCup.findViewById(R.id.f2).performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        // The detail screen is built from the intent the row's click started, so it shows whatever
        // badge that intent carries.
        BadgeDetailActivity detail = Robolectric.buildActivity(BadgeDetailActivity.class, detailIntent).setup().get();
        assertEquals(list.getString(R.string.badge_100_name), ((TextView) detail.findViewById(R.id.c4)).getText().toString());
        assertEquals(list.getString(R.string.badge_100_desc_earned), ((TextView) detail.findViewById(R.id.bz)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.c0).getVisibility());
    }

    /**
     * Takes the pixel at half width and half height; a 96 by 96 bitmap gives (48, 48).
     */
    private static int centerPixel(int drawable) {
        Bitmap bitmap = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int centerPixel(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Lets MS pass on the main thread's clock while the work threads and the image loader finish. */
    private static void settle(long ms) throws InterruptedException {
        // Each round moves the main clock 50 ms and sleeps 10 ms of real time so the other threads
        // can progress. 1000 gives 20 rounds, and a value that is not a multiple of 50 rounds up,
        // so 120 runs 150 ms. The last idleAll runs whatever the final round posted.
        for (long passed = 0; passed < ms; passed += 50) {
            HostLooper.idleAll();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        HostLooper.idleAll();
    }
}
