/*
 * Runs the main drinking screen at a fixed 360 × 640 dp size with native graphics, so drawing
 * renders for real. It checks today's total and goal texts, choosing a cup and logging it with the
 * animated button, each drawer item opening its screen, and the dialogs shown when the goal is
 * reached. Time is moved by hand: settle advances the main looper in 50 ms steps, and drawFrames
 * draws the window every 16 ms so that sliding views advance. tearDown clears the remote topics
 * property so that a topic set in one test does not carry into the next.
 */
package com.health.lab.drink.water.tracker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bridazo.test.main2.view.DrinkSuccessButton;
import com.bridazo.test.module.water.data.bean.DrinkRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrinkMainActivityTest {

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
    }

    @After
    public void tearDown() throws Exception {
        DeviceState.useRemoteTopics();
    }

    @Test
    public void opensWithTodaysProgress() {
        drinkNow(250);
        DrinkMainActivity main = open();

        // The total text is the amount without decimals followed by R.string.g9.
        assertEquals("250" + main.getString(R.string.g9), text(main, R.id.hq));
        // The goal text formats R.string.dw with the stored goal rounded to whole millilitres.
        assertEquals(main.getString(R.string.dw, String.valueOf(Math.round(DrinkSettings.getDrinkTarget()))), text(main, R.id.uk));
        RecyclerView drawer = main.findViewById(R.id.n5);
        assertEquals(main.getString(R.string.d0, 1), ((TextView) drawer.getChildAt(0).findViewById(R.id.sz)).getText().toString());
    }

    @Test
    public void aCupChosenInTheGalleryIsLoggedWithTheSuccessAnimation() {
        DrinkMainActivity main = open();
        main.findViewById(R.id.k8).performClick();
        settle(1000);

        // The stored cup stays chosen on opening; adapter position 0 is the add tile, 3 the 300 ml cup.
        assertEquals(200f, DrinkSettings.getCupVolume(), 0f);
        RecyclerView gallery = main.findViewById(R.id.fc);
        // The cup's own R.id.f2 view is clicked, not the row.
        gallery.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.f2).performClick();
        settle(1000);
        assertEquals(300f, DrinkSettings.getCupVolume(), 0f);

        DrinkSuccessButton button = main.findViewById(R.id.h5);
        button.performClick();
        // The animation is running right after the click. The total updates within 1.5 s and the
        // animation has stopped after 2.5 s, with exactly one 300 ml record stored.
        assertTrue(button.isAnimating());
        settle(1500);
        assertEquals("300" + main.getString(R.string.g9), text(main, R.id.hq));
        settle(1000);
        assertFalse(button.isAnimating());
        List<DrinkRecord> records = todaysRecords();
        assertEquals(1, records.size());
        assertEquals(300f, records.get(0).getAmount(), 0f);
    }

    @Test
    public void eachDrawerItemOpensItsScreen() throws Exception {
        // The remote service switches the achievement system (the badge item) on.
        DeviceState.useRemoteTopics("topic-74fgt8j3x/enable_achievement_system = true");
        DrinkMainActivity main = open();
        // The titles and screens arrays pair up by index. Drawer rows start at adapter position 1,
        // and the drawer holds two more items than the seven listed.
        int[] titles = {R.string.f9, R.string.cp, R.string.ic, R.string.jq, R.string.a5, R.string.id, R.string.dg};
        Class<?>[] screens = {DrinkHistoryActivity2.class, DrinkHistoryActivity.class, ReminderSettingsActivity.class,
                SettingsActivity.class, BadgeListActivity.class, RemoveAdsSecondActivity.class, UnmonitoredAppsFaqActivity.class};
        RecyclerView drawer = main.findViewById(R.id.n5);
        assertEquals(titles.length + 2, drawer.getAdapter().getItemCount());

        for (int i = 0; i < titles.length; i++) {
            // The toolbar's navigation button opens the drawer, and a second of frames lets it
            // slide fully open.
            navigationButton((Toolbar) main.findViewById(R.id.ve)).performClick();
            drawFrames(main, 1000);
            // Scrolling first lays the row out, since findViewHolderForAdapterPosition returns
            // null for rows that are not laid out.
            drawer.scrollToPosition(i + 1);
            drawFrames(main, 100);
            View row = drawer.findViewHolderForAdapterPosition(i + 1).itemView;
            assertEquals(main.getString(titles[i]), ((TextView) row.findViewById(R.id.m6)).getText().toString());
            row.findViewById(R.id.f2).performClick();
            // The screen opens once the drawer has closed.
            drawFrames(main, 1000);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void reachingTheGoalAsksAboutFurtherRemindersOnceThenCongratulates() {
        // The goal is left 100 ml away, so the next logged cup reaches it.
        drinkNow(DrinkSettings.getDrinkTarget() - 100);
        // Past the punch-in that brings the rate prompt.
        PrefStore.get(AppContext.getContext(), "health_main").putInt("PREF_KEY_PUNCH_IN_COUNT_SINCE_UPGRADE", 2);
        DrinkMainActivity main = open();
        main.findViewById(R.id.k8).performClick();

        main.findViewById(R.id.h5).performClick();
        settle(3000);
        // The first press that reaches the goal shows FurtherReminderDialog. Clicking R.id.yf
        // closes it and turns further reminders on. A second press then shows CongratsDialog
        // instead of asking again.
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked instanceof FurtherReminderDialog);
        assertTrue(asked.isShowing());
        asked.findViewById(R.id.yf).performClick();
        assertFalse(asked.isShowing());
        assertTrue(DrinkSettings.isFurtherReminderEnabled());

        main.findViewById(R.id.h5).performClick();
        settle(3000);
        Dialog congrats = ShadowDialog.getLatestDialog();
        assertTrue(congrats instanceof DrinkMainActivity.CongratsDialog);
        assertTrue(congrats.isShowing());
    }

    /** Starts the screen from its manifest entry; its window then gains focus, as on a device. */
    private static DrinkMainActivity open() {
        ActivityController<DrinkMainActivity> controller = Robolectric.buildActivity(DrinkMainActivity.class).setup();
        controller.windowFocusChanged(true);
        HostLooper.idleAll();
        return controller.get();
    }

    private static void drinkNow(float amount) {
        DrinkDataRepository.getInstance().save(new DrinkRecord(System.currentTimeMillis(), amount, amount, false), false);
        HostLooper.idleAll();
    }

    private static List<DrinkRecord> todaysRecords() {
        final List<DrinkRecord> records = new ArrayList<>();
        DrinkDataRepository.getInstance().loadRecords(new DrinkDataRepository.DrinkRecordListener() {
            @Override
            public void onRecordsLoaded(List<DrinkRecord> loaded) {
                records.addAll(loaded);
            }
        }, null);
        HostLooper.idleAll();
        return records;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View navigationButton(Toolbar toolbar) {
        // The first ImageButton child of the toolbar is taken as the navigation button. With none,
        // the test fails with an AssertionError.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    /** Lets MS pass on the main thread's clock while the work threads finish. */
    private static void settle(long ms) {
        // Loopers are drained before each 50 ms step and once more at the end, so work posted by
        // the last step also runs; settle(1000) makes 20 steps.
        for (long passed = 0; passed < ms; passed += 50) {
            HostLooper.idleAll();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        HostLooper.idleAll();
    }

    /** The device's part while the drawer slides: a frame is drawn every 16 ms, each moving it on. */
    private static void drawFrames(Activity activity, long ms) {
        View decor = activity.getWindow().getDecorView();
        // The canvas is sized to the decor view, which must already have a non-zero size or the
        // bitmap creation throws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Each 16 ms step draws one frame: 1000 ms gives 63 frames (0, 16, …, 992).
        for (long passed = 0; passed < ms; passed += 16) {
            decor.draw(canvas);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        HostLooper.idleAll();
    }
}
