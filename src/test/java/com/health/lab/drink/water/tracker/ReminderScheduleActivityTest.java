/*
 * Edits one reminder time through the schedule screen the way a user would, and checks each change
 * in the alarms that AlarmScheduler stores. Every step that touches the screen or the store is
 * followed by idleAll, since loading and saving finish on other loopers. storedAlarms reloads the
 * list after each change instead of trusting the adapter. Rows are reached by adapter position,
 * with the new 07:xx time expected at position 1.
 */
package com.health.lab.drink.water.tracker;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.water.remind.data.bean.Alarm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReminderScheduleActivityTest {

    @Before
    public void setUp() {
        HostLooper.dropMainThreadGuard();
        // Runs anything left pending before the test builds its screen.
        HostLooper.idleAll();
    }

    /** Add 07:15, move it to 07:20, drop Sunday, switch it off, then delete it. */
    @Test
    public void addEditSwitchOffAndDeleteAReminderTime() {
        ReminderScheduleActivity activity = Robolectric.buildActivity(ReminderScheduleActivity.class).setup().get();
        HostLooper.idleAll();
        RecyclerView list = activity.findViewById(R.id.sm);
        int generated = storedAlarms().size();
        assertTrue(generated > 0);
        // The adapter holds one row besides the stored alarms.
        assertEquals(generated + 1, list.getAdapter().getItemCount());

        activity.findViewById(R.id.ah).performClick();
        pickTime(7, 15);
        Alarm added = find(storedAlarms(), 7, 15);
        assertNotNull(added);
        assertTrue(added.isEnabled());
        // 127 sets all seven day bits (1 + 2 + 4 + ... + 64), so a newly added time repeats every
        // day.
        assertEquals(127, added.getWeekInfo().getDaysFlag());

        rowView(list, 1, R.id.v2).performClick();
        pickTime(7, 20);
        List<Alarm> alarms = storedAlarms();
        assertNull(find(alarms, 7, 15));
        assertNotNull(find(alarms, 7, 20));

        // The first day toggle is Sunday (flag 64).
        RecyclerView days = (RecyclerView) ((ViewGroup) rowView(list, 1, R.id.g1)).getChildAt(0);
        days.findViewHolderForAdapterPosition(0).itemView.performClick();
        HostLooper.idleAll();
        // 127 & ~64 = 63, so only the Sunday bit is cleared.
        assertEquals(127 & ~64, find(storedAlarms(), 7, 20).getWeekInfo().getDaysFlag());

        rowView(list, 1, R.id.switch_button).performClick();
        HostLooper.idleAll();
        assertFalse(find(storedAlarms(), 7, 20).isEnabled());

        rowView(list, 1, R.id.g_).performClick();
        HostLooper.idleAll();
        alarms = storedAlarms();
        assertNull(find(alarms, 7, 20));
        // Deleting the added time leaves exactly the count that was stored before it was added.
        assertEquals(generated, alarms.size());
    }

    private static View rowView(RecyclerView list, int position, int id) {
        // The holder can be null until pending list updates and layout have run, so the loopers
        // are idled first.
        HostLooper.idleAll();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder.itemView.findViewById(id);
    }

    private static void pickTime(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        // Confirms through the positive button as the user's OK would, then idles so the save
        // reaches the store.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostLooper.idleAll();
    }

    private static List<Alarm> storedAlarms() {
        final List<Alarm> result = new ArrayList<>();
        AlarmScheduler.getInstance().loadAlarms(RuntimeEnvironment.getApplication(), new AlarmScheduler.AlarmListCallback() {
            @Override
            public void onAlarmsLoaded(List<Alarm> alarms) {
                result.addAll(alarms);
            }
        }, null);
        // The callback may run on another looper, so without this idle the list could be returned
        // empty.
        HostLooper.idleAll();
        return result;
    }

    private static Alarm find(List<Alarm> alarms, int hour, int minute) {
        for (Alarm alarm : alarms) {
            if (alarm.getHour() == hour && alarm.getMinute() == minute) {
                return alarm;
            }
        }
        // Null when no stored alarm has that hour and minute; when several match, the first in
        // load order wins.
        return null;
    }
}
