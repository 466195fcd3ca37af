/*
 * Shows a water-intake history screen with four parts: a bar chart of daily goal completion for
 * one month, or of monthly completion for one year; a row of weekday icons for the current week; a
 * message about yesterday; and 7- and 30-day averages. Each load from DrinkDataRepository replaces
 * the shared `history` list and the `earliestDate`/`latestDate` bounds, then redraws the header,
 * chart and summary views from that list. The chart mode is stored only in the X axis label count
 * (5 for month, 12 for year), so setupChart must run before any method that reads `xAxis`. Record
 * changes, three preference observers and a once-per-day time-tick check trigger reloads. All of
 * them are registered in onCreateView and released in onDestroyView.
 */
package com.health.lab.drink.water.tracker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.bridazo.test.main.view.HistoryBarChart;
import com.bridazo.test.module.water.data.bean.DrinkHistory;
import com.bridazo.test.module.water.data.bean.DrinkRecord;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Needs an Activity host. Views, chart and listeners are built in onCreateView, and every
 * data-driven method assumes those fields are already set.
 */
public class DrinkHistoryFragment extends Fragment {

    private ImageView prevMonthIcon;
    private ImageView nextMonthIcon;
    /**
     * Navigation bounds for the arrows. The earliest is the oldest record time; the latest is the
     * later of now and the newest record. Both are null until the first load completes and equal
     * now when there is no history.
     */
    private Calendar earliestDate;
    private Calendar latestDate;
    /**
     * Month or year currently shown; the chart and header read only its YEAR and MONTH fields.
     */
    private Calendar selectedDate;
    private Activity host;
    private Button monthTab;
    private Button yearTab;
    private TextView titleText;
    private TextView messageText;
    private HistoryBarChart barChart;
    private ImageView feedbackIcon;
    private ImageView sunIcon;
    private ImageView monIcon;
    private ImageView tueIcon;
    private ImageView wedIcon;
    private ImageView thuIcon;
    private ImageView friIcon;
    private ImageView satIcon;
    /**
     * Besides drawing, this axis holds the view mode: a label count of 5 means month view, and any
     * other value (12 here) means year view.
     */
    private XAxis xAxis;
    private TextView percentText;
    private TextView amountText;
    private TextView averageAmountText;
    private TextView dayCountText;
    private TextView ratingText;
    private ImageView tipIcon;
    /**
     * First install time. Together with the oldest history entry, it bounds how many days the
     * averages divide by.
     */
    private Calendar installDate;
    // Reloads the data once the day has changed since the last refresh
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // TIME_TICK arrives once a minute. Only the first tick after lastTickMillis stops
            // being today triggers a refresh, and the stamp is moved first so later ticks that day
            // do nothing.
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction()) && !DateUtils.isToday(lastTickMillis)) {
                lastTickMillis = System.currentTimeMillis();
                refresh();
            }
        }
    };
    /**
     * Time of the last day-change refresh. It is seeded in onCreateView, so ticks on the first day
     * do not reload.
     */
    private long lastTickMillis;
    private ScrollView scrollView;
    /**
     * Armed by markPageViewed and cleared when the scroll listener logs the bottom event, so that
     * event fires at most once per page view.
     */
    private boolean bottomEventPending;
    /**
     * Loaded history entries, sorted after each load. Several methods take index 0 as the start of
     * the history and compare it with installDate.
     */
    private final List<DrinkHistory> history = new ArrayList<>();
    /**
     * Given to every repository load and to the ContentObservers, which dispatch onChange through
     * it.
     */
    private Handler handler = new Handler();

    /**
     * Kept so onDestroyView can unregister them. Null means not registered, which the guards in
     * onCreateView check.
     */
    private DrinkDataRepository.RecordChangeListener recordListener;
    private ContentObserver volumeObserver;
    private ContentObserver genderObserver;
    private ContentObserver weightObserver;

    /**
     * Picks the chart by the mode held in the X axis label count. It runs after every data load,
     * arrow click and tab change.
     */
    private void updateChart() {
        if (xAxis.getLabelCount() == 5) {
            showMonthChart();
        } else {
            showYearChart();
        }
    }

    /**
     * Placeholder data for the first draw: 31 zero bars at x = 1..31, all in one color, labeled
     * with the selected month's name.
     */
    private BarData createEmptyData() {
        List<BarEntry> yEntrys = new ArrayList<>();
        for (int i = 1; i < 32; i++) {
            yEntrys.add(new BarEntry(i, 0f));
        }

        ArrayList<IBarDataSet> iDataSets = new ArrayList<>();
        DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(AppSettings.getInstance().getLocale());


        BarDataSet barDataSet = new BarDataSet(yEntrys, dateFormatSymbols.getMonths()[selectedDate.get(Calendar.MONTH)]);
        iDataSets.add(barDataSet);


        int[] colors = new int[yEntrys.size()];
        for (int i = 0; i < yEntrys.size(); i++) {
            colors[i] = host.getResources().getColor(R.color.bd);
        }
        barDataSet.setColors(colors);
        BarData data = new BarData(iDataSets);
        data.setBarWidth(0.7f);
        return data;
    }

    private void setupChart() {
        barChart.setData(createEmptyData());

        barChart.getDescription().setEnabled(false);

        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);
        barChart.getAxisRight().setEnabled(false);

        barChart.setTouchEnabled(false);

        barChart.setFitBars(true);

        // Passes the selected year and month to the custom X-axis renderer; showMonthChart and
        // showYearChart repeat this on every redraw.
        barChart.getHistoryBarChartRendererXAxis().setYearMonth(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH));

        final TypedValue xAxisLineWidthValue = new TypedValue();
        // Both line widths are read from the same dimension resource, so axis and grid lines share
        // one width.
        host.getResources().getValue(R.dimen.e8, xAxisLineWidthValue, true);

        final TypedValue yAxisLineWidthValue = new TypedValue();
        host.getResources().getValue(R.dimen.e8, yAxisLineWidthValue, true);

        // Change the color of the X-axis
        xAxis = barChart.getXAxis();
        xAxis.setDrawAxisLine(true);
        xAxis.setAxisMinimum(1);
        xAxis.setAxisLineWidth(xAxisLineWidthValue.getFloat());
        xAxis.setAxisLineColor(host.getResources().getColor(R.color.fb));

        xAxis.setTextColor(host.getResources().getColor(R.color.ff));
        xAxis.setTypeface(TypefaceCache.getTypeface("fonts/Barlow-Medium.ttf"));

        xAxis.setDrawGridLines(true);
        xAxis.setGridLineWidth(xAxisLineWidthValue.getFloat());
        xAxis.setGridColor(host.getResources().getColor(R.color.fe));

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        // A forced label count of 5 starts the screen in month view. This count is the mode flag
        // read by updateChart, updateHeader and the click handlers.
        xAxis.setLabelCount(5, true);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setDrawAxisLine(true);

        leftAxis.setDrawZeroLine(false);
        // Bar values are percentages of the daily target capped at 100. A 0-120 range with 7
        // forced labels gives ticks every 20 and leaves room above a full bar.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(120f);

        leftAxis.setAxisLineWidth(yAxisLineWidthValue.getFloat());
        leftAxis.setAxisLineColor(host.getResources().getColor(R.color.fb));

        // set HORIZONTAL grid lines
        leftAxis.enableGridDashedLine(7f, 7f, 0f);

        leftAxis.setTextColor(host.getResources().getColor(R.color.ff));
        leftAxis.setTypeface(TypefaceCache.getTypeface("fonts/Barlow-Medium.ttf"));

        leftAxis.setGridLineWidth(xAxisLineWidthValue.getFloat());
        leftAxis.setGridColor(host.getResources().getColor(R.color.fe));
        leftAxis.setLabelCount(7, true);


        Legend l = barChart.getLegend();
        l.setTextColor(host.getResources().getColor(R.color.ff));
        l.setTypeface(TypefaceCache.getTypeface("fonts/Barlow-Medium.ttf"));
    }

    /**
     * Builds one bar per month of the selected year. Each record adds its capped amount/target
     * ratio to its month; the sum is divided by DateUtils.daysInMonth for that slot and capped at
     * 1. For example, a sum of 15 over a divisor of 30 gives 0.5, a 50% bar. Months at 80% or more
     * get an icon drawn on the bar.
     */
    private void showYearChart() {
        Calendar startDate = Calendar.getInstance();
        startDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), 1);

        ArrayList<BarEntry> yData = new ArrayList<BarEntry>();
        // Uses 13 slots so that Calendar.MONTH (0-11) plus one indexes slots 1-12 directly; slot 0
        // stays a zero bar.
        float[] yVals = new float[13];

        for (int i = 0; i < 13; i++) {
            yData.add(new BarEntry(i, 0f));
            yVals[i] = 0f;
        }

        Calendar timeRecordCalendar = Calendar.getInstance();
        DrinkHistory record;
        int position;
        for (int i = 0; i < history.size(); i++) {
            record = history.get(i);
            timeRecordCalendar.setTimeInMillis(record.getTimestamp());
            position = timeRecordCalendar.get(Calendar.MONTH) + 1;

            // Only records in the selected year count; startDate is just a date inside that year.
            if (DateUtils.isSameYear(timeRecordCalendar.getTimeInMillis(), startDate.getTimeInMillis())) {
                // Each record's ratio is capped at 1 before summing, so going over target on one
                // day cannot raise the month's value.
                yVals[position] = yVals[position] + (record.getAmount() / record.getTarget() < 1.0f ? record.getAmount() / record.getTarget() : 1.0f);
            }

        }

        for (int i = 1; i < 13; i++) {
            yVals[i] = yVals[i] / DateUtils.daysInMonth(selectedDate.get(Calendar.YEAR), i) < 1.0f
                    ? yVals[i] / DateUtils.daysInMonth(selectedDate.get(Calendar.YEAR), i) : 1.0f;
            if (yVals[i] >= 0.8f) {
                yData.set(i, new BarEntry(i, yVals[i] * 100, VectorDrawableCompat.create(host.getResources(), R.drawable.f_, null)));
            } else {
                yData.set(i, new BarEntry(i, yVals[i] * 100));
            }
        }

        List<IBarDataSet> dataSets = new ArrayList<>();
        BarDataSet barDataSet = new BarDataSet(yData, "");

        int[] colors = new int[yData.size()];
        for (int i = 0; i < yData.size(); i++) {
            colors[i] = host.getResources().getColor(R.color.bd);
        }
        barDataSet.setColors(colors);
        dataSets.add(barDataSet);
        BarData data = new BarData(dataSets);
        data.setBarWidth(0.7f);
        barChart.setData(data);
        barChart.getHistoryBarChartRendererXAxis().setYearMonth(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH));
        barChart.animateY(500);
        barChart.invalidate();
    }

    /**
     * Logs the page view and re-arms the one-time bottom-of-page event.
     */
    private void markPageViewed() {
        bottomEventPending = true;
        Analytics.logEvent("History_Page_Viewed");

    }

    private void refreshSummaryViews() {
        updateSummary();
        updateDayCount();
    }

    /**
     * Reloads history and recomputes the navigation bounds, but redraws only the header and chart.
     * It is used when the gender or weight preference changes.
     */
    private void loadHistory() {
        DrinkDataRepository.getInstance().loadHistory(new DrinkDataRepository.DrinkHistoryListener() {
            @Override
            public void onHistoryLoaded(List<DrinkHistory> histories) {
                history.clear();
                history.addAll(histories);
                Collections.sort(history);
                earliestDate = Calendar.getInstance();
                latestDate = Calendar.getInstance();

                // With no history both bounds are now, so the arrows cannot leave the current
                // period.
                if (history.size() == 0) {
                    earliestDate.setTimeInMillis(DateUtils.now());
                    latestDate.setTimeInMillis(DateUtils.now());
                } else {
                    DrinkHistory earliest = history.get(0);
                    DrinkHistory latest = history.get(0);
                    for (int i = 1; i < history.size(); i++) {
                        DrinkHistory record = history.get(i);
                        // Because of >= and <=, ties resolve to the last matching entry.
                        // latestDate is then raised to now if now is later, so navigation can
                        // always reach the current period.
                        if (earliest.getTimestamp() >= record.getTimestamp()) {
                            earliest = record;
                        }
                        if (latest.getTimestamp() <= record.getTimestamp()) {
                            latest = record;
                        }
                    }

                    earliestDate.setTimeInMillis(earliest.getTimestamp());
                    latestDate.setTimeInMillis(DateUtils.now() > latest.getTimestamp() ? DateUtils.now() : latest.getTimestamp());
                }
                updateHeader();
                updateChart();
            }
        }, handler);
    }

    /**
     * Builds 31 daily bars for the selected month. The window starts on the 1st at midnight and
     * always spans 31 days, so shorter months borrow the first days of the next month. For a
     * 28-day February, endDate is March 1 plus 3 days (March 4), and March 1-3 fill slots 29-31.
     */
    private void showMonthChart() {
        Calendar startDate = Calendar.getInstance();
        startDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), 1, 0, 0, 0);
        startDate.set(Calendar.MILLISECOND, 0);

        Calendar endDate = Calendar.getInstance();
        endDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), 1, 0, 0, 0);
        endDate.set(Calendar.MILLISECOND, 0);
        endDate.add(Calendar.MONTH, 1);
        // Pads the end by 31 minus the month length; for a 31-day month nothing is added.
        endDate.add(Calendar.DAY_OF_MONTH, 31 - startDate.getActualMaximum(Calendar.DAY_OF_MONTH));

        List<BarEntry> yData = new ArrayList<>();
        float[] yVals = new float[32];
        for (int i = 0; i <= 31; i++) {
            yData.add(new BarEntry(i, 0f));
            yVals[i] = 0f;
        }

        Calendar timeRecordCalendar = Calendar.getInstance();
        int dayOfMonth;
        DrinkHistory record;
        for (int i = 0; i < history.size(); i++) {
            record = history.get(i);
            // Shifts each timestamp forward one second before reading its day, so a record stamped
            // in the last second of a day (for example 23:59:59.500) counts on the next day. The
            // window test below also uses the shifted time.
            timeRecordCalendar.setTimeInMillis(record.getTimestamp() + 1000L);
            dayOfMonth = timeRecordCalendar.get(Calendar.DAY_OF_MONTH);

            if (timeRecordCalendar.getTimeInMillis() < startDate.getTimeInMillis() || timeRecordCalendar.getTimeInMillis() >= endDate.getTimeInMillis()) {
                continue;
            }

            // Records from the selected month use their day as the slot. Records from the borrowed
            // next-month days go after the month's last day, e.g. day 2 of the next month after a
            // 30-day month goes into slot 32? No: such a record only passes the window for a
            // 30-day month if it is on day 1, landing in slot 31.
            if (DateUtils.isSameMonth(timeRecordCalendar.getTimeInMillis(), startDate.getTimeInMillis())) {
                // A day's value is replaced, not added, so when several records share a day, the
                // one later in the list wins.
                yVals[dayOfMonth] = record.getAmount() / record.getTarget() < 1.0f ? record.getAmount() / record.getTarget() : 1.0f;
            } else {
                yVals[dayOfMonth + startDate.getActualMaximum(Calendar.DAY_OF_MONTH)] = record.getAmount() / record.getTarget() < 1.0f ? record.getAmount() / record.getTarget() : 1.0f;
            }
        }
        for (int i = 1; i <= 31; i++) {
            // Bars at 80% of target or more carry an icon drawable.
            if (yVals[i] >= 0.8f) {
                yData.set(i, new BarEntry(i, yVals[i] * 100, VectorDrawableCompat.create(host.getResources(), R.drawable.f_, null)));
            } else {
                yData.set(i, new BarEntry(i, yVals[i] * 100));
            }
        }

        ArrayList<IBarDataSet> iDataSets = new ArrayList<>();
        DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(AppSettings.getInstance().getLocale());
        BarDataSet barDataSet = new BarDataSet(yData, dateFormatSymbols.getMonths()[selectedDate.get(Calendar.MONTH)]);

        int[] colors = new int[yData.size()];
        for (int i = 0; i < yData.size(); i++) {
            colors[i] = host.getResources().getColor(R.color.bd);
        }
        barDataSet.setColors(colors);
        iDataSets.add(barDataSet);
        BarData data = new BarData(iDataSets);
        data.setBarWidth(0.7f);
        barChart.setData(data);
        barChart.getHistoryBarChartRendererXAxis().setYearMonth(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH));
        barChart.animateY(500);
        barChart.invalidate();
    }

    /**
     * Sets the title to month and year, or to the year alone. It also swaps each arrow's drawable
     * when the selection already shares the month (or year) of the earliest or latest bound; these
     * are the same tests at which the arrow click handlers stop moving.
     */
    private void updateHeader() {
        String title;
        int month = selectedDate.get(Calendar.MONTH);
        int year = selectedDate.get(Calendar.YEAR);
        if (xAxis.getLabelCount() == 5) {
            DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(AppSettings.getInstance().getLocale());
            title = host.getString(R.string.f_, dateFormatSymbols.getMonths()[month], year);
        } else {
            title = host.getString(R.string.fa, year);
        }

        titleText.setText(title);

        if (xAxis.getLabelCount() == 5) {
            prevMonthIcon.setImageResource(DateUtils.isSameMonth(earliestDate.getTimeInMillis(), selectedDate.getTimeInMillis()) ? R.drawable.fb : R.drawable.fa);
            nextMonthIcon.setImageResource(DateUtils.isSameMonth(latestDate.getTimeInMillis(), selectedDate.getTimeInMillis()) ? R.drawable.fd : R.drawable.fc);
        } else {
            prevMonthIcon.setImageResource(DateUtils.isSameYear(earliestDate.getTimeInMillis(), selectedDate.getTimeInMillis()) ? R.drawable.fb : R.drawable.fa);
            nextMonthIcon.setImageResource(DateUtils.isSameYear(latestDate.getTimeInMillis(), selectedDate.getTimeInMillis()) ? R.drawable.fd : R.drawable.fc);
        }
    }

    /**
     * Shows how many records per day were logged over up to the last 7 days. The day count is
     * daysBetween from the earlier of install time and the first history entry to now, plus one
     * when that start is today, capped at 7. A count of 0 shows the zero quantity string without
     * querying anything.
     */
    private void updateDayCount() {
        long installTimeMillis = (history.size() > 0 ? Math.min(history.get(0).getTimestamp(), installDate.getTimeInMillis()) : installDate.getTimeInMillis());

        int days = (DateUtils.daysBetween(installTimeMillis, DateUtils.now()));
        if (DateUtils.isToday(installTimeMillis)) {
            days = days + 1;
        }
        days = days > 7 ? 7 : days;
        if (days == 0) {
            dayCountText.setText(host.getResources().getQuantityString(R.plurals.a, 0, 0));
        } else {
            final Calendar calendar7Ago = Calendar.getInstance();
            calendar7Ago.setTimeInMillis(DateUtils.now());
            calendar7Ago.add(Calendar.DAY_OF_MONTH, -days);

            long validMillis = DateUtils.isToday(installTimeMillis) ? DateUtils.getEndOfToday() : DateUtils.now();
            // Queries records from `days` days ago up to now, or up to the end of today when the
            // start day is today, so the whole of today is inside the range.
            DrinkDataRepository.getInstance().loadRecords(calendar7Ago.getTimeInMillis(), validMillis, new DrinkDataRepository.DrinkRecordListener() {
                @Override
                public void onRecordsLoaded(List<DrinkRecord> data) {
                    // Recomputes the day count because history may have been reloaded while the
                    // query ran. The result is records per day rounded up; for example, 15 records
                    // over 7 days give ceil(2.14) = 3.
                    long installTimeMillis = (history.size() > 0 ? Math.min(history.get(0).getTimestamp(), installDate.getTimeInMillis()) : installDate.getTimeInMillis());

                    int days = (DateUtils.daysBetween(installTimeMillis, DateUtils.now()));
                    if (DateUtils.isToday(installTimeMillis)) {
                        days = days + 1;
                    }
                    days = days > 7 ? 7 : days;
                    float mAverageCount = (float) data.size() / days;
                    dayCountText.setText(host.getResources().getQuantityString(R.plurals.a, (int) Math.ceil(mAverageCount), (int) Math.ceil(mAverageCount)));
                }
            }, handler);
        }
    }

    /**
     * Fills the summary cards from `history`: average daily volume over the last 7 and 30 days in
     * the user's unit, average goal percentage over 7 days with its rating, and a random tip icon.
     * The divisors are the days since install (or since the first entry, if earlier), plus one
     * when that start is today, capped at 7 and 30. This way a new user is averaged only over the
     * days they have had.
     */
    public void updateSummary() {
        float[] yVals = new float[7];
        for (int i = 0; i < yVals.length; i++) {
            yVals[i] = 0;
        }

        Calendar calendarSevenAgo = Calendar.getInstance();
        calendarSevenAgo.setTimeInMillis(DateUtils.now());
        calendarSevenAgo.add(Calendar.DAY_OF_MONTH, -7);

        Calendar calendarThirtyAgo = Calendar.getInstance();
        calendarThirtyAgo.setTimeInMillis(DateUtils.now());
        calendarThirtyAgo.add(Calendar.DAY_OF_MONTH, -30);

        Calendar calendar = Calendar.getInstance();
        long installTimeMillis = (history.size() > 0 ? Math.min(history.get(0).getTimestamp(), installDate.getTimeInMillis()) : installDate.getTimeInMillis());
        DrinkHistory record;
        int k = 0;
        long validMillis;
        float waterSevenTotal = 0;
        float waterMonthTotal = 0;
        for (int i = 0; i < history.size(); i++) {
            calendar.setTimeInMillis((history.get(i).getTimestamp()));

            // End of today when the start day is today, otherwise now. The value does not depend
            // on the record, so it is the same on every pass of the loop.
            validMillis = DateUtils.isToday(installTimeMillis) ? DateUtils.getEndOfToday() : DateUtils.now();
            if (calendar.getTimeInMillis() >= calendarSevenAgo.getTimeInMillis() && calendar.getTimeInMillis() < validMillis) {
                record = history.get(i);
                float amountMl = record.getAmount();
                float targetMl = history.get(i).getTarget();
                waterSevenTotal = waterSevenTotal + DrinkSettings.toVolumeUnit(amountMl);
                // Keeps up to seven ratios. Once k passes 6 it is pinned there, so further records
                // in the window overwrite slot 6 instead of running past the array.
                k = k > 6 ? 6 : k;
                yVals[k] = amountMl / targetMl < 1.0f ? amountMl / targetMl : 1.0f;
                k++;
            }

            if (calendar.getTimeInMillis() >= calendarThirtyAgo.getTimeInMillis() && calendar.getTimeInMillis() < validMillis) {
                waterMonthTotal = waterMonthTotal + DrinkSettings.toVolumeUnit(history.get(i).getAmount());
            }
        }
        int sevenDay = (DateUtils.daysBetween(installTimeMillis, DateUtils.now()));
        int thirtyDay = (DateUtils.daysBetween(installTimeMillis, DateUtils.now()));
        if (DateUtils.isToday(installTimeMillis)) {
            sevenDay = sevenDay + 1;
            thirtyDay = thirtyDay + 1;
        }
        // sevenDay and thirtyDay start equal, so after capping thirtyDay is at least sevenDay and
        // cannot be zero in the else branch below.
        sevenDay = sevenDay > 7 ? 7 : sevenDay;
        thirtyDay = thirtyDay > 30 ? 30 : thirtyDay;

        String unitString = DrinkSettings.getVolumeUnitLabel(host);
        if (sevenDay == 0) {
            amountText.setText(host.getString(R.string.lk, 0 + " " + unitString));
            averageAmountText.setText(host.getString(R.string.gd, 0 + " " + unitString));
            percentText.setText(0 + " %");
            ratingText.setText(host.getString(R.string.km));
        } else {
            if (DrinkSettings.getVolumeUnit() == DrinkSettings.VOLUME_UNIT_ML) {
                amountText.setText(host.getString(R.string.lk, Math.round(waterSevenTotal / sevenDay) + " " + unitString));
                averageAmountText.setText(host.getString(R.string.gd, Math.round(waterMonthTotal / thirtyDay) + " " + unitString));
            } else {
                // Units other than millilitres go through IntakeUtils.roundIntake, and a whole
                // result prints without a decimal, e.g. 3.0 shows as 3.
                float roundFloatNumber = IntakeUtils.roundIntake(waterSevenTotal / sevenDay);
                String intakeStr = roundFloatNumber == (float) Math.round(roundFloatNumber) ? String.valueOf(Math.round(roundFloatNumber)) : String.valueOf(roundFloatNumber);
                amountText.setText(host.getString(R.string.lk, intakeStr + " " + unitString));

                roundFloatNumber = IntakeUtils.roundIntake(waterMonthTotal / thirtyDay);
                String averageIntakeStr = roundFloatNumber == Math.round(roundFloatNumber) ? String.valueOf(Math.round(roundFloatNumber)) : String.valueOf(roundFloatNumber);
                averageAmountText.setText(host.getString(R.string.gd, averageIntakeStr + " " + unitString));
            }

            float total = 0;
            for (float item : yVals) {
                total = total + item;
            }
            // Average completion is the summed ratios times 100 over the day count; for example,
            // ratios summing to 5.6 over 7 days give 80.
            float average = total * 100 / sevenDay;
            percentText.setText(host.getString(R.string.am, Math.round(average)));

            double roundDouble = IntakeUtils.roundPercent((int) average);

            // Below 50 after rounding shows the plain rating text; otherwise the rating string
            // carries the rounded percent.
            String rating = roundDouble < 50 ? host.getString(R.string.km) : (host.getString(R.string.kn, (int) roundDouble));

            ratingText.setText(rating);
        }
        // The tip icon is chosen at random on each call, so it can change on any refresh or unit
        // change.
        Random random = new Random();
        switch (random.nextInt(3)) {
            case 0:
                tipIcon.setImageResource(R.drawable.n0);
                break;
            case 1:
                tipIcon.setImageResource(R.drawable.n1);
                break;
            default:
                tipIcon.setImageResource(R.drawable.n2);
                break;
        }
    }

    /**
     * Reloads history and redraws everything. Unlike loadHistory, it also updates the feedback,
     * week icons and summary cards. It runs at start-up, on record changes and on the daily tick.
     */
    public void refresh() {
        DrinkDataRepository.getInstance().loadHistory(new DrinkDataRepository.DrinkHistoryListener() {
            @Override
            public void onHistoryLoaded(List<DrinkHistory> histories) {
                history.clear();
                history.addAll(histories);
                Collections.sort(history);
                earliestDate = Calendar.getInstance();
                latestDate = Calendar.getInstance();

                if (history.size() == 0) {
                    earliestDate.setTimeInMillis(DateUtils.now());
                    latestDate.setTimeInMillis(DateUtils.now());
                } else {
                    DrinkHistory earliest = history.get(0);
                    DrinkHistory latest = history.get(0);
                    for (int i = 1; i < history.size(); i++) {
                        DrinkHistory record = history.get(i);
                        if (earliest.getTimestamp() >= record.getTimestamp()) {
                            earliest = record;
                        }
                        if (latest.getTimestamp() <= record.getTimestamp()) {
                            latest = record;
                        }
                    }

                    earliestDate.setTimeInMillis(earliest.getTimestamp());
                    latestDate.setTimeInMillis((DateUtils.now() > latest.getTimestamp()) ? DateUtils.now() : latest.getTimestamp());
                }

                updateFeedback();
                updateHeader();
                updateChart();
                updateWeekIcons();
                refreshSummaryViews();
            }
        }, handler);
    }

    /** True when DAY lies in NOW's week: the same week number, and less than seven days before. */
    private static boolean isInWeekOf(Calendar now, Calendar day) {
        return now.get(Calendar.WEEK_OF_YEAR) == day.get(Calendar.WEEK_OF_YEAR)
                && now.getTimeInMillis() - day.getTimeInMillis() < 7L * 24 * 60 * 60 * 1000;
    }

    /**
     * Colors the weekday icons for the days of the current week before today. A past day whose
     * capped ratio is above 0.6 gets one drawable, any other past day gets another, and today and
     * later days keep the reset drawable. Counting starts on Sunday. It starts later only when the
     * first entry and install both fall in this week, or, with no history, when install does; then
     * it starts on the weekday of the earlier of the two. For example, with today a Wednesday (4):
     * an old install paints Sunday to Tuesday, while an install this Monday paints Monday and
     * Tuesday.
     */
    public void updateWeekIcons() {
        Calendar now = Calendar.getInstance();
        // Uses the end of today, so isInWeekOf measures its seven days back from the close of
        // today.
        now.setTimeInMillis(DateUtils.getEndOfToday());
        int today = now.get(Calendar.DAY_OF_WEEK);
        now.setFirstDayOfWeek(Calendar.SUNDAY);
        float[] yVals = new float[7];
        for (int i = 0; i < yVals.length; i++) {
            yVals[i] = 0;
        }
        Calendar calendar = Calendar.getInstance();

        DrinkHistory record;
        for (int i = 0; i < history.size(); i++) {
            calendar.setTimeInMillis(history.get(i).getTimestamp());
            if (isInWeekOf(now, calendar)) {
                record = history.get(i);
                float amount = record.getAmount() / history.get(i).getTarget();

                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives slots
                // 0-6 in the same order as the icons.
                yVals[calendar.get(Calendar.DAY_OF_WEEK) - 1] = amount < 1.0f ? amount : 1.0f;
            }
        }
        sunIcon.setImageResource(R.drawable.eu);
        monIcon.setImageResource(R.drawable.eu);
        tueIcon.setImageResource(R.drawable.eu);
        wedIcon.setImageResource(R.drawable.eu);
        thuIcon.setImageResource(R.drawable.eu);
        friIcon.setImageResource(R.drawable.eu);
        satIcon.setImageResource(R.drawable.eu);
        int day = 1;
        if (history.size() > 0) {
            boolean installWeek = false;
            calendar.setTimeInMillis(history.get(0).getTimestamp());
            if (calendar.get(Calendar.WEEK_OF_YEAR) == now.get(Calendar.WEEK_OF_YEAR) && isInWeekOf(now, installDate)) {
                installWeek = true;
            }
            if (installWeek) {
                calendar.setTimeInMillis(Math.min(history.get(0).getTimestamp(), installDate.getTimeInMillis()));
                day = calendar.get(Calendar.DAY_OF_WEEK);
            }
        } else {
            boolean installWeek = false;
            if (isInWeekOf(now, installDate)) {
                installWeek = true;
            }
            if (installWeek) {
                day = installDate.get(Calendar.DAY_OF_WEEK);
            }
        }
        // Only weekdays before today are painted, so today's icon stays at the reset drawable
        // until the day has passed.
        for (; day < today; day++) {
            switch (day) {
                case 1:
                    sunIcon.setImageResource(yVals[day - 1] > 0.6f ? R.drawable.lb : R.drawable.la);
                    break;
                case 2:
                    monIcon.setImageResource(yVals[day - 1] > 0.6f ? R.drawable.lb : R.drawable.la);
                    break;
                case 3:
                    tueIcon.setImageResource(yVals[day - 1] > 0.6f ? R.drawable.lb : R.drawable.la);
                    break;
                case 4:
                    wedIcon.setImageResource(yVals[day - 1] > 0.6f ? R.drawable.lb : R.drawable.la);
                    break;
                case 5:
                    thuIcon.setImageResource(yVals[day - 1] > 0.6f ? R.drawable.lb : R.drawable.la);
                    break;
                case 6:
                    friIcon.setImageResource(yVals[day - 1] > 0.6f ? R.drawable.lb : R.drawable.la);
                    break;
                case 7:
                    satIcon.setImageResource(yVals[day - 1] > 0.6f ? R.drawable.lb : R.drawable.la);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Picks the feedback icon and one of three random messages by yesterday's completion ratio, in
     * three tiers: below 0.6, from 0.6 up to 0.8, and 0.8 or more. The two upper tiers can include
     * the rounded percent; for example, 0.75 falls in the middle tier and can show 75. With no
     * entry for yesterday the ratio stays 0, giving the lowest tier; with several entries, the
     * last one in the list wins.
     */
    public void updateFeedback() {
        Calendar yesterdayCalendar = Calendar.getInstance();
        yesterdayCalendar.add(Calendar.DAY_OF_MONTH, -1);
        float percent = 0f;
        DrinkHistory record;
        for (int i = 0; i < history.size(); i++) {
            if (DateUtils.isSameDay(yesterdayCalendar.getTimeInMillis(), history.get(i).getTimestamp())) {
                record = history.get(i);
                percent = record.getAmount() / history.get(i).getTarget();
                percent = percent < 1.0f ? percent : 1.0f;
            }
        }
        String feedback;
        Random random = new Random();
        if (percent < 0.6f) {
            feedbackIcon.setImageResource(R.drawable.n0);
            switch (random.nextInt(3)) {
                case 0:
                    feedback = host.getString(R.string.kp);
                    break;
                case 1:
                    feedback = host.getString(R.string.kq);
                    break;
                default:
                    feedback = host.getString(R.string.kr);
                    break;
            }
        } else if (percent >= 0.6f && percent < 0.8f) {
            feedbackIcon.setImageResource(R.drawable.n1);
            float intPercent = percent * 100;
            switch (random.nextInt(3)) {
                case 0:
                    feedback = host.getString(R.string.ks, Math.round(intPercent));
                    break;
                case 1:
                    feedback = host.getString(R.string.kt, Math.round(intPercent));
                    break;
                default:
                    feedback = host.getString(R.string.ku);
                    break;
            }
        } else {
            feedbackIcon.setImageResource(R.drawable.n2);
            float intPercent = percent * 100;
            switch (random.nextInt(3)) {
                case 0:
                    feedback = host.getString(R.string.kv, Math.round(intPercent));
                    break;
                case 1:
                    feedback = host.getString(R.string.kw, Math.round(intPercent));
                    break;
                default:
                    feedback = host.getString(R.string.kx, Math.round(intPercent));
                    break;
            }
        }
        messageText.setText(feedback);
    }

    /**
     * The host is stored for resources, strings and receiver registration. The cast throws
     * ClassCastException if the context is not an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must be an activity (HomeActivity2, or the older main screen).
        host = (Activity) context;
    }

    /**
     * Binds views, fills the weekday labels, wires the navigation and tab handlers, and registers
     * the data listeners and time receiver. Only then does it set up the chart and start the first
     * refresh, so `xAxis` exists when the load's callback reads it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("HistoryFragment", "onCreateView()");
        View rootView = inflater.inflate(R.layout.cx, null);

        // Seeds the tick stamp with the current time, so the time-tick receiver waits for the next
        // day before reloading.
        lastTickMillis = System.currentTimeMillis();
        selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(DateUtils.now());

        installDate = Calendar.getInstance();
        installDate.setTimeInMillis(InstallUtils.getFirstInstallTime(host));

        scrollView = (ScrollView) rootView.findViewById(R.id.l7);
        // On each drag, logs the bottom-viewed event once the scroll position equals the child
        // height minus the view height, that is, fully scrolled. Returning false lets the
        // ScrollView still handle the touch.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        View view = scrollView.getChildAt(0);
                        if (view != null && bottomEventPending) {
                            if (scrollView.getScrollY() == view.getMeasuredHeight() - scrollView.getHeight()) {
                                bottomEventPending = false;
                                Analytics.logEvent("History_Page_Bottom_Viewed");
                            }
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        barChart = (HistoryBarChart) rootView.findViewById(R.id.cc);
        titleText = (TextView) rootView.findViewById(R.id.l6);

        messageText = (TextView) rootView.findViewById(R.id.vn);
        feedbackIcon = (ImageView) rootView.findViewById(R.id.vj);

        TextView sunText = (TextView) rootView.findViewById(R.id.u8);
        TextView monText = (TextView) rootView.findViewById(R.id.n_);
        TextView tueText = (TextView) rootView.findViewById(R.id.vv);
        TextView wedText = (TextView) rootView.findViewById(R.id.x2);
        TextView thuText = (TextView) rootView.findViewById(R.id.v0);
        TextView friText = (TextView) rootView.findViewById(R.id.iv);
        TextView satText = (TextView) rootView.findViewById(R.id.rq);

        DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(AppSettings.getInstance().getLocale());

        // getShortWeekdays is indexed by the Calendar constants, 1 = Sunday to 7 = Saturday, so
        // the labels follow the locale from AppSettings.
        sunText.setText(dateFormatSymbols.getShortWeekdays()[1]);
        monText.setText(dateFormatSymbols.getShortWeekdays()[2]);
        tueText.setText(dateFormatSymbols.getShortWeekdays()[3]);
        wedText.setText(dateFormatSymbols.getShortWeekdays()[4]);
        thuText.setText(dateFormatSymbols.getShortWeekdays()[5]);
        friText.setText(dateFormatSymbols.getShortWeekdays()[6]);
        satText.setText(dateFormatSymbols.getShortWeekdays()[7]);

        sunIcon = (ImageView) rootView.findViewById(R.id.bq);
        monIcon = (ImageView) rootView.findViewById(R.id.br);
        tueIcon = (ImageView) rootView.findViewById(R.id.bs);
        wedIcon = (ImageView) rootView.findViewById(R.id.bt);
        thuIcon = (ImageView) rootView.findViewById(R.id.bu);
        friIcon = (ImageView) rootView.findViewById(R.id.bv);
        satIcon = (ImageView) rootView.findViewById(R.id.bw);
        amountText = (TextView) rootView.findViewById(R.id.x_);
        averageAmountText = (TextView) rootView.findViewById(R.id.nh);
        percentText = (TextView) rootView.findViewById(R.id.bh);

        dayCountText = (TextView) rootView.findViewById(R.id.ha);
        ratingText = (TextView) rootView.findViewById(R.id.d2);
        tipIcon = (ImageView) rootView.findViewById(R.id.d1);

        prevMonthIcon = (ImageView) rootView.findViewById(R.id.mi);
        nextMonthIcon = (ImageView) rootView.findViewById(R.id.rg);

        // The back arrow steps one month or one year back. It does nothing when selectedDate
        // already shares that period with earliestDate.
        prevMonthIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (xAxis.getLabelCount() == 5) {
                    if (DateUtils.isSameMonth(earliestDate.getTimeInMillis(), selectedDate.getTimeInMillis())) {
                        return;
                    }
                    selectedDate.add(Calendar.MONTH, -1);
                } else {
                    if (DateUtils.isSameYear(earliestDate.getTimeInMillis(), selectedDate.getTimeInMillis())) {
                        return;
                    }
                    selectedDate.add(Calendar.YEAR, -1);
                }
                updateHeader();
                updateChart();
            }
        });
        // The forward arrow steps one month or one year ahead. It does nothing when selectedDate
        // already shares that period with latestDate.
        nextMonthIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (xAxis.getLabelCount() == 5) {
                    if (DateUtils.isSameMonth(latestDate.getTimeInMillis(), selectedDate.getTimeInMillis())) {
                        return;
                    }
                    selectedDate.add(Calendar.MONTH, 1);
                } else {
                    if (DateUtils.isSameYear(latestDate.getTimeInMillis(), selectedDate.getTimeInMillis())) {
                        return;
                    }
                    selectedDate.add(Calendar.YEAR, 1);
                }
                updateHeader();
                updateChart();
            }
        });
        monthTab = (Button) rootView.findViewById(R.id.nc);
        monthTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthTab.setTextColor(host.getResources().getColor(R.color.f0));
                monthTab.setBackgroundResource(R.drawable.b5);

                yearTab.setTextColor(host.getResources().getColor(R.color.hx));
                yearTab.setBackgroundResource(R.drawable.b4);

                // Switching to month view picks the month this way: if the selected year is the
                // latest bound's year, use that bound's month; else, if it is the earliest bound's
                // year, use the earliest month; in any other year the current month is kept.
                if (selectedDate.get(Calendar.YEAR) == latestDate.get(Calendar.YEAR)) {
                    selectedDate.set(Calendar.MONTH, latestDate.get(Calendar.MONTH));
                } else if (selectedDate.get(Calendar.YEAR) == earliestDate.get(Calendar.YEAR)) {
                    selectedDate.set(Calendar.MONTH, earliestDate.get(Calendar.MONTH));
                }
                // The label count is set before updateHeader and updateChart, because both read it
                // to pick month view.
                xAxis.setLabelCount(5, true);
                updateHeader();
                updateChart();
            }
        });
        yearTab = (Button) rootView.findViewById(R.id.ya);
        yearTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthTab.setTextColor(host.getResources().getColor(R.color.hx));
                monthTab.setBackgroundResource(R.drawable.b4);

                yearTab.setTextColor(host.getResources().getColor(R.color.f0));
                yearTab.setBackgroundResource(R.drawable.b5);

                // Label count 12 switches every mode check to year view.
                xAxis.setLabelCount(12, true);
                updateHeader();
                updateChart();
            }
        });


        // Registered only when null. onDestroyView unregisters and clears these fields, so the
        // next onCreateView registers fresh ones.
        if (recordListener == null) {
            recordListener = new DrinkDataRepository.RecordChangeListener() {
                @Override
                public void onRecordChanged(int types) {
                    refresh();
                }
            };
            DrinkDataRepository.getInstance().addRecordChangeListener(recordListener);
        }

        // A volume unit change redraws only the summary text, while gender and weight changes go
        // through loadHistory and redraw the header and chart.
        if (volumeObserver == null) {
            volumeObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    updateSummary();
                }
            };
            PrefStore.registerObserver(host, volumeObserver, "health_setting", "MMKV_VOLUME_UNIT");
        }

        if (genderObserver == null) {
            genderObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    loadHistory();
                }
            };
            PrefStore.registerObserver(host, genderObserver, "health_setting", "PREF_USER_GENDER");
        }

        if (weightObserver == null) {
            weightObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    loadHistory();
                }
            };
            PrefStore.registerObserver(host, weightObserver, "health_setting", "PREF_USER_WEIGHT");
        }

        // Registered on each onCreateView and unregistered in onDestroyView, so the two calls stay
        // paired.
        host.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        setupChart();
        refresh();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Releases every listener, observer and receiver registered in onCreateView.
        super.onDestroyView();
        DrinkDataRepository.getInstance().removeRecordChangeListener(recordListener);
        recordListener = null;

        PrefStore.unregisterObserver(host, volumeObserver);
        PrefStore.unregisterObserver(host, genderObserver);
        PrefStore.unregisterObserver(host, weightObserver);
        volumeObserver = null;
        genderObserver = null;
        weightObserver = null;

        host.unregisterReceiver(timeTickReceiver);
    }

    /**
     * onResume and setUserVisibleHint both call markPageViewed. One covers resuming while visible;
     * the other covers becoming visible while the fragment is already shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            markPageViewed();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible) {
        super.setUserVisibleHint(isFragmentVisible);
        if (isFragmentVisible && isVisible()) {
            markPageViewed();
        }
    }
}
