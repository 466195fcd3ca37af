/*
 * Builds the older tabbed MainActivity and checks that it shows three custom tabs, labelled Home,
 * History and Settings in that order. It then finds the HomeFragment among the attached fragments
 * and sends a raw press and release to its add button. After the looper is advanced, today's total
 * in DrinkDataRepository must equal the configured cup volume, meaning exactly one cup was logged.
 */
package com.health.lab.drink.water.tracker;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** The older tabbed main screen (com.bridazo.test.main.MainActivity), from its manifest entry. */
@RunWith(RobolectricTestRunner.class)
public class TabbedMainActivityTest {

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
    }

    @Test
    public void showsItsTabsAndLogsADrink() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HostLooper.idleAll();

        TabLayout tabs = activity.findViewById(R.id.kp);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Home", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.dg)).getText().toString());
        assertEquals("History", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.dg)).getText().toString());
        assertEquals("Settings", ((TextView) tabs.getTabAt(2).getCustomView().findViewById(R.id.dg)).getText().toString());

        // The home page's add button punches in when it is released.
        View addButton = null;
        // addButton stays null if no HomeFragment is attached, and the touch dispatch below then
        // throws, failing the test.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                addButton = fragment.getView().findViewById(R.id.ai);
            }
        }
        long now = SystemClock.uptimeMillis();
        // Raw touch events are used instead of performClick, both at (1,1) inside the view, with
        // the up event stamped 50 ms after the down.
        addButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        addButton.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Moving the main looper clock forward one second lets work that the release delayed run
        // before the total is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        HostLooper.idleAll();

        // The 0.01 tolerance covers float rounding; for example a cup volume of 250 needs a total
        // between 249.99 and 250.01.
        assertEquals(DrinkSettings.getCupVolume(), DrinkDataRepository.getInstance().getTodayDrinkCount(), 0.01f);
    }
}
