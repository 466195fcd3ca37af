/*
 * Shows one month as a seven-column grid: seven weekday labels, then 42 day cells that start on
 * the Sunday on or before the month's first day. buildDays turns the drink histories into one
 * record per cell and the adapter renders them. Each cell gets a state (0 no drink, 1 drank, 2
 * today) and a goal that tells the item view to draw nothing, a circle or a band piece.
 * displayStart holds the grid's first day; the arrows move it one month at a time between the
 * install month and the current month, and each move rebuilds the cells from the stored histories.
 * Tapping a day opens DrinkHistoryActivity for that day and notifies the listener.
 */
package com.bridazo.test.main2.history.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.lab.drink.water.tracker.R;
import com.health.lab.drink.water.tracker.AppSettings;
import com.health.lab.drink.water.tracker.DrinkHistoryActivity;
import com.health.lab.drink.water.tracker.DrinkRecord2;
import com.health.lab.drink.water.tracker.InstallUtils;
import com.health.lab.drink.water.tracker.DateUtils;
import com.health.lab.drink.water.tracker.DimenUtils;
import com.bridazo.test.module.water.data.bean.DrinkHistory;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Month calendar of drink records with previous/next month navigation.
 */
public class DrinkRecordCalendarView extends FrameLayout {

    private RecyclerView recyclerView;
    private ImageView prevButton;
    private ImageView nextButton;
    private CalendarAdapter adapter;
    private Context context;

    private TextView monthTitle;
    /**
     * First day of the grid, always a Sunday. Adding 604800000 ms (seven days) always lands inside
     * the displayed month: a 1st on Saturday gives a start six days earlier and a reference day of
     * the 2nd, while a 1st on Sunday gives the 8th. The title, the arrow checks and the
     * out-of-month flags all use that reference day.
     */
    private long displayStart;

    /**
     * Copy of the histories last passed to setHistories, so month navigation can rebuild the grid
     * without new data.
     */
    private List<DrinkHistory> histories = new ArrayList<>();

    private TodayRecordsListener listener;

    public DrinkRecordCalendarView(Context context) {
        this(context, null);
    }

    public DrinkRecordCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrinkRecordCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Builds the adapter's whole item list for a grid starting at firstDay: the weekday labels,
     * then 42 day records. gotDays is sorted in place, so the caller's list is reordered.
     */
    private List<DrinkRecord2> buildDays(List<DrinkHistory> gotDays, long firstDay) {
        List<DrinkRecord2> days = new ArrayList<>();
        Collections.sort(gotDays);
        Calendar calendar = Calendar.getInstance();
        // If the string array has fewer than seven entries, English initials are used so every
        // column still gets a header.
        String[] labels = context.getResources().getStringArray(R.array.o);
        if (labels.length < 7) {
            labels = new String[]{"S", "M", "T", "W", "T", "F", "S"};
        }
        for (int i = 0; i < labels.length; i++) {
            days.add(new DrinkRecord2(labels[i], 0, 10, false, 100));
        }
        // six weeks of day cells
        for (int i = 0, j = 0; i < 42; i++) {
            // Calendar day steps from firstDay. A history entry is matched only when its date equals
            // this value exactly.
            calendar.setTimeInMillis(firstDay);
            calendar.add(Calendar.DATE, i);
            long time = calendar.getTimeInMillis();
            // The scan starts at j and keeps the last matching index, so when a day has no entry
            // the checks below still look at an earlier day's entry.
            for (int k = j; k < gotDays.size(); k++) {
                if (gotDays.get(k).getDate() == time) {
                    j = k;
                    break;
                }
            }

            // && binds before ||, so a cell stays plain (state 0, goal 10) when it comes before
            // the first history entry or lies in the future; with no histories only the future
            // test applies.
            if (!gotDays.isEmpty() && time < gotDays.get(0).getDate() || time > System.currentTimeMillis()) {
                days.add(new DrinkRecord2(time, String.valueOf(calendar.get(Calendar.DATE)), 0, 10, !DateUtils.isSameMonth(displayStart + 604800000L, time), 101));
                continue;
            }

            // Today is state 2 with goal 10, so it is drawn as the icon and never joined to a
            // band.
            if (DateUtils.isSameDay(System.currentTimeMillis(), time)) {
                days.add(new DrinkRecord2(time, String.valueOf(calendar.get(Calendar.DATE)), 2, 10, !DateUtils.isSameMonth(displayStart + 604800000L, time), 101));
                continue;
            }

            // previous day and this day both have drinks: join their cells
            boolean continuous = j > 0 &&
                    time > gotDays.get(j - 1).getDate() && DateUtils.isSameDay(gotDays.get(j - 1).getDate(), time - 86400000L)
                    && gotDays.get(j - 1).getVolume() > 0 && gotDays.get(j).getVolume() > 0;
            if (continuous) {
                int goal = 12;
                // Rewrites the previous cell so it links to this one; (days.size() - 1) % 7 is
                // that cell's column because the seven labels fill the first row. A previous goal
                // of 10 becomes 11 unless it sits in the last column, where the row breaks and it
                // stays 10. A previous band piece becomes 11 in the first column, 13 in the last
                // and 12 elsewhere. Example: drinks in columns 2, 3 and 4 end as 11, 12 and 13.
                // For the first day cell the previous item is the last label, in column 6, so it
                // keeps 10.
                if (days.get(days.size() - 1).getGoal() == 10 && (days.size() - 1) % 7 != 6) {
                    goal = 11;
                } else if (days.get(days.size() - 1).getGoal() == 10) {
                    goal = 10;
                } else if ((days.size() - 1) % 7 == 0) {
                    goal = 11;
                } else if ((days.size() - 1) % 7 == 6) {
                    goal = 13;
                }
                days.get(days.size() - 1).setGoal(goal);
            }

            // Checks the date of entry j as well as its volume, because j may still point at an
            // earlier day's entry.
            boolean drinked = !gotDays.isEmpty() && DateUtils.isSameDay(time, gotDays.get(j).getDate()) && gotDays.get(j).getVolume() > 0;
            int state = drinked ? 1 : 0;
            if (DateUtils.isToday(time)) {
                state = 2;
            }
            // A joined cell starts as 13 and the next cell may turn it into 12 or 11; in the first
            // column (i % 7 == 0) it begins a new row and gets 10. The boolean is true for cells
            // outside the displayed month.
            days.add(new DrinkRecord2(time, String.valueOf(calendar.get(Calendar.DATE)), state,
                    (!continuous || i % 7 == 0) ? 10 : 13, !DateUtils.isSameMonth(displayStart + 604800000L, time), 101));
        }
        return days;
    }

    private void initView() {
        View.inflate(context, R.layout.e6, this);
        recyclerView = (RecyclerView) findViewById(R.id.dm);
        Calendar first = Calendar.getInstance();
        // From midnight, so each cell's time is its day's start, as the history entries are.
        first.setTimeInMillis(DateUtils.getDayStartMillis());
        first.set(Calendar.DATE, 1);
        // Steps back DAY_OF_WEEK - 1 days to the Sunday on or before the 1st; for example, a 1st
        // on Wednesday (DAY_OF_WEEK 4) gives a grid starting three days earlier.
        displayStart = first.getTimeInMillis() - (first.get(Calendar.DAY_OF_WEEK) - 1) * 24 * 60 * 60 * 1000;
        // Seven columns, and vertical scrolling is turned off so the grid itself never scrolls.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 7, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        adapter = new CalendarAdapter(context);

        adapter.setOnItemClickListener(new DrinkHistoryActivity.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0 && position <= adapter.getItemCount() - 1) {
                    long clickedTime = adapter.getDays().get(position).getTimestamp();

                    Intent intent = new Intent(context, DrinkHistoryActivity.class);
                    // CLEAR_TOP with SINGLE_TOP removes the activities above an existing
                    // DrinkHistoryActivity and hands that instance the intent instead of creating
                    // a new one; the extra carries the tapped cell's timestamp.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("EXTRA_SHOWN_DRINK_RECORD_TIME", clickedTime);
                    context.startActivity(intent);
                    // For today's cell both callbacks fire, onTodayRecordSelected first; other
                    // days fire only onRecordItemSelected.
                    if (listener != null && DateUtils.isToday(clickedTime)) {
                        listener.onTodayRecordSelected();
                    }
                    if (listener != null) {
                        listener.onRecordItemSelected();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        prevButton = (ImageView) findViewById(R.id.dl);
        nextButton = (ImageView) findViewById(R.id.dn);
        monthTitle = (TextView) findViewById(R.id.dk);
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(displayStart + 604800000L);
        DateFormatSymbols symbols = new DateFormatSymbols(AppSettings.getInstance().getLocale());
        // DateFormatSymbols months are indexed like Calendar.MONTH (0 is January), so the title is
        // the month name in the app locale, a dash, then the year.
        monthTitle.setText(symbols.getMonths()[calendar.get(Calendar.MONTH)] + "-" + calendar.get(Calendar.YEAR));
        prevButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAtInstallMonth()) {
                    Calendar cal = Calendar.getInstance();
                    // One day before the grid start always falls in the previous month, whether
                    // the grid starts on the 1st or on a trailing day of the month before; setting
                    // DATE to 1 then gives that month's first day.
                    cal.setTimeInMillis(displayStart - 86400000L);
                    cal.set(Calendar.DATE, 1);
                    displayStart = cal.getTimeInMillis() - (cal.get(Calendar.DAY_OF_WEEK) - 1) * 24 * 60 * 60 * 1000L;
                    adapter.setDays(buildDays(histories, displayStart));
                    adapter.notifyDataSetChanged();
                    updateArrows(isAtInstallMonth(), isAtCurrentMonth());

                    cal.setTimeInMillis(displayStart + 604800000L);
                    DateFormatSymbols symbols = new DateFormatSymbols(AppSettings.getInstance().getLocale());
                    monthTitle.setText(symbols.getMonths()[cal.get(Calendar.MONTH)] + "-" + cal.get(Calendar.YEAR));
                }
            }
        });

        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAtCurrentMonth()) {
                    Calendar cal = Calendar.getInstance();
                    // 42 days (3628800000 ms) after the grid start is the day after the last cell.
                    // That day is always in the next month, because the grid starts at most six
                    // days before the 1st and no month is longer than 31 days.
                    cal.setTimeInMillis(displayStart + 3628800000L);
                    cal.set(Calendar.DATE, 1);
                    displayStart = cal.getTimeInMillis() - (cal.get(Calendar.DAY_OF_WEEK) - 1) * 24 * 60 * 60 * 1000L;
                    adapter.setDays(buildDays(histories, displayStart));
                    adapter.notifyDataSetChanged();
                    updateArrows(isAtInstallMonth(), isAtCurrentMonth());

                    cal.setTimeInMillis(displayStart + 604800000L);
                    DateFormatSymbols symbols = new DateFormatSymbols(AppSettings.getInstance().getLocale());
                    monthTitle.setText(symbols.getMonths()[cal.get(Calendar.MONTH)] + "-" + cal.get(Calendar.YEAR));
                }
            }
        });
        updateArrows(isAtInstallMonth(), isAtCurrentMonth());
    }

    /**
     * Only swaps the images (he at a limit, hd otherwise); the click handlers check the limits
     * themselves.
     */
    private void updateArrows(boolean atInstallMonth, boolean atCurrentMonth) {
        prevButton.setImageResource(atInstallMonth ? R.drawable.he : R.drawable.hd);
        nextButton.setImageResource(atCurrentMonth ? R.drawable.he : R.drawable.hd);
    }

    private boolean isAtCurrentMonth() {
        // True while the displayed month is the current month or later.
        return DateUtils.isSameMonth(displayStart + 604800000L, System.currentTimeMillis())
                || displayStart + 604800000L >= System.currentTimeMillis();
    }

    private boolean isAtInstallMonth() {
        // True when the reference day is in the install month and the grid's first day plus one
        // day is still before the install time; the previous arrow then does nothing.
        return displayStart + 86400000L < InstallUtils.getFirstInstallTime(context) && DateUtils.isSameMonth(InstallUtils.getFirstInstallTime(context), displayStart + 604800000L);
    }

    /**
     * Stores a copy for later navigation, then builds from the passed list, which buildDays sorts
     * in place; requestLayout lets the view remeasure for the new items.
     */
    public void setHistories(List<DrinkHistory> histories) {
        this.histories.clear();
        this.histories.addAll(histories);
        adapter.setDays(buildDays(histories, displayStart));
        adapter.notifyDataSetChanged();
        requestLayout();
    }

    public void setOnTodayDrinkRecordsChangedListener(TodayRecordsListener listener) {
        this.listener = listener;
    }

    public class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<DrinkRecord2> days = new ArrayList<>();
        private Typeface regularTypeface;
        private Typeface boldTypeface;
        private Bitmap icon;

        private Context context;
        private DrinkHistoryActivity.ItemClickListener itemClickListener;

        CalendarAdapter(Context context) {
            this.context = context;
            // The typefaces and the 30 dp icon are loaded once per adapter and shared by every day
            // cell.
            boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Mont-SemiBold.ttf");
            regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Barlow-SemiBold.ttf");
            icon = DimenUtils.vectorToBitmapSized(context, R.drawable.gw, DimenUtils.dpToPx(30), DimenUtils.dpToPx(30));
        }

        @Override
        public int getItemCount() {
            return days.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The record's count is used as the view type: 100 picks the label layout in
            // onCreateViewHolder, and any other value picks a day cell.
            return days.get(position).getCount();
        }

        public List<DrinkRecord2> getDays() {
            return days;
        }

        public void setOnItemClickListener(DrinkHistoryActivity.ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        void setDays(List<DrinkRecord2> days) {
            this.days.clear();
            this.days.addAll(days);
        }

        /**
         * setDayItem only schedules a redraw, so the resources set right after it are in place
         * when the cell draws. The cell's plain text uses the first typeface passed
         * (Mont-SemiBold) and completed days use the second (Barlow-SemiBold).
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof LabelViewHolder) {
                ((LabelViewHolder) holder).label.setText(days.get(position).getName());
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((LabelViewHolder) holder).container.getLayoutParams();
                // Only the first and last label columns get a horizontal margin, screen width /
                // 22, on their outer side; a 1080 px screen gives 49 px. Every label gets a 12 dp
                // top margin.
                if (position == 0) {
                    layoutParams.setMargins(DimenUtils.getScreenWidth() / 22, DimenUtils.dpToPx(12), 0, 0);
                } else if (position == 6) {
                    layoutParams.setMargins(0, DimenUtils.dpToPx(12), DimenUtils.getScreenWidth() / 22, 0);
                } else {
                    layoutParams.setMargins(0, DimenUtils.dpToPx(12), 0, 0);
                }
                ((LabelViewHolder) holder).container.setLayoutParams(layoutParams);
            } else {
                ((DayViewHolder) holder).dayView.setDayItem(days.get(position));
                ((DayViewHolder) holder).dayView.setResources(boldTypeface, regularTypeface, icon);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == 100 ? new LabelViewHolder(LayoutInflater.from(context).inflate(R.layout.dg, parent, false)) : new DayViewHolder(LayoutInflater.from(context).inflate(R.layout.df, parent, false));
        }

        class LabelViewHolder extends RecyclerView.ViewHolder {
            private TextView label;
            private View container;

            LabelViewHolder(View itemView) {
                super(itemView);
                label = (TextView) itemView.findViewById(R.id.x6);
                container = itemView.findViewById(R.id.t_);
            }
        }

        class DayViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
            private DrinkRecordCalendarItemView dayView;

            DayViewHolder(View itemView) {
                super(itemView);
                dayView = (DrinkRecordCalendarItemView) itemView.findViewById(R.id.hg);
                itemView.findViewById(R.id.f2).setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getLayoutPosition returns -1 (RecyclerView.NO_POSITION) while the holder is not
                // laid out, and such clicks are dropped.
                if (itemClickListener != null && getLayoutPosition() != -1) {
                    itemClickListener.onItemClick(itemView, getLayoutPosition());
                }
            }
        }
    }

    public interface TodayRecordsListener {
        void onTodayRecordSelected();

        void onRecordItemSelected();
    }

}
