/*
 * Drives the history chart screen through its month, week and year views using drinks saved on
 * fixed dates. It checks the date label, the number of bar slots, each bar's percentage of the
 * 2000 ml goal, the average, percent and cups summaries, and that drawn axis labels stay inside
 * the chart. Helpers save records and idle the loopers, open the activity with window focus, click
 * views by id, and read the chart's first data set. A day bar is that day's amount over 2000 ml. A
 * year bar is the month's day shares summed and divided by the month's length.
 */
package com.health.lab.drink.water.tracker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.main2.history.view.History2BarChart;
import com.bridazo.test.module.water.data.bean.DrinkRecord;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DrinkHistoryActivity2Test {

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
        DrinkSettings.setDrinkTarget(2000f);
        HostLooper.idleAll();
    }

    /**
     * clear() zeroes every field first, so minutes, seconds and milliseconds are 0. For example,
     * at(2024, Calendar.FEBRUARY, 29, 9) is 09:00 local time on 29 February 2024, with the month
     * zero-based.
     */
    private static long at(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    private static void drank(long time, float amount) {
        DrinkDataRepository.getInstance().save(new DrinkRecord(time, amount, 500f, false), false);
        // Idling after each save stores the record before the next save or before the screen
        // opens.
        HostLooper.idleAll();
    }

    /** Opens the chart screen from its manifest entry, as the side menu does. */
    private static DrinkHistoryActivity2 open() {
        // setup() takes the activity through create, start and resume. Focus is then given and the
        // loopers drained so that work waiting on focus has run before the views are read.
        ActivityController<DrinkHistoryActivity2> controller = Robolectric.buildActivity(DrinkHistoryActivity2.class).setup();
        controller.windowFocusChanged(true);
        HostLooper.idleAll();
        return controller.get();
    }

    private static String text(DrinkHistoryActivity2 activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses the back arrow until the date bar shows the label. */
    private static void goBackTo(DrinkHistoryActivity2 activity, String label) {
        // The cap of 400 clicks ends the loop if the label never appears. The assertion after it
        // then fails and shows the label actually displayed, rather than spinning forever.
        for (int i = 0; i < 400 && !label.equals(text(activity, R.id.cd)); i++) {
            activity.findViewById(R.id.ce).performClick();
        }
        assertEquals(label, text(activity, R.id.cd));
    }

    private static float bar(DrinkHistoryActivity2 activity, int x) {
        IBarDataSet set = ((History2BarChart) activity.findViewById(R.id.l5)).getData().getDataSetByIndex(0);
        // x is the entry position. The tests pass the day of month, the day of week or month + 1,
        // so slot 0 sits before the first day, week day or month.
        return set.getEntryForIndex(x).getY();
    }

    private static int barCount(DrinkHistoryActivity2 activity) {
        // The count includes that leading slot: 32 for a month (0 to 31), 8 for a week and 13 for
        // a year.
        return ((History2BarChart) activity.findViewById(R.id.l5)).getData().getDataSetByIndex(0).getEntryCount();
    }

    /** Bottom edges of the texts the chart draws (its axis labels), in the chart's own pixels. */
    private static List<Float> textBottoms(View chart) {
        // Only text calls are recorded. drawText is overridden, so nothing is painted, and the
        // bitmap only gives the canvas the chart's size. Adding the font's descent to the baseline
        // y gives the lowest pixel a glyph reaches.
        final List<Float> bottoms = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                bottoms.add(y + paint.getFontMetrics().descent);
            }
        };
        chart.draw(canvas);
        return bottoms;
    }

    private static void assertLabelsInsideChart(DrinkHistoryActivity2 activity) {
        View chart = activity.findViewById(R.id.l5);
        // A zero height would make the bitmap creation throw, so it is checked first for a clearer
        // failure.
        assertTrue(chart.getHeight() > 0);
        List<Float> bottoms = textBottoms(chart);
        // Requiring at least one label keeps the loop below from passing with nothing checked.
        assertFalse(bottoms.isEmpty());
        for (float bottom : bottoms) {
            assertTrue("label bottom " + bottom + " past " + chart.getHeight(), bottom <= chart.getHeight());
        }
    }

    @Test
    public void tabsSwitchBetweenWeekMonthAndYear() {
        Calendar now = Calendar.getInstance();
        // 1000 ml today is 50 % of the 2000 ml goal.
        drank(now.getTimeInMillis(), 1000f);
        DrinkHistoryActivity2 activity = open();

        // Month first: one bar a day, today's half the goal.
        Calendar week = Calendar.getInstance();
        // The screen opens on the month view, labelled with the full month name and the year.
        assertEquals(new java.text.DateFormatSymbols().getMonths()[now.get(Calendar.MONTH)] + " " + now.get(Calendar.YEAR), text(activity, R.id.cd));
        assertEquals(32, barCount(activity));
        assertEquals(50f, bar(activity, now.get(Calendar.DAY_OF_MONTH)), 0.01f);
        assertLabelsInsideChart(activity);

        activity.findViewById(R.id.x4).performClick();
        String[] months = activity.getResources().getStringArray(R.array.e);
        // Weeks run Sunday to Saturday. Adding 1 - DAY_OF_WEEK lands on Sunday: a Wednesday (4)
        // goes back 3 days, and adding 6 more reaches Saturday. The labels use the app's R.array.e
        // month names.
        week.add(Calendar.DATE, 1 - now.get(Calendar.DAY_OF_WEEK));
        String weekLabel = months[week.get(Calendar.MONTH)] + " " + week.get(Calendar.DATE) + " - ";
        week.add(Calendar.DATE, 6);
        weekLabel += months[week.get(Calendar.MONTH)] + " " + week.get(Calendar.DATE);
        assertEquals(weekLabel, text(activity, R.id.cd));
        assertEquals(8, barCount(activity));
        // In the week view a bar's index is DAY_OF_WEEK, 1 for Sunday to 7 for Saturday.
        assertEquals(50f, bar(activity, now.get(Calendar.DAY_OF_WEEK)), 0.01f);
        // Today is the only day with drinks and the only day from the first record on, so the
        // average is 1000 ml.
        assertEquals("1000ml", text(activity, R.id.bk));
        assertLabelsInsideChart(activity);

        activity.findViewById(R.id.yc).performClick();
        assertEquals(String.valueOf(now.get(Calendar.YEAR)), text(activity, R.id.cd));
        assertEquals(13, barCount(activity));
        // Today's 50 % is spread over the month's length. In a 30-day month the bar is 50 / 30 ≈
        // 1.67.
        float monthShare = 50f / now.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so the month's bar sits at month + 1.
        assertEquals(monthShare, bar(activity, now.get(Calendar.MONTH) + 1), 0.01f);
        assertLabelsInsideChart(activity);

        activity.findViewById(R.id.ne).performClick();
        // After this click the 32-slot month layout is back.
        assertEquals(32, barCount(activity));
    }

    @Test
    public void monthsOfEveryLengthAndTheYearView() {
        // February 2024 has 29 days: March 1st fills slot 30 after them.
        drank(at(2024, Calendar.FEBRUARY, 28, 9), 2000f);
        // Feb 28 gives 2000 / 2000 = 100 %, Feb 29 gives 1000 / 2000 = 50 %, and Mar 1 gives 500 /
        // 2000 = 25 %. That leaves slot 31 empty.
        drank(at(2024, Calendar.FEBRUARY, 29, 9), 1000f);
        drank(at(2024, Calendar.MARCH, 1, 9), 500f);
        // A full 30-day month at the goal, and a 31-day one.
        for (int day = 1; day <= 30; day++) {
            // April's 30 days and May's 31 each hold exactly the goal.
            drank(at(2024, Calendar.APRIL, day, 9), 2000f);
        }
        for (int day = 1; day <= 31; day++) {
            drank(at(2024, Calendar.MAY, day, 9), 2000f);
        }
        DrinkHistoryActivity2 activity = open();

        goBackTo(activity, "February 2024");
        assertEquals(100f, bar(activity, 28), 0.01f);
        assertEquals(50f, bar(activity, 29), 0.01f);
        assertEquals(25f, bar(activity, 30), 0.01f);
        assertEquals(0f, bar(activity, 31), 0.01f);
        // Only February's two days count: 3000 ml over 2 days, 75 % done, one drink a day.
        assertEquals("1500ml", text(activity, R.id.bk));
        // 3000 ml against two days of a 2000 ml goal is 3000 / 4000 = 75 %. Two drinks over two
        // days gives one cup a day.
        assertEquals("75%", text(activity, R.id.be));
        assertEquals("1 cups", text(activity, R.id.h8));

        activity.findViewById(R.id.cg).performClick();
        activity.findViewById(R.id.cg).performClick();
        // Two forward clicks move from February past March to April.
        assertEquals("April 2024", text(activity, R.id.cd));
        // Slot 30 is April 30, the month's last day, at the goal.
        assertEquals(100f, bar(activity, 30), 0.01f);
        // May 1st spills into slot 31 but not into April's summary.
        assertEquals(100f, bar(activity, 31), 0.01f);
        // Only April's own 30 days count: 60000 / 30 = 2000 ml and 100 %.
        assertEquals("2000ml", text(activity, R.id.bk));
        assertEquals("100%", text(activity, R.id.be));

        activity.findViewById(R.id.cg).performClick();
        // May's 31 days at the goal average 2000 ml.
        assertEquals("May 2024", text(activity, R.id.cd));
        assertEquals("2000ml", text(activity, R.id.bk));
        assertEquals("100%", text(activity, R.id.be));

        // The year: each month bar is its days' shares over the month's length.
        activity.findViewById(R.id.yc).performClick();
        // The year view opens on the current year, so the test steps back to 2024.
        goBackTo(activity, "2024");
        // February sums to 100 + 50 = 150 over 29 days ≈ 5.17. March has only March 1's 25 over 31
        // days ≈ 0.81. April and May are full, and June (slot 6) is empty.
        assertEquals(150f / 29f, bar(activity, 2), 0.01f);
        assertEquals(25f / 31f, bar(activity, 3), 0.01f);
        assertEquals(100f, bar(activity, 4), 0.01f);
        assertEquals(100f, bar(activity, 5), 0.01f);
        assertEquals(0f, bar(activity, 6), 0.01f);
    }

    @Test
    public void weeksAcrossTheEndOfAMonthAndOfAYear() {
        // The drinks straddle a year end and the end of February. 2025 is not a leap year, so Feb
        // 28 is that month's last day.
        drank(at(2024, Calendar.DECEMBER, 31, 9), 1000f);
        drank(at(2025, Calendar.JANUARY, 1, 9), 2000f);
        drank(at(2025, Calendar.FEBRUARY, 28, 9), 1000f);
        drank(at(2025, Calendar.MARCH, 1, 9), 2000f);
        DrinkHistoryActivity2 activity = open();
        activity.findViewById(R.id.x4).performClick();

        // Feb 23 2025 is a Sunday, so in this week Feb 28 is the Friday and Mar 1 the Saturday:
        // 1000 ml gives 50 % and 2000 ml gives 100 %.
        goBackTo(activity, "Feb 23 - Mar 1");
        assertEquals(50f, bar(activity, Calendar.FRIDAY), 0.01f);
        assertEquals(100f, bar(activity, Calendar.SATURDAY), 0.01f);
        // All seven days lie in the record range: 3000 ml over 7 days, 1.5 of 7 days done.
        assertEquals("429ml", text(activity, R.id.bk));
        // 3000 / 7 = 428.6 is shown rounded to 429 ml, and 1.5 / 7 ≈ 21.4 % is shown as 21 %.
        assertEquals("21%", text(activity, R.id.be));

        goBackTo(activity, "Dec 29 - Jan 4");
        // Dec 31 2024 is a Tuesday and Jan 1 2025 a Wednesday, so the label spans two months and
        // two years.
        assertEquals(50f, bar(activity, Calendar.TUESDAY), 0.01f);
        assertEquals(100f, bar(activity, Calendar.WEDNESDAY), 0.01f);
        // The first record is on Tuesday: the week counts Tuesday to Saturday.
        assertEquals("600ml", text(activity, R.id.bk));
        // Over the five days Tuesday to Saturday, 3000 / 5 = 600 ml and 1.5 / 5 = 30 %.
        assertEquals("30%", text(activity, R.id.be));
        // The back arrow stops at the first record's week.
        activity.findViewById(R.id.ce).performClick();
        assertEquals("Dec 29 - Jan 4", text(activity, R.id.cd));
    }
}
