/*
 * Starts from the splash screen with the guide's state preset, then builds HomeActivity2 from the
 * intent the splash starts. It opens the tab at index 1 and checks the monthly chart's title and
 * daily percentages for this month and last month. It also checks that the back arrow stops at the
 * earliest stored month and checks last month's bar in the year view. Each day's bar is its amount
 * over the 2000 ml goal, capped at 100.
 */
package com.health.lab.drink.water.tracker;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.bridazo.test.guide.SplashActivity;
import com.bridazo.test.main.view.HistoryBarChart;
import com.bridazo.test.module.water.data.bean.DrinkRecord;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DrinkHistoryFragmentTest {

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
        // The state the guide leaves: a daily goal, and the main screen already shown once.
        DrinkSettings.setDrinkTarget(2000f);
        PrefStore.getInstance(AppContext.getContext(), "health_main").putBoolean("PREF_KEY_IS_MAIN_FIRST_SHOWN", false);
        HostLooper.idleAll();
    }

    private static void drank(Calendar day, float amount) {
        // The amount is also passed as the third value.
        DrinkDataRepository.getInstance().save(new DrinkRecord(day.getTimeInMillis(), amount, amount, false), false);
        HostLooper.idleAll();
    }

    private static float bar(HomeActivity2 activity, int x) {
        IBarDataSet set = ((HistoryBarChart) activity.findViewById(R.id.cc)).getData().getDataSetByIndex(0);
        return set.getEntryForIndex(x).getY();
    }

    private static String title(Calendar month) {
        return new DateFormatSymbols().getMonths()[month.get(Calendar.MONTH)] + " " + month.get(Calendar.YEAR);
    }

    @Test
    public void historyTabShowsTheMonthsDailyPercentages() {
        Calendar today = Calendar.getInstance();
        drank(today, 1000f);
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // Noon keeps each drink well inside its day. The day is set after the month is changed, so
        // a month-end date such as March 31 clamps first and then moves to the 1st.
        lastMonth.set(Calendar.HOUR_OF_DAY, 12);
        lastMonth.set(Calendar.DAY_OF_MONTH, 1);
        drank(lastMonth, 500f);
        lastMonth.set(Calendar.DAY_OF_MONTH, 15);
        drank(lastMonth, 2500f);
        // lastDay is last month's length, for example 30 for April, and it is both that month's
        // final slot and the year bar's divisor.
        int lastDay = lastMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        lastMonth.set(Calendar.DAY_OF_MONTH, lastDay);
        drank(lastMonth, 1500f);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The main screen is built from the intent the splash actually started, so it gets the
        // same extras.
        Intent main = Shadows.shadowOf(splash).getNextStartedActivity();
        ActivityController<HomeActivity2> controller = Robolectric.buildActivity(HomeActivity2.class, main).setup();
        controller.windowFocusChanged(true);
        HostLooper.idleAll();
        HomeActivity2 activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.ug);
        ((android.view.View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        HostLooper.idleAll();

        assertEquals(title(today), ((TextView) activity.findViewById(R.id.l6)).getText().toString());
        // 1000 of 2000 ml is 50 %, in today's day-of-month slot.
        assertEquals(50f, bar(activity, today.get(Calendar.DAY_OF_MONTH)), 0.01f);

        activity.findViewById(R.id.mi).performClick();
        assertEquals(title(lastMonth), ((TextView) activity.findViewById(R.id.l6)).getText().toString());
        // 500 / 2000 = 25 %. The 2500 ml day would be 125 %, and the last day's 1500 ml is 75 %.
        assertEquals(25f, bar(activity, 1), 0.01f);
        // Over the goal is capped at 100 %.
        assertEquals(100f, bar(activity, 15), 0.01f);
        assertEquals(75f, bar(activity, lastDay), 0.01f);
        // Day 2 has no drinks, so its bar is 0.
        assertEquals(0f, bar(activity, 2), 0.01f);
        // The back arrow stops at the first stored month.
        activity.findViewById(R.id.mi).performClick();
        assertEquals(title(lastMonth), ((TextView) activity.findViewById(R.id.l6)).getText().toString());

        // The year view: that month's days over its length.
        activity.findViewById(R.id.ya).performClick();
        // The year view starts on last month's year, which matters when last month is December of
        // the previous year.
        assertEquals(String.valueOf(lastMonth.get(Calendar.YEAR)), ((TextView) activity.findViewById(R.id.l6)).getText().toString());
        // The capped 100 is used, not 125: 200 / 30 ≈ 6.67 for a 30-day month.
        assertEquals((25f + 100f + 75f) / lastDay, bar(activity, lastMonth.get(Calendar.MONTH) + 1), 0.01f);
    }
}
