/*
 * Goes from a day cell in the chart screen's calendar to that day's record list. It then edits one
 * drink through its row popup and deletes another, checking after each step the stored total, the
 * remaining-goal text and the percentage, and at the end the result code. Two 400 ml drinks are
 * saved at 00:20 and 00:40 of the chosen day against a 2000 ml goal. A 1000 ml drink on the day
 * before is added when that day is in the calendar grid.
 */
package com.health.lab.drink.water.tracker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridazo.test.main2.history.calendar.DrinkRecordCalendarView;
import com.bridazo.test.module.water.data.bean.DrinkRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class DrinkHistoryActivityTest {

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
        DrinkSettings.setDrinkTarget(2000f);
        HostLooper.idleAll();
    }

    private static void drank(long time, float amount) {
        // 400f is passed as the third value, the cup size the edit later takes a quarter of.
        DrinkDataRepository.getInstance().save(new DrinkRecord(time, amount, 400f, false), false);
        HostLooper.idleAll();
    }

    /**
     * Loads records from minute 00:00 of the given day up to one millisecond before the same time
     * on the next day, and sums their amounts.
     */
    private static float storedOn(Calendar day) {
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DATE, 1);
        final List<DrinkRecord> loaded = new ArrayList<>();
        DrinkDataRepository.getInstance().loadRecords(start.getTimeInMillis(), end.getTimeInMillis() - 1, new DrinkDataRepository.DrinkRecordListener() {
            @Override
            public void onRecordsLoaded(List<DrinkRecord> records) {
                loaded.addAll(records);
            }
        }, null);
        HostLooper.idleAll();
        float total = 0;
        for (DrinkRecord record : loaded) {
            total += record.getAmount();
        }
        return total;
    }

    private static void settle() {
        // Ten rounds advance the main looper's clock by 100 ms and drain the loopers, about one
        // second in all, so that delayed posts run.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            HostLooper.idleAll();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void rowAction(DrinkHistoryActivity activity, int position, int actionId) {
        RecyclerView list = activity.findViewById(R.id.hj);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Clicking a row opens a popup window. The action is then clicked by id inside the most
        // recent popup's content.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        popup.getContentView().findViewById(actionId).performClick();
        HostLooper.idleAll();
    }

    @Test
    public void aCalendarDayOpensItsRecordsWhichAreEditedAndDeleted() {
        // A day before today in this month's calendar (today itself on a month starting on Sunday's 1st).
        Calendar day = Calendar.getInstance();
        // The test steps back one day, except when today is a 1st that falls on a Sunday. Then the
        // grid starts today and nothing earlier is shown. A 1st on any other day steps back into
        // the previous month's tail, which the grid still shows.
        if (day.get(Calendar.DAY_OF_MONTH) > 1 || day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            day.add(Calendar.DATE, -1);
        }
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 20);
        drank(day.getTimeInMillis(), 400f);
        day.set(Calendar.MINUTE, 40);
        drank(day.getTimeInMillis(), 400f);
        // And the day before it, where the calendar shows it (from the Sunday on or before the 1st).
        Calendar gridStart = Calendar.getInstance();
        // gridStart goes back to the Sunday on or before the 1st: a 1st on a Wednesday (4) moves
        // back 3 days.
        gridStart.set(Calendar.DAY_OF_MONTH, 1);
        gridStart.add(Calendar.DATE, 1 - gridStart.get(Calendar.DAY_OF_WEEK));
        Calendar before = (Calendar) day.clone();
        before.add(Calendar.DATE, -1);
        // gridStart keeps the current time of day while before is at 00:40, so a day equal to
        // gridStart compares as earlier. isSameDay lets that day count as inside the grid.
        if (!before.before(gridStart) || DateUtils.isSameDay(before.getTimeInMillis(), gridStart.getTimeInMillis())) {
            drank(before.getTimeInMillis(), 1000f);
        }

        ActivityController<DrinkHistoryActivity2> charts = Robolectric.buildActivity(DrinkHistoryActivity2.class).setup();
        charts.windowFocusChanged(true);
        HostLooper.idleAll();
        RecyclerView calendar = charts.get().findViewById(R.id.dm);
        DrinkRecordCalendarView.CalendarAdapter cells = (DrinkRecordCalendarView.CalendarAdapter) calendar.getAdapter();
        int cell = -1;
        for (int i = 0; i < cells.getItemCount(); i++) {
            // Cells of view type 100 are skipped. Among the others the last one whose timestamp
            // falls on the chosen day is kept.
            if (cells.getItemViewType(i) != 100 && DateUtils.isSameDay(cells.getDays().get(i).getTimestamp(), day.getTimeInMillis())) {
                cell = i;
            }
        }
        // The day with drinks shows as drunk (state 1), unless it is today (state 2).
        assertEquals(DateUtils.isToday(day.getTimeInMillis()) ? 2 : 1, cells.getDays().get(cell).getAmount());
        // Clicking the day cell starts DrinkHistoryActivity. That intent is passed on unchanged
        // below so the list screen gets the chosen day.
        calendar.findViewHolderForAdapterPosition(cell).itemView.performClick();
        Intent opened = Shadows.shadowOf(charts.get()).getNextStartedActivity();
        assertEquals(DrinkHistoryActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<DrinkHistoryActivity> controller = Robolectric.buildActivity(DrinkHistoryActivity.class, opened).setup();
        controller.windowFocusChanged(true);
        settle();
        DrinkHistoryActivity activity = controller.get();
        // Two drinks of 400 ml make 800 of 2000: 1200 ml remain and 40 % is done.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.hj)).getAdapter().getItemCount());
        assertEquals("1200ml more to reach today's goal", text(activity, R.id.fw));
        assertEquals("40%", text(activity, R.id.hd));

        // The newest drink (00:40) becomes a quarter of its 400 ml cup.
        rowAction(activity, 0, R.id.ht);
        // The actions in the dialog leave the day at 100 + 400 = 500 ml, so 1500 ml remain and 25
        // % is done.
        Dialog edit = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.wj).performClick();
        edit.findViewById(R.id.oe).performClick();
        settle();
        assertEquals(500f, storedOn(day), 0f);
        assertEquals("1500ml more to reach today's goal", text(activity, R.id.fw));
        assertEquals("25%", text(activity, R.id.hd));

        // Row 1 is the 00:20 drink, since the list is newest first. Deleting it leaves 100 ml:
        // 1900 remain and 5 % is done.
        rowAction(activity, 1, R.id.g8);
        settle();
        assertEquals(100f, storedOn(day), 0f);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.hj)).getAdapter().getItemCount());
        assertEquals("1900ml more to reach today's goal", text(activity, R.id.fw));
        assertEquals("5%", text(activity, R.id.hd));
        // After the changes the screen's result is RESULT_OK.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }
}
