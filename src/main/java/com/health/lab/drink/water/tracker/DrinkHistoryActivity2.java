/*
 * Draws the drinking history as a bar chart with week, month and year tabs, a header of per-day
 * averages, and prev/next arrows that stop at the periods holding the first and last record.
 * onCreate binds everything through initViews, which styles the chart once, then loads records
 * asynchronously; that callback fills the shared records list and calls computeDateRange, which
 * sets the record bounds that the arrows and every average divisor read. Each accepted tab switch
 * or arrow tap changes currentDate, then calls updateDateLabel and refreshChart, which picks a
 * builder from the X axis label count. Each builder turns records into capped goal ratios per
 * slot, fills the header through updateSummary and hands its BarData to showChartData, which holds
 * it back until the window has focus.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.bridazo.test.main2.history.calendar.DrinkRecordCalendarView;
import com.bridazo.test.main2.history.view.History2BarChart;
import com.bridazo.test.module.water.data.bean.DrinkHistory;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

// Shows the drinking history as a bar chart grouped by week, month or year.
// The active mode is encoded in the X axis label count: 7 = week, 5 = month, 12 = year.
public class DrinkHistoryActivity2 extends ToolbarActivity {

    // ─── [CHART] X axis and bar chart ───────────────────────────────────────────
    private XAxis xAxis;
    /**
     * The renderer for this chart's X axis is given the displayed year and month before every
     * rebuild, and its plain XAxis is kept in xAxis above so that other methods can read the mode
     * from it.
     */
    private History2BarChart chart;

    // ─── [NAVIGATION BUTTONS] Prev/next arrows in the date bar ──────────────────
    private ImageView prevButton;
    /**
     * The icons of both arrows are swapped by updateArrowIcons, but the click handlers check the
     * bounds again themselves.
     */
    private ImageView nextButton;

    // ─── [DATE LABEL] Human-readable title shown above the chart ────────────────
    private TextView dateLabel;
    /**
     * Any instant inside the displayed period; the week, month and year builders each derive their
     * own start and end from it, and the arrows shift it by one unit of the active mode.
     */
    private Calendar currentDate;
    /**
     * Earliest record time, or now when there are no records; it is null until computeDateRange
     * runs, and updateDateLabel, every builder and the prev arrow read it.
     */
    private Calendar firstRecordDate;
    /**
     * The later of the newest record and now, so moving forward can always reach the period that
     * contains today.
     */
    private Calendar lastRecordDate;

    // ─── [SUMMARY VIEWS] Three columns in the chart header ──────────────────────
    private TextView totalLabel;    // average volume per day in period
    private TextView countLabel;    // average completion % in period
    private TextView averageLabel;  // average drink count per day in period

    // ─── [CALLBACK QUEUE] Run when the window gains focus (deferred chart updates) ─
    private List<StateListener> pendingCallbacks = new ArrayList<>();
    /**
     * Records shared by all three builders: appended on the first load and cleared then refilled
     * on a reload. The builders place each entry in the slot for its own day.
     */
    private final List<DrinkHistory> records = new ArrayList<>();

    // ─── [CHART SETUP] One-time style configuration of History2BarChart ──────────
    private void setupChart() {
        // ─── [1] ATTACH EMPTY DATA so chart renders axes before data arrives ─────
        chart.setData(createEmptyData());

        // ─── [2] DISABLE DESCRIPTION, BACKGROUND, SHADOW, RIGHT AXIS, TOUCH ──────
        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.getAxisRight().setEnabled(false);
        // With touch off, the chart changes only through the tabs and arrows.
        chart.setTouchEnabled(false);

        // ─── [3] FIT BARS ────────────────────────────────────────────────────────
        chart.setFitBars(true);

        // ─── [4] SET YEAR/MONTH FOR X LABEL LOOKUP ──────────────────────────────
        chart.getHistoryBarChartRendererXAxis().setYearMonth(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH));

        // ─── [5] RESOLVE AXIS LINE THICKNESS from dimens (e8 value) ─────────────
        TypedValue typedValue = new TypedValue();
        // Passing true resolves references, and getFloat reads the stored data as a plain float,
        // so this expects a float-typed value rather than a dp dimension.
        getResources().getValue(R.dimen.e8, typedValue, true);
        float axisThickness = typedValue.getFloat();

        // ─── [6] X-AXIS — fa=X axis color, b6=label text, Barlow-SemiBold ────────
        xAxis = chart.getXAxis();
        xAxis.setDrawAxisLine(true);
        // A minimum of 1 hides slot 0; every builder keeps x=0 as a zero bar because its arrays
        // are 1-based.
        xAxis.setAxisMinimum(1f);
        xAxis.setAxisLineWidth(axisThickness);
        xAxis.setAxisLineColor(getResources().getColor(R.color.fa));
        xAxis.setTextColor(getResources().getColor(R.color.b6));
        xAxis.setTypeface(TypefaceCache.getTypeface("fonts/Barlow-SemiBold.ttf"));
        xAxis.setDrawGridLines(false);
        xAxis.setGridLineWidth(axisThickness);
        xAxis.setGridColor(getResources().getColor(R.color.fa));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        // Month is the starting mode; initViews also highlights the month tab, so the label count
        // and the highlighted tab start out in agreement.
        xAxis.setLabelCount(5, true);  // 5 labels for month view default

        // ─── [7] LEFT AXIS — dashed grid lines + values 0–120 ───────────────────
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setAxisMinimum(0);
        // Bars are percent of goal capped at 100, so a ceiling of 120 leaves headroom above a full
        // bar.
        leftAxis.setAxisMaximum(120);
        leftAxis.setAxisLineWidth(axisThickness);
        leftAxis.setAxisLineColor(getResources().getColor(R.color.fa));
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setTextColor(getResources().getColor(R.color.b6));
        leftAxis.setTypeface(TypefaceCache.getTypeface("fonts/Barlow-Medium.ttf"));
        leftAxis.setGridLineWidth(axisThickness);
        leftAxis.setGridColor(getResources().getColor(R.color.fa));
        // Seven forced labels spread evenly over 0–120 fall on steps of 20.
        leftAxis.setLabelCount(7, true);

        // ─── [8] LEGEND ──────────────────────────────────────────────────────────
        Legend legend = chart.getLegend();
        legend.setTypeface(TypefaceCache.getTypeface("fonts/Barlow-SemiBold.ttf"));
        legend.setTextColor(getResources().getColor(R.color.b6));
    }

    // ─── [WEEK MODE] Compute 7-bar chart from records within week of currentDate ─
    private void updateWeekChart() {
        // ─── [1] COMPUTE WEEK BOUNDS — firstDay = Sunday, lastDay = Saturday ─────
        Calendar calendar = Calendar.getInstance();
        // A copy, so that changing its first day of week leaves currentDate untouched.
        calendar.setTimeInMillis(currentDate.getTimeInMillis());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, whatever the first-day-of-week
        // setting is.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);

        Calendar firstDayOfCurrentWeek = Calendar.getInstance();
        firstDayOfCurrentWeek.setTime(currentDate.getTime());
        // Moving back dayOfWeek−1 days lands on Sunday: a Wednesday (4) moves back 3 days.
        firstDayOfCurrentWeek.add(Calendar.DATE, 1 - dayOfWeek);

        Calendar lastDayOfCurrentWeek = Calendar.getInstance();
        lastDayOfCurrentWeek.setTime(currentDate.getTime());
        // Moving forward 7−dayOfWeek days lands on Saturday: a Wednesday moves ahead 3 days.
        lastDayOfCurrentWeek.add(Calendar.DATE, 7 - dayOfWeek);

        chart.getHistoryBarChartRendererXAxis().setYearMonth(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH));

        // ─── [2] BUILD BAR ENTRIES — 8 entries indexed by DAY_OF_WEEK (1 = Sunday), index 0 unused ─
        ArrayList<BarEntry> values = new ArrayList<>();
        // total adds the raw amounts for the volume average; s adds the capped ratios for the
        // completion percent.
        float total = (float) 0;
        float s = (float) 0;
        float v;
        float[] data = new float[8];
        int i;
        // Entry i sits at x=i, so Sunday through Saturday are x=1..7 and slot 0 stays at zero.
        for (i = 0; i < 8; i++) {
            values.add(new BarEntry(i, 0f));
            data[i] = 0f;
        }
        float average = 0f;
        int count = 0;
        Calendar mCurrentCalendar = Calendar.getInstance();
        // Weeks run Sunday to Saturday for the records too, as for calendar above.
        mCurrentCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        for (i = 0; i < records.size(); i++) {
            mCurrentCalendar.setTimeInMillis(records.get(i).getTimestamp());
            // The same Sunday-to-Saturday week, also when it runs into the next year.
            if (!DateUtils.isSameWeek(mCurrentCalendar.getTimeInMillis(), calendar.getTimeInMillis())) continue;

            // Completion ratio of the day, capped at 1
            v = records.get(i).getAmount() / records.get(i).getGoal();
            // A Tuesday record with a capped ratio of 0.75 lands in slot 3 and is drawn at 75.
            data[mCurrentCalendar.get(Calendar.DAY_OF_WEEK)] = v < 1f ? v : 1f;
            total += records.get(i).getAmount();
            count += records.get(i).getCount();
            s += data[mCurrentCalendar.get(Calendar.DAY_OF_WEEK)];
        }
        // Days counted are the part of this week that lies inside the record span, so averages are
        // not spread over days before the first record; if the first record is this week's
        // Thursday, the count runs Thursday to Saturday, 3 days.
        int weekDays = 1 + DateUtils.daysBetween(Math.max(this.firstRecordDate.getTimeInMillis(), firstDayOfCurrentWeek.getTimeInMillis()), Math.min(this.lastRecordDate.getTimeInMillis(), lastDayOfCurrentWeek.getTimeInMillis()));
        for (i = 1; i < 8; i++) {
            values.set(i, new BarEntry(i, data[i] * 100f));
        }
        // When the average count is below 1 it rounds up, so any drinking shows at least 1 and
        // zero stays 0: 3 drinks over 7 days is 0.43, shown as 1, and 10 over 7 is 1.43, rounded
        // to 1.
        average = (float) count / ((float) weekDays);
        // Completion percent is the summed ratios over the counted days: 3.5 full days' worth over
        // 7 days gives 50.
        updateSummary(Math.round(total / ((float) weekDays)), average < 1f ? (int) Math.ceil(average) : Math.round(average), Math.round((s * 100f) / ((float) weekDays)));

        // ─── [3] BUILD CHART DATA ─────────────────────────────────────────────────
        List<IBarDataSet> result = new ArrayList<>();
        result.add(new BarDataSet(values, ""));
        BarData barData = new BarData(result);
        barData.setBarWidth(0.2f);  // Thinner bars for weekly view
        barData.setDrawValues(false);
        // May be applied later if the window lacks focus; see showChartData.
        showChartData(barData);
    }

    /**
     * Builds the title and the arrow icons from currentDate and the active mode, so it needs
     * firstRecordDate and lastRecordDate to be set.
     */
    private void updateDateLabel() {
        int currentMonth = this.currentDate.get(Calendar.MONTH);
        int currentYear = this.currentDate.get(Calendar.YEAR);
        String text;

        // ─── [SELECT FORMAT BY VIEW MODE] Month=5 labels, Year=12 labels, Week=7 labels
        if (xAxis.getLabelCount() == 5) {
            // Both Calendar.MONTH and the getMonths array start at 0 for January, so the index
            // needs no shift.
            text = getString(R.string.f_, new DateFormatSymbols(AppSettings.getInstance().getLocale()).getMonths()[currentMonth], Integer.valueOf(currentYear));
        } else if (xAxis.getLabelCount() == 12) {
            text = getString(R.string.fa, Integer.valueOf(currentYear));
        } else {
            int currentDay = this.currentDate.get(Calendar.DAY_OF_WEEK);
            this.currentDate.setFirstDayOfWeek(Calendar.SUNDAY);

            Calendar firstDayOfCurrentWeek = Calendar.getInstance();
            firstDayOfCurrentWeek.setTime(this.currentDate.getTime());
            // Same Sunday-to-Saturday arithmetic as updateWeekChart; each end of the range uses
            // its own month index, so a week that crosses into the next month shows a different
            // entry for each end.
            firstDayOfCurrentWeek.add(Calendar.DATE, 1 - currentDay);

            Calendar lastDayOfCurrentWeek = Calendar.getInstance();
            lastDayOfCurrentWeek.setTime(this.currentDate.getTime());
            lastDayOfCurrentWeek.add(Calendar.DATE, 7 - currentDay);
            text = getResources().getStringArray(R.array.e)[firstDayOfCurrentWeek.get(Calendar.MONTH)] + " " + firstDayOfCurrentWeek.get(Calendar.DATE) + " - " + getResources().getStringArray(R.array.e)[lastDayOfCurrentWeek.get(Calendar.MONTH)] + " " + lastDayOfCurrentWeek.get(Calendar.DATE);
        }
        this.dateLabel.setText(text);

        // ─── [UPDATE LEFT/RIGHT ARROW STATE] Based on the record date range ──────
        if (this.xAxis.getLabelCount() == 5) {
            // An arrow counts as at its bound when the current period holds the first or last
            // record; with no records both bounds are now, so both arrows start at their bounds.
            updateArrowIcons(DateUtils.isSameMonth(this.firstRecordDate.getTimeInMillis(), this.currentDate.getTimeInMillis()) , DateUtils.isSameMonth(this.lastRecordDate.getTimeInMillis(), this.currentDate.getTimeInMillis()));
            return;
        }
        if (this.xAxis.getLabelCount() == 12) {
            updateArrowIcons(DateUtils.isSameYear(this.firstRecordDate.getTimeInMillis(), this.currentDate.getTimeInMillis()) , DateUtils.isSameYear(this.lastRecordDate.getTimeInMillis(), this.currentDate.getTimeInMillis()));
        } else {
            updateArrowIcons(DateUtils.isSameWeek(this.firstRecordDate.getTimeInMillis(), this.currentDate.getTimeInMillis()), DateUtils.isSameWeek(this.lastRecordDate.getTimeInMillis(), this.currentDate.getTimeInMillis()));
        }
    }

    // ─── [YEAR CHART] Compute 12-bar chart from records within the current year ──
    private void updateYearChart() {
        Calendar firstDayOfCurrentMonth = Calendar.getInstance();
        // Only the year of this calendar matters: it is the reference for the same-year filter
        // below.
        firstDayOfCurrentMonth.set(this.currentDate.get(Calendar.YEAR), this.currentDate.get(Calendar.MONTH), 1);

        chart.getHistoryBarChartRendererXAxis().setYearMonth(this.currentDate.get(Calendar.YEAR), this.currentDate.get(Calendar.MONTH));

        ArrayList<BarEntry> values = new ArrayList<>();
        float total = (float) 0;
        float s = (float) 0;
        // Slots 1..12 are months and slot 0 stays unused, as in the week builder.
        float[] data = new float[13];

        Calendar firstDayOfCurrentYear = Calendar.getInstance();
        firstDayOfCurrentYear.set(this.currentDate.get(Calendar.YEAR), 0, 1);

        Calendar lastDayOfCurrentYear = Calendar.getInstance();
        lastDayOfCurrentYear.set(this.currentDate.get(Calendar.YEAR), 11, 31);

        // In the first year of records the count starts at the first record, and in the current
        // year it ends near today because lastRecordDate is at least now, so a partly tracked year
        // is not averaged over 365 days.
        int yearDays = 1 + DateUtils.daysBetween(Math.max(this.firstRecordDate.getTimeInMillis(), firstDayOfCurrentYear.getTimeInMillis()), Math.min(this.lastRecordDate.getTimeInMillis(), lastDayOfCurrentYear.getTimeInMillis()));
        for (int i = 0; i < 13; i++) {
            values.add(new BarEntry(i, 0f));
            data[i] = 0f;
        }
        float value;
        float count = 0f;
        int total_count = 0;
        Calendar temp = Calendar.getInstance();
        for (int i = 0; i < this.records.size(); i++) {
            temp.setTimeInMillis(this.records.get(i).getTimestamp());
            // Calendar.MONTH is 0-based, so adding 1 puts January in slot 1.
            int month = temp.get(Calendar.MONTH) + 1;
            if (!DateUtils.isSameYear(temp.getTimeInMillis(), firstDayOfCurrentMonth.getTimeInMillis())) continue; // Same year only

            // Completion ratio of the day, capped at 1
            if (this.records.get(i).getAmount() / this.records.get(i).getGoal() < 1f) {
                value = this.records.get(i).getAmount() / this.records.get(i).getGoal();
            } else {
                value = 1.0f;
            }
            // Daily capped ratios add up per month here; the division by the month length happens
            // after the loop.
            data[month] += value;
            total += this.records.get(i).getAmount();
            s += value;
            total_count += this.records.get(i).getCount();
        }
        for (int i = 1; i < 13; i++) {
            // Each month bar is its summed daily ratios divided by that month's day count, then
            // scaled to percent. For example, 15 full days in a 30-day month give 0.5, drawn as
            // 50. Slot i is month i, 1-based.
            data[i] = (data[i] / ((float) DateUtils.daysInMonth(this.currentDate.get(Calendar.YEAR), i))) < 1f ? data[i] / ((float) DateUtils.daysInMonth(this.currentDate.get(Calendar.YEAR), i)) : 1.0f;
            // Because the divisor is the full length of the month, a month still in progress draws
            // low: 10 full days in a 31-day month give 10/31, drawn at about 32.
            values.set(i, new BarEntry(i, data[i] * 100f));
        }
        float average = (float) total_count / ((float) yearDays);
        // Same rounding rules as the week builder, with the year's counted days as the divisor.
        updateSummary(Math.round(total / ((float) yearDays)), average < 1f ? (int) Math.ceil(average) : Math.round(average), Math.round((s * 100f) / ((float) yearDays)));

        List<IBarDataSet> result = new ArrayList<>();
        result.add(new BarDataSet(values, ""));
        BarData barData = new BarData(result);
        barData.setBarWidth(0.4f);
        barData.setDrawValues(false);
        showChartData(barData);
    }

    /**
     * Chooses the builder from the label count set by the tab handlers; any count other than 5 or
     * 12, including 7, goes to the week builder.
     */
    private void refreshChart() {
        if (xAxis.getLabelCount() == 5) {
            updateMonthChart();
        } else if (xAxis.getLabelCount() == 12) {
            updateYearChart();
        } else {
            updateWeekChart();
        }
    }

    /**
     * Takes the same mode numbers as the label count, and any other value leaves the tabs
     * unchanged; views are looked up on every call.
     */
    private void highlightTab(int day) {
        TextView week = findViewById(R.id.x5);
        TextView month = findViewById(R.id.nf);
        TextView all = findViewById(R.id.yd);
        View weekLine = findViewById(R.id.x3);
        View monthLine = findViewById(R.id.nd);
        View allLine = findViewById(R.id.yb);
        switch (day) {
            case 5: // Month tab
                week.setTextColor(getResources().getColor(R.color.fh));   // fh = inactive
                month.setTextColor(getResources().getColor(R.color.c1)); // c1 = active
                all.setTextColor(getResources().getColor(R.color.fh));
                monthLine.setVisibility(View.VISIBLE);
                weekLine.setVisibility(View.INVISIBLE);
                allLine.setVisibility(View.INVISIBLE);
                return;
            case 7: // Week tab
                week.setTextColor(getResources().getColor(R.color.c1));
                month.setTextColor(getResources().getColor(R.color.fh));
                all.setTextColor(getResources().getColor(R.color.fh));
                weekLine.setVisibility(View.VISIBLE);
                monthLine.setVisibility(View.INVISIBLE);
                allLine.setVisibility(View.INVISIBLE);
                return;
            case 12: // Year tab
                week.setTextColor(getResources().getColor(R.color.fh));
                month.setTextColor(getResources().getColor(R.color.fh));
                all.setTextColor(getResources().getColor(R.color.c1));
                allLine.setVisibility(View.VISIBLE);
                monthLine.setVisibility(View.INVISIBLE);
                weekLine.setVisibility(View.INVISIBLE);
                return;
            default:
                return;
        }
    }

    // ─── [SUMMARY] Show average volume, average drink count and completion % ───
    private void updateSummary(int waterConsumption, int glassConsumption, int cupConsumption) {
        // Volume gets the unit label from DrinkSettings; the other two values are formatted through
        // string resources.
        this.totalLabel.setText(DrinkSettings.formatVolumeNumber(waterConsumption) + DrinkSettings.getVolumeUnitLabel(this));
        this.averageLabel.setText(getString(R.string.d2, Integer.valueOf(glassConsumption)));
        this.countLabel.setText(getString(R.string.am, Integer.valueOf(cupConsumption)));
    }

    // ─── [SHOW CHART DATA] Attach BarData then animate; deferred until window has focus ───
    private void showChartData(final BarData data) {
        // Without focus the update is wrapped in a listener and queued; onWindowFocusChanged
        // replays the queue in order, so when several builds queue up, the last one queued is what
        // ends up on the chart.
        if (hasWindowFocus()) {
            this.chart.setData(data);
            chart.animateY(600, Easing.EasingOption.EaseInOutCubic);
        } else {
            this.pendingCallbacks.add(new StateListener() {
                @Override
                public void onResult(boolean isOK) {
                    // Only a true result applies the data, and the focus handler always passes
                    // true.
                    if (isOK) {
                        DrinkHistoryActivity2.this.chart.setData(data);
                        chart.animateY(600, Easing.EasingOption.EaseInOutCubic);
                    }
                }
            });
        }
    }

    // ─── [ARROW ICONS] Left/right arrows — disabled icon when no more data ─────
    private void updateArrowIcons(boolean disableLeft, boolean disableRight) {
        // Each flag picks one of two drawables for its own arrow, independently of the other.
        this.prevButton.setImageResource(disableLeft ? R.drawable.he : R.drawable.hd);
        this.nextButton.setImageResource(disableRight ? R.drawable.he : R.drawable.hd);
    }

    // ─── [DATE RANGE] Compute firstRecordDate / lastRecordDate from records ───
    // Called after the initial data load
    private void computeDateRange() {
        // Each call makes new Calendar objects rather than changing the old ones.
        this.firstRecordDate = Calendar.getInstance();
        this.lastRecordDate = Calendar.getInstance();
        if (records.size() == 0) {
            this.firstRecordDate.setTimeInMillis(DateUtils.currentMillis());
            this.lastRecordDate.setTimeInMillis(DateUtils.currentMillis());
        } else {
            // Find earliest and latest timestamps across all records
            DrinkHistory firstRecord = records.get(0);
            DrinkHistory lastRecord = records.get(0);
            for (int i = 0; i < this.records.size(); i++) {
                DrinkHistory record = this.records.get(i);
                // With >= and <=, a later record with an equal timestamp replaces the pick; both
                // records give the same time either way.
                if (firstRecord.getTimestamp() >= record.getTimestamp()) {
                    firstRecord = record;
                }
                if (lastRecord.getTimestamp() <= record.getTimestamp()) {
                    lastRecord = record;
                }
            }
            if (this.records.size() == 0) {
                this.firstRecordDate.setTimeInMillis(DateUtils.currentMillis());
                this.lastRecordDate.setTimeInMillis(DateUtils.currentMillis());
            } else {
                // The first record's exact timestamp becomes the lower bound for the arrows and
                // for every divisor.
                this.firstRecordDate.setTimeInMillis(firstRecord.getTimestamp());
                // lastRecordDate is at least today
                this.lastRecordDate.setTimeInMillis(DateUtils.currentMillis() > lastRecord.getTimestamp() ? DateUtils.currentMillis() : lastRecord.getTimestamp());
            }
        }
        // The first label and chart for the loaded data are drawn here, once both bounds exist.
        updateDateLabel();
        refreshChart();
    }

    // ─── [MONTH CHART] Compute 31-bar chart for the current month ────────────────
    private void updateMonthChart() {
        // ─── [1] COMPUTE MONTH BOUNDS — Calendar at 00:00:00.000 ────────────────
        Calendar firstDayOfCurrentMonth = Calendar.getInstance();
        // The start of the month at midnight with zero milliseconds, so a record at the very start
        // of the 1st passes the lower bound.
        firstDayOfCurrentMonth.set(this.currentDate.get(Calendar.YEAR), this.currentDate.get(Calendar.MONTH), 1, 0, 0, 0);
        firstDayOfCurrentMonth.set(Calendar.MILLISECOND, 0);

        chart.getHistoryBarChartRendererXAxis().setYearMonth(this.currentDate.get(Calendar.YEAR), this.currentDate.get(Calendar.MONTH));

        Calendar lastDayOfCurrentMonth = Calendar.getInstance();
        lastDayOfCurrentMonth.set(this.currentDate.get(Calendar.YEAR), this.currentDate.get(Calendar.MONTH), 1, 0, 0, 0);
        lastDayOfCurrentMonth.set(Calendar.MILLISECOND, 0);
        lastDayOfCurrentMonth.add(Calendar.MONTH, 1);
        // The upper bound is 31 day slots after the 1st: the next month's 1st plus 31 minus the
        // month's length. For a 30-day April it ends at 2 May 00:00, so 1 May fills slot 31; for a
        // 28-day February, 1–3 March fill slots 29–31.
        lastDayOfCurrentMonth.add(Calendar.DAY_OF_MONTH, 31 - firstDayOfCurrentMonth.getActualMaximum(Calendar.DAY_OF_MONTH));

        List<BarEntry> values = new ArrayList<>();
        float total = (float) 0;

        // Indexed by day of month (1..31), index 0 unused
        float[] data = new float[32];
        // 32 entries at x=0..31, so a month of any length uses the same layout.
        for (int i = 0; i <= 31; i++) {
            values.add(new BarEntry(i, 0f));
            data[i] = 0f;
        }
        int total_count = 0;
        float s = (float) 0;
        Calendar temp = Calendar.getInstance();
        for (int i = 0; i < records.size(); i++) {
            // The one-second shift moves a record stored in a day's last second into the next day,
            // both for the slot and for the bounds checks.
            temp.setTimeInMillis(records.get(i).getTimestamp() + 1000); // shifted by one second
            int day = temp.get(Calendar.DAY_OF_MONTH) + 0;
            if (temp.getTimeInMillis() < firstDayOfCurrentMonth.getTimeInMillis()) continue;
            if (temp.getTimeInMillis() < lastDayOfCurrentMonth.getTimeInMillis()) {
                // Records in this month fill slots 1..length and feed the summary; records from
                // the next month only draw trailing bars and are left out of the totals.
                if (DateUtils.isSameMonth(temp.getTimeInMillis(), firstDayOfCurrentMonth.getTimeInMillis())) {

                    // Completion ratio of the day, capped at 1
                    data[day] = records.get(i).getAmount() / records.get(i).getGoal() < 1f ? records.get(i).getAmount() / records.get(i).getGoal() : 1.0f;
                    total += records.get(i).getAmount();
                    total_count += records.get(i).getCount();
                    s += data[day];
                } else {
                    // Record from the start of the next month, placed after this month's days
                    data[day + firstDayOfCurrentMonth.getActualMaximum(Calendar.DAY_OF_MONTH)] = records.get(i).getAmount() / records.get(i).getGoal() < 1f ? records.get(i).getAmount() / records.get(i).getGoal() : 1.0f;
                }
            }
        }
        // The divisor ends on the month's own last day, not at the end of the 31 slots.
        Calendar lastDayOfMonth = (Calendar) firstDayOfCurrentMonth.clone();
        lastDayOfMonth.set(Calendar.DAY_OF_MONTH, firstDayOfCurrentMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Clipped like the week and year divisors: it starts at the later of the first record and
        // the 1st, and ends at the earlier of lastRecordDate and the month's last day.
        int monthDays = 1 + DateUtils.daysBetween(Math.max(this.firstRecordDate.getTimeInMillis(), firstDayOfCurrentMonth.getTimeInMillis()), Math.min(this.lastRecordDate.getTimeInMillis(), lastDayOfMonth.getTimeInMillis()));
        for (int i = 1; i <= 31; i++) {
            values.set(i, new BarEntry(i, data[i] * 100f));
        }
        float average = (float) total_count / ((float) monthDays);
        updateSummary(Math.round(total / ((float) monthDays)), average < 1f ? (int) Math.ceil(average) : Math.round(average), Math.round((s * 100f) / ((float) monthDays)));

        // ─── [2] BUILD CHART DATA — labeled with the month name ─────────────────
        List<IBarDataSet> result = new ArrayList<>();
        DateFormatSymbols dfs = new DateFormatSymbols(AppSettings.getInstance().getLocale());
        String title = dfs.getMonths()[this.currentDate.get(Calendar.MONTH)];
        // The dataset label is the localized month name, as in createEmptyData.
        result.add(new BarDataSet(values, title));
        BarData barData = new BarData(result);
        barData.setBarWidth(0.4f);
        barData.setDrawValues(false);
        showChartData(barData);
    }

    // ─── [INIT VIEWS] Bind layout views, wire navigation/tabs, set up chart ──────
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.ve);
        setupToolbar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.et, null));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Calendar mFirstDateCalendar = Calendar.getInstance();
        mFirstDateCalendar.setTimeInMillis(DateUtils.currentMillis());
        mFirstDateCalendar.set(Calendar.DATE, 1);
        // currentDate starts at now, so the first render shows the current month.
        this.currentDate = Calendar.getInstance();
        this.currentDate.setTimeInMillis(DateUtils.currentMillis());
        this.chart = findViewById(R.id.l5);
        this.dateLabel = findViewById(R.id.cd);
        this.totalLabel = findViewById(R.id.bk);
        this.countLabel = findViewById(R.id.be);
        this.averageLabel = findViewById(R.id.h8);
        this.prevButton = findViewById(R.id.ce);
        this.nextButton = findViewById(R.id.cg);

        this.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound check runs before the move, so the arrow cannot take currentDate
                // before the period that holds firstRecordDate.
                if (DrinkHistoryActivity2.this.xAxis.getLabelCount() == 5) { // Month mode
                    // Block going before the first record's month
                    if (DateUtils.isSameMonth(DrinkHistoryActivity2.this.firstRecordDate.getTimeInMillis(), DrinkHistoryActivity2.this.currentDate.getTimeInMillis())) {
                        return;
                    }
                    DrinkHistoryActivity2.this.currentDate.add(Calendar.MONTH, -1);
                } else if (DrinkHistoryActivity2.this.xAxis.getLabelCount() == 12) { // Year mode
                    if (DateUtils.isSameYear(DrinkHistoryActivity2.this.firstRecordDate.getTimeInMillis(), DrinkHistoryActivity2.this.currentDate.getTimeInMillis())) {
                        return;
                    }
                    DrinkHistoryActivity2.this.currentDate.add(Calendar.YEAR, -1);
                } else { // Week mode
                    // Stops at the first record's week, also when that week runs over a year's end.
                    if (DateUtils.isSameWeek(DrinkHistoryActivity2.this.firstRecordDate.getTimeInMillis(), DrinkHistoryActivity2.this.currentDate.getTimeInMillis())) {
                        return;
                    }
                    // Adding WEEK_OF_YEAR moves by exactly seven days and keeps the day of the
                    // week.
                    DrinkHistoryActivity2.this.currentDate.add(Calendar.WEEK_OF_YEAR, -1);
                }
                // The label goes first because it also updates the arrow icons; both calls read
                // the mode from the label count.
                DrinkHistoryActivity2.this.updateDateLabel();
                DrinkHistoryActivity2.this.refreshChart();
                AnalyticsLogger.logEvent("History_Date_Button_Clicked");
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DrinkHistoryActivity2.this.xAxis.getLabelCount() == 5) { // Month mode
                    // Don't navigate past the last record's month
                    if (DateUtils.isSameMonth(DrinkHistoryActivity2.this.lastRecordDate.getTimeInMillis(), DrinkHistoryActivity2.this.currentDate.getTimeInMillis())) {
                        return;
                    }
                    // Field 2 is Calendar.MONTH, 1 is Calendar.YEAR and 3 is
                    // Calendar.WEEK_OF_YEAR, so this handler mirrors the prev handler one unit
                    // forward.
                    DrinkHistoryActivity2.this.currentDate.add(2, 1);
                } else if (DrinkHistoryActivity2.this.xAxis.getLabelCount() == 12) { // Year mode
                    if (DateUtils.isSameYear(DrinkHistoryActivity2.this.lastRecordDate.getTimeInMillis(), DrinkHistoryActivity2.this.currentDate.getTimeInMillis())) {
                        return;
                    }
                    DrinkHistoryActivity2.this.currentDate.add(1, 1);
                } else { // Week mode
                    if (DateUtils.isSameWeek(DrinkHistoryActivity2.this.lastRecordDate.getTimeInMillis(), DrinkHistoryActivity2.this.currentDate.getTimeInMillis())) {
                        return;
                    }
                    DrinkHistoryActivity2.this.currentDate.add(3, 1);
                }
                DrinkHistoryActivity2.this.updateDateLabel();
                DrinkHistoryActivity2.this.refreshChart();
                AnalyticsLogger.logEvent("History_Date_Button_Clicked");

            }
        });
        findViewById(R.id.x4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrinkHistoryActivity2.this.highlightTab(7);
                // The label count is the mode switch, so it must change before updateDateLabel and
                // refreshChart read it.
                DrinkHistoryActivity2.this.xAxis.setLabelCount(7, true);
                // The renderer gets the same mode number only when it is a GradientBarRenderer;
                // any other renderer is left unchanged.
                if (DrinkHistoryActivity2.this.chart.getRenderer() instanceof GradientBarRenderer) {
                    GradientBarRenderer renderer = (GradientBarRenderer) DrinkHistoryActivity2.this.chart.getRenderer();
                    renderer.setShiftMode(7);
                }
                // Always reset to today when switching tabs
                DrinkHistoryActivity2.this.currentDate.setTimeInMillis(DateUtils.currentMillis());
                DrinkHistoryActivity2.this.updateDateLabel();
                DrinkHistoryActivity2.this.refreshChart();
                AnalyticsLogger.logEvent("History_Tab_Clicked");

            }
        });
        findViewById(R.id.ne).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrinkHistoryActivity2.this.highlightTab(5);
                if (DrinkHistoryActivity2.this.currentDate.get(1) == DrinkHistoryActivity2.this.lastRecordDate.get(1)) {
                    DrinkHistoryActivity2.this.currentDate.set(2, DrinkHistoryActivity2.this.lastRecordDate.get(2));
                } else if (DrinkHistoryActivity2.this.currentDate.get(1) == DrinkHistoryActivity2.this.firstRecordDate.get(1)) {
                    DrinkHistoryActivity2.this.currentDate.set(2, DrinkHistoryActivity2.this.firstRecordDate.get(2));
                }
                DrinkHistoryActivity2.this.xAxis.setLabelCount(5, true);
                if (DrinkHistoryActivity2.this.chart.getRenderer() instanceof GradientBarRenderer) {
                    GradientBarRenderer renderer = (GradientBarRenderer) DrinkHistoryActivity2.this.chart.getRenderer();
                    renderer.setShiftMode(5);
                }
                // currentDate is reset to now here, so the month tab opens on the current month.
                DrinkHistoryActivity2.this.currentDate.setTimeInMillis(DateUtils.currentMillis());
                DrinkHistoryActivity2.this.updateDateLabel();
                DrinkHistoryActivity2.this.refreshChart();
                AnalyticsLogger.logEvent("History_Tab_Clicked");

            }
        });
        findViewById(R.id.yc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrinkHistoryActivity2.this.highlightTab(12);
                DrinkHistoryActivity2.this.xAxis.setLabelCount(12, true);
                if (DrinkHistoryActivity2.this.chart.getRenderer() instanceof GradientBarRenderer) {
                    GradientBarRenderer renderer = (GradientBarRenderer) DrinkHistoryActivity2.this.chart.getRenderer();
                    renderer.setShiftMode(12);
                }
                // As with the other tabs, the year tab opens on the current year.
                DrinkHistoryActivity2.this.currentDate.setTimeInMillis(DateUtils.currentMillis());
                DrinkHistoryActivity2.this.updateDateLabel();
                DrinkHistoryActivity2.this.refreshChart();
                AnalyticsLogger.logEvent("History_Tab_Clicked");

            }
        });
        // setupChart runs after currentDate is assigned because both it and createEmptyData read
        // currentDate.
        highlightTab(5);
        setupChart();
    }

    // ─── [EMPTY DATA] Create a minimal BarData so X axis renders before real data ─
    private BarData createEmptyData() {
        // 32 zero bars match the month layout so the axes draw before real data; a builder's data
        // replaces this set, width 0.7 included.
        List<BarEntry> values = new ArrayList<>();
        for (int i = 0; i <= 31; i++) {
            values.add(new BarEntry(i, 0f));
        }
        List<IBarDataSet> result = new ArrayList<>();
        DateFormatSymbols dfs = new DateFormatSymbols(AppSettings.getInstance().getLocale());
        String title = dfs.getMonths()[this.currentDate.get(Calendar.MONTH)];
        result.add(new BarDataSet(values, title));
        BarData data = new BarData(result);
        data.setBarWidth(0.7f);
        data.setDrawValues(false);
        return data;
    }


    // ─── [LIFECYCLE] Entry point — inflate layout, init views, load records ───
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews looks up its views.
        setContentView(R.layout.av);
        initViews();
        // Captured by both load callbacks below, which pass each loaded list on to it.
        DrinkRecordCalendarView calendarView = this.findViewById(R.id.hh);
        calendarView.setOnTodayDrinkRecordsChangedListener(new DrinkRecordCalendarView.TodayRecordsListener() {
            @Override
            public void onTodayRecordSelected() {
                // −1 is Activity.RESULT_OK.
                DrinkHistoryActivity2.this.setResult(-1);
            }

            @Override
            public void onRecordItemSelected() {
                // A reload clears and refills records and redraws the chart, but keeps the record
                // bounds from the first load.
                DrinkDataRepository.getInstance().loadHistory(new DrinkDataRepository.DrinkHistoryListener() {
                    @Override
                    public void onHistoryLoaded(List<DrinkHistory> histories) {
                        DrinkHistoryActivity2.this.records.clear();
                        DrinkHistoryActivity2.this.records.addAll(histories);
                        refreshChart();
                        calendarView.setHistories(histories);
                    }
                }, null);
            }
        });
        // The first load appends without clearing, then computeDateRange sets the bounds and draws
        // the first label and chart.
        DrinkDataRepository.getInstance().loadHistory(new DrinkDataRepository.DrinkHistoryListener() {
            @Override
            public void onHistoryLoaded(List<DrinkHistory> histories) {
                DrinkHistoryActivity2.this.records.addAll(histories);
                computeDateRange();
                calendarView.setHistories(histories);
            }
        }, null);
    }

    // ─── [WINDOW FOCUS] Fire pending callbacks once activity becomes visible ────
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Iterator.remove drops each callback right after it runs, so none replays on a later gain
        // of focus.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && this.pendingCallbacks != null) {
            Iterator<StateListener> it = this.pendingCallbacks.iterator();
            while (it.hasNext()) {
                it.next().onResult(true);
                it.remove();
            }
        }
    }

    // ─── [STATUS BAR] Pad content by status bar height on API 19+ ────────────────
    @Override
    protected void applyToolbarColor() {
        // On API 19 and above the status bar turns translucent, and the view is padded at the top
        // by the status bar height to keep content out from under it.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatusBar(this);
            ((ViewGroup) findViewById(R.id.f2)).setPadding(0, StatusBarUtils.getStatusBarHeight((Context) this), 0, 0);
        }
    }
}
