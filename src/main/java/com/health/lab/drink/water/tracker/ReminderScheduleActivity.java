/*
 * Shows the stored drink reminders as a one-column list with a header row, and lets the user add,
 * delete, enable or disable, retime and set weekdays for each one through AlarmScheduler. The
 * activity and its inner AlarmAdapter share the sorted alarms list and the selectedPosition field.
 * The adapter's row at position p shows alarms.get(p - 1), because position 0 is the header.
 * Clicks on a row become numbered events in onItemAction, which updates the list, persists the
 * change and sends a payload constant back to the adapter. The adapter then animates the row open
 * or closed, or just rebinds it. Leaving by back, the toolbar arrow or the Home key asks the
 * scheduler to refresh if no alarms are stored.
 */
package com.health.lab.drink.water.tracker;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bridazo.test.main2.settings.remind.view.DaysOfWeekSettingNewUIView;
import com.bridazo.test.module.water.badge.bean.Badge;
import com.bridazo.test.module.water.badge.view.BadgeObtainedView;
import com.bridazo.test.module.water.remind.data.bean.Alarm;
import com.bridazo.test.module.water.setting.view.SmoothScrollGridLayoutManager;
import com.bridazo.test.utils.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReminderScheduleActivity extends BaseActivity {

    /**
     * Listens for the system close-dialogs broadcast, which carries a "reason" extra. Only the
     * "homekey" reason runs the empty-list check, so other dialog-closing causes are ignored. It
     * is registered at the end of onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                // The extra may be absent, so it is null-checked before the comparison.
                String reason = intent.getStringExtra("reason");
                if (reason != null && reason.equals("homekey")) {
                    refreshAlarmsIfNoneLeft();
                }
            }
        }
    };

    /**
     * Created in onCreate and used by scrollToPosition and the badge delay. The layout manager set
     * on it is cast to GridLayoutManager in scrollToPosition.
     */
    private RecyclerView recyclerView;
    private AlarmAdapter alarmAdapter;

    private BadgeObtainedView badgeView;

    /**
     * This list is the same object the adapter reads. It is kept sorted by Alarm.compareTo, and
     * every edit mutates it in place before the matching notify call. Index i is drawn at adapter
     * position i + 1.
     */
    private List<Alarm> alarms = new ArrayList<>();
    /**
     * The adapter position of the one expanded row, or -1 when every row is collapsed. The full
     * bind compares each position against it to choose the expanded or collapsed layout.
     */
    private int selectedPosition = -1;

    /**
     * The work is posted to the RecyclerView's queue so the visible-range queries run after
     * pending layout changes from the notify calls. The target index is clamped to 0 through
     * getItemCount() - 1.
     */
    private void scrollToPosition(final int position) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int first = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                int last = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();

                // offset counts how far the position lies past the last fully visible row. For
                // example, with first 2, last 5 and position 7, offset is 7 - 5 + 1 = 3, and the
                // next line gives min(7 - 2, 3) + 2 = 5 as the scroll target.
                int offset = position - last + 1;
                if (offset > 0) {
                    offset = Math.min(position - first, Math.max(0, offset)) + first;
                    recyclerView.smoothScrollToPosition(Math.min(Math.max(0, offset), alarmAdapter.getItemCount() - 1));
                } else if (position < first) {
                    // A position above the first fully visible row is scrolled to directly.
                    // Positions already inside the visible range cause no scroll.
                    recyclerView.smoothScrollToPosition(Math.min(Math.max(0, position), alarmAdapter.getItemCount() - 1));
                }
            }
        });
    }

    /**
     * Loads the stored alarms and calls refreshAlarms only when that list is empty. The callback's
     * parameter shadows the activity's field, so the check uses the freshly loaded list, not the
     * on-screen one.
     */
    private void refreshAlarmsIfNoneLeft() {
        AlarmScheduler.getInstance().loadAlarms(ReminderScheduleActivity.this, new AlarmScheduler.AlarmListCallback() {
            @Override
            public void onAlarmsLoaded(List<Alarm> alarms) {
                if (alarms.isEmpty()) {
                    AlarmScheduler.getInstance().refreshAlarms();
                }
            }
        }, null);
    }

    /**
     * When the badge overlay is showing, back only dismisses it and the activity stays open.
     * Otherwise the empty-list check runs before the normal back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (badgeView != null && badgeView.getVisibility() == View.VISIBLE) {
            badgeView.dismiss();
            return;
        }
        refreshAlarmsIfNoneLeft();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ap);

        Toolbar toolbar = findViewById(R.id.ve);
        setupToolbar(toolbar);
        // getSupportActionBar() is assumed non-null here. It relies on setupToolbar having
        // installed the toolbar as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(),
                R.drawable.et, null));
        // The navigation arrow runs the same empty-list check as back and Home before finishing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshAlarmsIfNoneLeft();
                finish();
            }
        });

        // The callback sorts the loaded alarms and copies them into the shared list, replacing its
        // contents instead of swapping the reference the adapter reads. The isFinishing guard
        // avoids notifying the adapter of an activity that is already closing.
        AlarmScheduler.getInstance().loadAlarms(ReminderScheduleActivity.this, new AlarmScheduler.AlarmListCallback() {
            @Override
            public void onAlarmsLoaded(List<Alarm> alarms) {
                if (!isFinishing()) {
                    Collections.sort(alarms);
                    ReminderScheduleActivity.this.alarms.clear();
                    ReminderScheduleActivity.this.alarms.addAll(alarms);
                    alarmAdapter.notifyDataSetChanged();
                }
            }
        }, null);
        // The listener receives events 0 (toggle expand), 1 (toggle enabled), 2 (delete) and 3
        // (edit time), each with the adapter position of the clicked row.
        alarmAdapter = new AlarmAdapter();
        alarmAdapter.setOnItemActionListener(new OnAlarmActionListener() {
            @Override
            public void onItemAction(View view, int event, final int position) {
                // Position 0 is the header and positions past alarms.size() have no alarm. Both
                // are dropped, so inside the switch position - 1 is always a valid list index.
                if (position < 1 || position > alarms.size()) {
                    return;
                }
                switch (event) {
                    case 0:
                        // Tapping a collapsed row collapses the previous selection and expands
                        // this one, then scrolls it into view. Tapping the already expanded row
                        // collapses it and clears the selection to -1.
                        if (selectedPosition != position) {
                            alarmAdapter.notifyItemChanged(selectedPosition, AUTO_COLLAPSE_VIEW);
                            alarmAdapter.notifyItemChanged(position, AUTO_EXPAND_VIEW);
                            selectedPosition = position;
                            scrollToPosition(position);
                        } else {
                            alarmAdapter.notifyItemChanged(position, AUTO_COLLAPSE_VIEW);
                            selectedPosition = -1;
                        }
                        break;
                    case 1:
                        // Flips the alarm's enabled flag in the list first, then refreshes the row
                        // with SWITCH_CHANGE. The replaceAlarm call receives the updated alarm
                        // paired with a fresh Alarm at the same hour and minute. The analytics
                        // type records the new state, "open" or "close".
                        AlarmScheduler.markDrinkAlarmAdjusted();
                        alarms.get(position - 1).setEnabled(!alarms.get(position - 1).isEnabled());

                        alarmAdapter.notifyItemChanged(position, SWITCH_CHANGE);
                        AlarmScheduler.getInstance().replaceAlarm(ReminderScheduleActivity.this,
                                alarms.get(position - 1),
                                new Alarm(alarms.get(position - 1).getHour(), alarms.get(position - 1).getMinute()));
                        if (alarms.get(position - 1).isEnabled()) {
                            Analytics.logEvent("Reminder_Schedule_Time_Modified", new String[]{"type", "open"});
                        } else {
                            Analytics.logEvent("Reminder_Schedule_Time_Modified", new String[]{"type", "close"});
                        }

                        break;
                    // Deletes the row. The adapter removal is notified at the adapter position
                    // while the list entry is removed at position - 1. The alarm is fetched for
                    // deleteAlarm before it is removed from the list. The selection is cleared
                    // because the expanded row may be the one that was removed.
                    case 2:
                        AlarmScheduler.markDrinkAlarmAdjusted();
                        alarmAdapter.notifyItemRemoved(position);
                        AlarmScheduler.getInstance().deleteAlarm(ReminderScheduleActivity.this, alarms.get(position - 1));

                        alarms.remove(position - 1);
                        selectedPosition = -1;
                        Analytics.logEvent("Reminder_Schedule_Time_Modified", new String[]{"type", "delete"});
                        break;
                    case 3:
                        // Editing the time also expands the tapped row, collapsing any other. The
                        // selection is set before the dialog opens because the callback below
                        // moves selectedPosition with the row.
                        if (selectedPosition != position) {
                            alarmAdapter.notifyItemChanged(selectedPosition, AUTO_COLLAPSE_VIEW);
                            alarmAdapter.notifyItemChanged(position, AUTO_EXPAND_VIEW);
                        }
                        selectedPosition = position;

                        AlarmScheduler.markDrinkAlarmAdjusted();

                        // TIME_12_24 may be null or empty. Anything other than exactly "24" makes
                        // the picker use 12-hour mode.
                        final String timeFormat1 = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
                        boolean is24Hour1 = !TextUtils.isEmpty(timeFormat1) && timeFormat1.equals("24");

                        // The picker opens on the alarm's current hour and minute. The callback
                        // captures position, which is the row's adapter position at tap time. Its
                        // steps assume the list has not changed while the dialog is open.
                        new TimePickerDialog(ReminderScheduleActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                                Analytics.logEvent("Reminder_Schedule_Time_Modified", new String[]{"type", "timechanged"});
                                // An alarm with the chosen time already exists: merge into it
                                for (int i = 0; i < alarms.size(); ++i) {
                                    // The edited entry itself (index position - 1) is skipped, so
                                    // only a different alarm at the same hour and minute triggers
                                    // the merge.
                                    if (i != position - 1 && alarms.get(i).getHour() == hourOfDay && alarms.get(i).getMinute() == minute) {
                                        Alarm newAlarm = new Alarm(hourOfDay, minute);
                                        newAlarm.setEnabled(alarms.get(position - 1).isEnabled());
                                        newAlarm.setWeekInfo(alarms.get(position - 1).getWeekInfo());

                                        // After the edited entry is removed, entries after it
                                        // shift down by one. For example, editing position 2
                                        // (index 1) into a duplicate at index 3 leaves that
                                        // duplicate at index 2, which is adapter position 3, equal
                                        // to i. A duplicate before the edited entry keeps index i,
                                        // so its position is i + 1.
                                        selectedPosition = i > position - 1 ? i : i + 1;
                                        // The scheduler is told about the merged alarm, built with
                                        // the edited entry's enabled flag and weekdays, alongside
                                        // the existing duplicate. The edited entry is then deleted
                                        // from storage.
                                        AlarmScheduler.getInstance().replaceAlarm(ReminderScheduleActivity.this, newAlarm, alarms.get(i));
                                        AlarmScheduler.getInstance().deleteAlarm(ReminderScheduleActivity.this, alarms.get(position - 1));

                                        // The in-memory duplicate takes the edited alarm's enabled
                                        // flag and weekdays, so it matches what was just sent to
                                        // the scheduler. The edited entry is removed only after
                                        // these reads.
                                        alarms.get(i).setEnabled(alarms.get(position - 1).isEnabled());
                                        alarms.get(i).setWeekInfo(alarms.get(position - 1).getWeekInfo());
                                        alarms.remove(position - 1);

                                        // Both notifications use pre-removal positions: the
                                        // surviving duplicate's row at i + 1 expands, and the
                                        // edited row at position is removed.
                                        alarmAdapter.notifyItemChanged(i + 1, AUTO_EXPAND_VIEW);
                                        alarmAdapter.notifyItemRemoved(position);
                                        scrollToPosition(i + 1);
                                        return;
                                    }
                                }

                                Alarm newAlarm = new Alarm(hourOfDay, minute);

                                // Snapshots the alarm's previous time, enabled flag and weekdays
                                // before setTime overwrites the list entry. replaceAlarm then
                                // receives both the updated entry and this copy of its old state.
                                Alarm oldAlarm = new Alarm(alarms.get(position - 1).getTime());
                                oldAlarm.setEnabled(alarms.get(position - 1).isEnabled());
                                oldAlarm.setWeekInfo(alarms.get(position - 1).getWeekInfo());

                                alarms.get(position - 1).setTime(hourOfDay, minute);
                                AlarmScheduler.getInstance().replaceAlarm(ReminderScheduleActivity.this, alarms.get(position - 1), oldAlarm);

                                // Checks whether the new time now sorts before the first alarm or
                                // after the last, based on compareTo. A first-place result moves
                                // the row to adapter position 1. The range refresh spans every row
                                // between the old and new positions. For example, moving from
                                // position 4 gives notifyItemRangeChanged(1, 4), which covers rows
                                // 1 through 4.
                                if (newAlarm.compareTo(alarms.get(0)) < 0) {
                                    Collections.sort(alarms);
                                    selectedPosition = 1;
                                    alarmAdapter.notifyItemMoved(position, 1);
                                    alarmAdapter.notifyItemRangeChanged(Math.min(position, 1), Math.abs(position - 1) + 1);
                                    scrollToPosition(1);
                                } else if (newAlarm.compareTo(alarms.get(alarms.size() - 1)) > 0) {
                                    // The last-place case mirrors the first: the row moves to
                                    // adapter position alarms.size(), and the rows between are
                                    // refreshed.
                                    Collections.sort(alarms);
                                    selectedPosition = alarms.size();
                                    alarmAdapter.notifyItemMoved(position, alarms.size());
                                    alarmAdapter.notifyItemRangeChanged(Math.min(position, alarms.size()), Math.abs(position - alarms.size()) + 1);
                                    scrollToPosition(alarms.size());
                                } else {
                                    // With exactly two alarms, the pair is sorted if compareTo
                                    // finds it out of order. Otherwise only the selected row's
                                    // time text is rebound through TIME_CHANGE.
                                    if (alarms.size() == 2) {
                                        if (alarms.get(0).compareTo(alarms.get(1)) > 0) {
                                            Collections.sort(alarms);
                                            selectedPosition = 1;
                                            alarmAdapter.notifyItemMoved(0, 1);
                                            alarmAdapter.notifyItemRangeChanged(1, 2);
                                        } else {
                                            alarmAdapter.notifyItemChanged(selectedPosition, TIME_CHANGE);
                                        }
                                    } else {
                                        // Searches for the gap where the new time falls strictly
                                        // between neighbours i and i + 1. The edited entry still
                                        // holds the same time as newAlarm and so compares equal. A
                                        // gap next to it can therefore never match, and an
                                        // unchanged slot falls through to the plain TIME_CHANGE
                                        // refresh below.
                                        for (int i = 0; i < alarms.size(); ++i) {
                                            if (i < alarms.size() - 1 && newAlarm.compareTo(alarms.get(i)) > 0
                                                    && newAlarm.compareTo(alarms.get(i + 1)) < 0) {
                                                Collections.sort(alarms);
                                                // Moving up: with five alarms, editing index 4
                                                // (position 5) into the gap after index 1 puts it at
                                                // index 2 after sorting, which is adapter position i
                                                // + 2 = 3. Moving down: editing index 0 (position 1)
                                                // into the gap after index 2 shifts indexes 1 and 2
                                                // up, so it lands at index 2, adapter position i + 1
                                                // = 3.
                                                if (i < position - 1) {
                                                    selectedPosition = i + 2;
                                                    alarmAdapter.notifyItemMoved(position, i + 2);
                                                    alarmAdapter.notifyItemRangeChanged(Math.min(position, i + 2), Math.abs(position - i - 2) + 1);
                                                } else if (i > position - 1) {
                                                    selectedPosition = i + 1;
                                                    alarmAdapter.notifyItemMoved(position, i + 1);
                                                    alarmAdapter.notifyItemRangeChanged(Math.min(position, i + 1), Math.abs(position - i - 1) + 1);
                                                }
                                                scrollToPosition(i + 1);
                                                return;
                                            }
                                        }
                                        // Reached when the new time keeps the alarm between the
                                        // same neighbours, so only the row's time text is rebound.
                                        alarmAdapter.notifyItemChanged(position, TIME_CHANGE);
                                        scrollToPosition(position);
                                    }
                                }
                            }
                        }, alarms.get(position - 1).getHour(), alarms.get(position - 1).getMinute(), is24Hour1).show();
                        break;
                }
            }
        });

        recyclerView = findViewById(R.id.sm);
        recyclerView.setAdapter(alarmAdapter);
        recyclerView.setLayoutManager(new SmoothScrollGridLayoutManager(ReminderScheduleActivity.this, 1));

        // The add button opens a time picker preset to the current time of day. The result is
        // inserted in sorted order.
        FloatingActionButton fab_add = (FloatingActionButton) findViewById(R.id.ah);
        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String timeFormat = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
                boolean is24Hour = !TextUtils.isEmpty(timeFormat) && timeFormat.equals("24");

                // Splits the milliseconds elapsed since the start of the day into hour and minute.
                // For example, at 14:35:20 the elapsed time is 52,520,000 ms. That gives
                // 52,520,000 / 3,600,000 = 14 hours, and the remainder 2,120,000 / 60,000 gives 35
                // minutes.
                int hour = (int) ((System.currentTimeMillis() - DateUtils.getDayStartMillis()) / (60 * 60 * 1000));
                int minute = (int) (((System.currentTimeMillis() - DateUtils.getDayStartMillis()) % (60 * 60 * 1000)) / (60 * 1000));
                TimePickerDialog timePickerDialog = new TimePickerDialog(ReminderScheduleActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                        AlarmScheduler.markDrinkAlarmAdjusted();
                        Alarm newAlarm = new Alarm(hourOfDay, minute);
                        // The "add" event is logged before the duplicate check, so it is also
                        // logged when the chosen time already exists.
                        Analytics.logEvent("Reminder_Schedule_Time_Modified", new String[]{"type", "add"});
                        // The new alarm is inserted before the first alarm that compares greater,
                        // which keeps the list sorted without a full sort.
                        for (int i = 0; i < alarms.size(); i++) {
                            if (newAlarm.compareTo(alarms.get(i)) < 0) {
                                AlarmScheduler.getInstance().saveAlarm(ReminderScheduleActivity.this, newAlarm);
                                alarms.add(i, newAlarm);
                                alarmAdapter.notifyItemInserted(i + 1);
                                // After the insert the list is one longer, so rows i + 1 through
                                // alarms.size() are refreshed. For example, inserting at i = 1
                                // into three alarms gives size 4 and notifyItemRangeChanged(2, 3),
                                // which covers rows 2 to 4.
                                alarmAdapter.notifyItemRangeChanged(i + 1, alarms.size() - i);
                                scrollToPosition(i + 1);

                                if (selectedPosition != i + 1) {
                                    alarmAdapter.notifyItemChanged(selectedPosition, AUTO_COLLAPSE_VIEW);

                                    alarmAdapter.notifyItemChanged(i + 1, AUTO_EXPAND_VIEW);
                                }
                                selectedPosition = i + 1;
                                return;
                            }

                            // An equal time adds no row. The existing alarm takes the new Alarm's
                            // enabled flag and weekdays, which come from Alarm's defaults, and its
                            // row becomes the expanded selection.
                            if (newAlarm.compareTo(alarms.get(i)) == 0) {

                                AlarmScheduler.getInstance().replaceAlarm(ReminderScheduleActivity.this, newAlarm, alarms.get(i));
                                alarms.get(i).setEnabled(newAlarm.isEnabled());
                                alarms.get(i).setWeekInfo(newAlarm.getWeekInfo());

                                if (selectedPosition != i + 1) {
                                    alarmAdapter.notifyItemChanged(selectedPosition, AUTO_COLLAPSE_VIEW);

                                    alarmAdapter.notifyItemChanged(i + 1, AUTO_EXPAND_VIEW);
                                }
                                selectedPosition = i + 1;
                                return;
                            }
                        }

                        // No existing alarm sorts after the new one, so it is appended. Its row
                        // becomes the last adapter position and is expanded while the previous
                        // selection collapses.
                        alarms.add(newAlarm);
                        alarmAdapter.notifyItemInserted(alarms.size());
                        alarmAdapter.notifyItemChanged(alarms.size(), AUTO_EXPAND_VIEW);
                        alarmAdapter.notifyItemChanged(selectedPosition, AUTO_COLLAPSE_VIEW);
                        selectedPosition = alarms.size();
                        scrollToPosition(alarms.size());

                        AlarmScheduler.getInstance().saveAlarm(ReminderScheduleActivity.this, newAlarm);

                    }
                }, hour, minute, is24Hour);
                // The dismiss handler runs however the picker closes, including cancel. It is the
                // hook for the badge check.
                timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialogInterface) {
                        // With the achievement system off, only the dialog's dismiss message is
                        // cleared. With it on, badge 102 is requested as well.
                        if (!BadgeManager.isAchievementSystemEnabled()) {
                            DialogMessageUtils.clearDismissMessage((Dialog) dialogInterface);
                        } else {
                            BadgeManager.requestBadge(102, new BadgeManager.BadgeCallback() {
                                @Override
                                public void onBadgeReady(final Badge badge) {
                                    if (badge != null) {
                                        // A returned badge is shown half a second later on
                                        // badgeView. That view exists only when onResume inflated
                                        // it, which happens when the achievement system is
                                        // enabled.
                                        recyclerView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                badgeView.showBadge(badge, null);
                                            }
                                        }, 500L);
                                    }
                                }
                            });
                            DialogMessageUtils.clearDismissMessage((Dialog) dialogInterface);
                        }
                    }
                });
                timePickerDialog.show();
            }
        });

        // Registered last in onCreate and paired with the unregister in onDestroy.
        registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Payload values passed with notifyItemChanged and read back in onBindViewHolder. Only the
     * expand and collapse values have their own switch case there. SWITCH_CHANGE and TIME_CHANGE
     * get only the rebinding that runs for every payload.
     */
    private static final int AUTO_EXPAND_VIEW = 100;
    private static final int AUTO_COLLAPSE_VIEW = 101;
    private static final int SWITCH_CHANGE = 102;
    private static final int TIME_CHANGE = 103;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeDialogReceiver);
    }

    /**
     * The badge overlay is inflated from its ViewStub on the first resume with the achievement
     * system enabled. The null check prevents a second inflate, which a ViewStub does not allow
     * because it is replaced once inflated.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (badgeView == null) {
            if (BadgeManager.isAchievementSystemEnabled()) {
                ((ViewStub) findViewById(R.id.c7)).inflate();
                badgeView = findViewById(R.id.c6);
                badgeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On KitKat and later the status bar is made translucent. The app bar is padded down by the
     * status bar height so its content starts below the bar.
     */
    @Override
    protected void applyToolbarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucent(this);
            AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.b2);
            appBarLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * Carries the clicked view, an event number from 0 to 3 and the row's layout position.
     */
    public interface OnAlarmActionListener {
        void onItemAction(View view, int event, int position);
    }

    /**
     * An inner class, so it reads the activity's alarms and selectedPosition directly. It adds one
     * header row ahead of the alarms.
     */
    class AlarmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Set once from onCreate. A null listener makes row clicks do nothing.
         */
        private OnAlarmActionListener listener;

        private AlarmAdapter() {
        }

        private void setOnItemActionListener(OnAlarmActionListener listener) {
            this.listener = listener;
        }

        /**
         * One header row plus one row per alarm. An empty list still shows the header.
         */
        @Override
        public int getItemCount() {
            return alarms.size() + 1;
        }

        /**
         * View type 0 is the header at position 0 and type 1 is an alarm row. onCreateViewHolder
         * chooses the layout on this value.
         */
        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        /**
         * RecyclerView calls the payload overload below, which handles both full binds and partial
         * ones, so this version does nothing.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // no-impl
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            // Header rows have nothing to bind. Every other holder is an AlarmViewHolder showing
            // alarms.get(position - 1).
            if (!(holder instanceof HeaderViewHolder)) {
                final AlarmViewHolder viewHolder = (AlarmViewHolder) holder;

                // The weekdays, switch state, time text, day listener and repeat text are rebound
                // on every call, including payload-only updates. This is what lets SWITCH_CHANGE
                // and TIME_CHANGE refresh the row without their own case.
                viewHolder.daysOfWeekView.setWeekInfo(alarms.get(position - 1).getWeekInfo());

                viewHolder.enableSwitch.setChecked(alarms.get(position - 1).isEnabled());

                // The modulo by a day's milliseconds keeps only the alarm's time of day, which is
                // added to today's start so formatTime prints that clock time.
                long alarmTime = DateUtils.getDayStartMillis() + (alarms.get(position - 1).getTime() % (24 * 60 * 60 * 1000));
                // A null or empty setting counts as 12-hour display, like the picker checks.
                final String timeFormat = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
                boolean is24HourFormat = !TextUtils.isEmpty(timeFormat) && timeFormat.equals("24");
                String formatTime = DateUtils.formatTime(alarmTime, AppSettings.getInstance().getLocale());
                if (is24HourFormat) {
                    viewHolder.timeText.setText(formatTime);
                } else {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    // In 12-hour mode the text after the first space is styled separately. For
                    // example, "9:30 AM" becomes plain "9:30" plus " AM", and the suffix keeps its
                    // leading space. Text without a space is shown unstyled.
                    int index = formatTime.indexOf(" ");
                    if (index >= 0) {
                        String dateHour = formatTime.substring(0, index);
                        SpannableString spannableAM = new SpannableString(formatTime.substring(index, formatTime.length()));
                        // Each bind reloads the Barlow font from assets. The suffix also gets a
                        // fixed 13.3sp size and the e7 colour.
                        spannableAM.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(getResources().getAssets(),
                                "fonts/Barlow-Regular.ttf")), 0,
                                spannableAM.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableAM.setSpan(new AbsoluteSizeSpan(DimenUtils.spToPx(13.3f)), 0,
                                spannableAM.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableAM.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.e7)), 0,
                                spannableAM.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.append(dateHour).append(spannableAM);
                    } else {
                        spannableStringBuilder.append(formatTime);
                    }
                    viewHolder.timeText.setText(spannableStringBuilder);
                }

                // The listener reads getAdapterPosition when a day is tapped instead of the bound
                // position, because rows move after binding. It changes the alarm's weekdays in
                // place and then passes it to replaceAlarm with a fresh Alarm at the same time.
                viewHolder.daysOfWeekView.setOnDaysOfWeekSettingChangedListener(new DaysOfWeekSettingNewUIView.OnDaySelectedListener() {
                    @Override
                    public void onDaySelected(int selectedDays) {
                        Alarm currentAlarm = alarms.get(viewHolder.getAdapterPosition() - 1);
                        currentAlarm.getWeekInfo().setDay(selectedDays);
                        AlarmScheduler.getInstance().replaceAlarm(ReminderScheduleActivity.this,
                                currentAlarm, new Alarm(currentAlarm.getHour(), currentAlarm.getMinute()));
                        AlarmScheduler.markDrinkAlarmAdjusted();
                        Analytics.logEvent("Reminder_Schedule_Time_Modified", new String[]{"type", "daychanged"});
                    }
                });

                viewHolder.repeatText.setText(alarms.get(position - 1).getWeekInfo().getDescription(ReminderScheduleActivity.this));

                // A full bind sets the final expanded or collapsed state with no animation,
                // decided by whether this row is selectedPosition.
                if (payloads.isEmpty()) {
                    if (position == selectedPosition) {
                        viewHolder.expandContainer.setVisibility(View.VISIBLE);
                        viewHolder.repeatText.setVisibility(View.GONE);
                        viewHolder.repeatText.setVisibility(View.GONE);
                        viewHolder.expandContainer.setAlpha(1);
                        viewHolder.repeatText.setAlpha(0);
                        viewHolder.detailsContainer.setAlpha(0);
                        // The arrow offset uses the same formula as the animation at its end
                        // point. 0.944 times (172dp - 100dp) gives 0.944 * 72dp at the expanded
                        // height of 172dp.
                        viewHolder.arrowIcon.setTranslationY(0.944f * DimenUtils.dpToPx(72));
                        viewHolder.arrowIcon.setRotation(180);
                        viewHolder.rowContainer.setBackgroundColor(getResources().getColor(R.color.e8));
                        viewHolder.rowContainer.getLayoutParams().height = DimenUtils.dpToPx(172);
                        viewHolder.rowContainer.requestLayout();
                    } else {
                        // The collapsed state is 100dp high with the hx background, a visible
                        // repeat text and an arrow at rest.
                        viewHolder.expandContainer.setVisibility(View.GONE);
                        viewHolder.repeatText.setVisibility(View.VISIBLE);
                        viewHolder.repeatText.setVisibility(View.VISIBLE);
                        viewHolder.expandContainer.setAlpha(0);
                        viewHolder.repeatText.setAlpha(1);
                        viewHolder.detailsContainer.setAlpha(1);
                        viewHolder.arrowIcon.setTranslationY(0);
                        viewHolder.arrowIcon.setRotation(0);
                        viewHolder.rowContainer.setBackgroundColor(getResources().getColor(R.color.hx));
                        viewHolder.rowContainer.getLayoutParams().height = DimenUtils.dpToPx(100);
                        viewHolder.rowContainer.requestLayout();
                    }
                } else {
                    // Only the first payload is read. Values with no case here leave the row as
                    // rebound above.
                    switch ((Integer) payloads.get(0)) {
                        // Collapse runs several animations together over 200 ms. The height goes
                        // from 172dp to 100dp with the arrow following it, the background fades
                        // from e4 to hx, and the expanded area fades out. The repeat text and
                        // details fade in during the last 50 ms, after a 150 ms delay.
                        case AUTO_COLLAPSE_VIEW: {
                            viewHolder.expandContainer.setVisibility(View.GONE);
                            viewHolder.repeatText.setVisibility(View.VISIBLE);
                            viewHolder.repeatText.setVisibility(View.VISIBLE);
                            ValueAnimator valueAnimator = ValueAnimator.ofInt(DimenUtils.dpToPx(172), DimenUtils.dpToPx(100));
                            valueAnimator.setInterpolator(new EaseOutInterpolator());
                            valueAnimator.setDuration(200);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    // The arrow's vertical shift is 0.944 of the height above
                                    // 100dp. It reaches 0 when the row is fully collapsed.
                                    viewHolder.arrowIcon.setTranslationY((0.944f) * ((int) valueAnimator.getAnimatedValue() - DimenUtils.dpToPx(100)));
                                    viewHolder.rowContainer.getLayoutParams().height = (int) valueAnimator.getAnimatedValue();
                                    viewHolder.rowContainer.requestLayout();
                                }
                            });
                            valueAnimator.start();

                            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                                    getResources().getColor(R.color.e4),
                                    getResources().getColor(R.color.hx));
                            colorAnimation.setDuration(200);
                            colorAnimation.setInterpolator(new LinearInterpolator());
                            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    int color = (int) animator.getAnimatedValue();
                                    viewHolder.rowContainer.setBackgroundColor(color);
                                }

                            });
                            colorAnimation.start();

                            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1, 0);
                            alphaAnimator.setInterpolator(new LinearInterpolator());
                            alphaAnimator.setDuration(200);
                            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    viewHolder.expandContainer.setAlpha((float) valueAnimator.getAnimatedValue());
                                }
                            });
                            alphaAnimator.start();

                            ValueAnimator alphaAnimator2 = ValueAnimator.ofFloat(0, 1);
                            alphaAnimator2.setInterpolator(new LinearInterpolator());
                            alphaAnimator2.setDuration(50);
                            alphaAnimator2.setStartDelay(150);
                            alphaAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    viewHolder.repeatText.setAlpha((float) valueAnimator.getAnimatedValue());
                                    viewHolder.detailsContainer.setAlpha((float) valueAnimator.getAnimatedValue());
                                }
                            });
                            alphaAnimator2.start();
                            // The arrow rotation uses ObjectAnimator's default duration, not the
                            // 200 ms set on the other animators.
                            ObjectAnimator anim2 = ObjectAnimator.ofFloat(viewHolder.arrowIcon, "rotation", -180, 0);
                            anim2.start();
                        }
                        break;
                        // Expand reverses collapse. The repeat text and details fade out within
                        // the first 50 ms, and the height grows from 100dp to 172dp over 200 ms.
                        // At the same time the background fades from hx to e4 and the expanded
                        // area fades in.
                        case AUTO_EXPAND_VIEW: {
                            viewHolder.expandContainer.setVisibility(View.VISIBLE);
                            viewHolder.repeatText.setVisibility(View.GONE);
                            viewHolder.repeatText.setVisibility(View.GONE);
                            ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1, 0);
                            fadeOutAnimator.setInterpolator(new LinearInterpolator());
                            fadeOutAnimator.setDuration(50);
                            fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    viewHolder.repeatText.setAlpha((float) valueAnimator.getAnimatedValue());
                                    viewHolder.detailsContainer.setAlpha((float) valueAnimator.getAnimatedValue());
                                }
                            });
                            fadeOutAnimator.start();

                            ValueAnimator valueAnimator = ValueAnimator.ofInt(DimenUtils.dpToPx(100), DimenUtils.dpToPx(172));
                            valueAnimator.setInterpolator(new EaseOutInterpolator());
                            valueAnimator.setDuration(200);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    viewHolder.arrowIcon.setTranslationY((0.944f) * ((int) valueAnimator.getAnimatedValue() - DimenUtils.dpToPx(100)));
                                    viewHolder.rowContainer.getLayoutParams().height = (int) valueAnimator.getAnimatedValue();
                                    viewHolder.rowContainer.requestLayout();
                                }
                            });
                            valueAnimator.start();

                            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                                    getResources().getColor(R.color.hx),
                                    getResources().getColor(R.color.e4));
                            colorAnimation.setDuration(200);
                            colorAnimation.setInterpolator(new LinearInterpolator());
                            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    int color = (int) animator.getAnimatedValue();
                                    viewHolder.rowContainer.setBackgroundColor(color);
                                }

                            });
                            colorAnimation.start();

                            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1);
                            alphaAnimator.setInterpolator(new LinearInterpolator());
                            alphaAnimator.setDuration(200);
                            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    viewHolder.expandContainer.setAlpha((float) valueAnimator.getAnimatedValue());
                                }
                            });
                            alphaAnimator.start();

                            ObjectAnimator anim2 = ObjectAnimator.ofFloat(viewHolder.arrowIcon, "rotation", 0, 180);
                            anim2.start();
                        }
                        break;
                    }
                }
            }
        }

        /**
         * The second parameter is the view type from getItemViewType, despite its name. Type 0
         * inflates the header layout and anything else inflates an alarm row.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int resId) {
            return resId == 0 ? new HeaderViewHolder(LayoutInflater.from(ReminderScheduleActivity.this).inflate(R.layout.dk, viewGroup, false))
                    : new AlarmViewHolder(LayoutInflater.from(ReminderScheduleActivity.this).inflate(R.layout.dl, viewGroup, false));
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            HeaderViewHolder(View view) {
                super(view);
            }
        }

        /**
         * Caches the row's views and routes clicks on five of them to the activity's listener as
         * event numbers.
         */
        class AlarmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ViewGroup rowContainer;
            private ViewGroup expandContainer;
            private DaysOfWeekSettingNewUIView daysOfWeekView;
            private ImageView arrowIcon;
            private ViewGroup detailsContainer;
            private TextView repeatText;
            private TextView deleteText;
            private TextView timeText;
            private SwitchCompat enableSwitch;

            AlarmViewHolder(View view) {
                super(view);
                rowContainer = view.findViewById(R.id.f2);
                expandContainer = view.findViewById(R.id.gm);
                daysOfWeekView = view.findViewById(R.id.g1);
                arrowIcon = view.findViewById(R.id.b4);
                detailsContainer = view.findViewById(R.id.d0);
                repeatText = view.findViewById(R.id.g3);
                deleteText = view.findViewById(R.id.g_);
                timeText = view.findViewById(R.id.v2);
                enableSwitch = view.findViewById(R.id.switch_button);
                // The row background and the arrow both act as the expand toggle. The delete text,
                // time text and switch each raise their own event.
                rowContainer.setOnClickListener(this);
                arrowIcon.setOnClickListener(this);
                deleteText.setOnClickListener(this);
                timeText.setOnClickListener(this);
                enableSwitch.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Clicks that arrive while the row has no layout position, such as during removal,
                // are ignored, as are clicks with no listener set.
                if (listener == null || getLayoutPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // Maps view ids to events: row or arrow to 0, the switch to 1, the delete text to
                // 2 and the time text to 3. The layout position is sent as the adapter position
                // the activity expects.
                switch (view.getId()) {
                    case R.id.b4:
                    case R.id.f2:
                        listener.onItemAction(view, 0, getLayoutPosition());
                        break;
                    case R.id.switch_button:
                        listener.onItemAction(view, 1, getLayoutPosition());
                        break;
                    case R.id.g_:
                        listener.onItemAction(view, 2, getLayoutPosition());
                        break;
                    case R.id.v2:
                        listener.onItemAction(view, 3, getLayoutPosition());
                        break;
                }
            }
        }
    }
}
