/*
 * Shows the user's weight page: current weight with unit, change from the previous record, a BMI
 * bar, and a line chart with one reading per day from the first record to today next to a dashed
 * reference line. loadRecords queries the repository and fills records. From them it derives the
 * current, previous, lightest and heaviest weights, then runs updateAxisRange, refreshSummary,
 * buildChartEntries and updateChartData, each reading fields set before it. A guide view is
 * inflated only while the guide is unfinished. A button opens a number picker that stores a new
 * record. Observers on unit, height, target weight and the record provider refresh or reload the
 * page; they are registered in onCreateView and removed in onDestroyView.
 */
package com.health.lab.drink.water.tracker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.bridazo.test.module.weight.BMIRangeBar;
import com.bridazo.test.module.weight.data.bean.WeightRecord;
import com.bridazo.test.module.weight.view.chart.WeightLineChart;
import com.bridazo.test.view.LottieView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WeightFragment extends Fragment {

    /**
     * Activity set in onAttach; supplies strings, resources, dialogs and the view pager used by
     * the gesture listener.
     */
    private HomeActivity2 host;
    private View contentView;
    /**
     * Stays null unless the guide stub was inflated in onCreateView, so each use checks for null
     * first.
     */
    private View guideView;
    private BMIRangeBar bmiBar;
    private TextView bmiText;
    private TextView currentWeightText;
    private TextView unitText;
    private TextView changeText;
    private ImageView trendIcon;

    private WeightLineChart chart;
    /**
     * Weights held in kilograms as read from records; they are converted with DrinkSettings only
     * for display.
     */
    private float currentWeight;
    /**
     * Zero means there is no earlier record, which hides the trend icon and change text.
     */
    private float previousWeight;
    /**
     * Lightest and heaviest of the per-day records chosen in loadRecords, in kilograms; zero makes
     * updateAxisRange fall back to the reference value.
     */
    private float minWeight;
    private float maxWeight;
    /**
     * Records as returned by the repository; the code treats index 0 as the first day and the last
     * entry as the current weight.
     */
    private List<WeightRecord> records = new ArrayList<>();
    /**
     * Chart points filled by buildChartEntries, one per day slot that has a record, with x as the
     * slot number starting at 1.
     */
    private List<Entry> chartEntries = new ArrayList<>();

    /**
     * Kept as fields so onDestroyView can unregister them; the null checks in onCreateView prevent
     * registering twice.
     */
    private ContentObserver unitObserver;
    private ContentObserver heightObserver;
    private ContentObserver recordObserver;
    private ContentObserver targetObserver;

    /**
     * Fills the summary from currentWeight and previousWeight, so it shows zeros until loadRecords
     * has set them.
     */
    private void refreshSummary() {
        // unit code 102 shows kilograms, otherwise pounds
        if (DrinkSettings.getWeightUnit() == DrinkSettings.WEIGHT_UNIT_KG) {
            currentWeightText.setText(String.valueOf(IntakeUtils.roundOneDecimal(currentWeight)));
            unitText.setText(host.getString(R.string.fp));
        } else {
            currentWeightText.setText(String.valueOf(DrinkSettings.kgToPounds(currentWeight)));
            unitText.setText(host.getString(R.string.fv));
        }

        // previousWeight is left at zero when only one record exists, so no change is shown.
        if (previousWeight == 0) {
            trendIcon.setVisibility(View.GONE);
            changeText.setText("");
            changeText.setTextColor(DimenUtils.getColor2(R.color.b9));
        } else {
            trendIcon.setVisibility(View.VISIBLE);
            // A loss or no change (difference <= 0) gets one icon and color and a gain the other;
            // e.g. 70.0 after 71.5 gives -1.5, shown as 1.5 with the first icon.
            trendIcon.setImageResource(currentWeight - previousWeight <= 0 ? R.drawable.h5 : R.drawable.i_);
            if (DrinkSettings.getWeightUnit() == DrinkSettings.WEIGHT_UNIT_KG) {
                changeText.setText(String.valueOf(IntakeUtils.roundOneDecimal(Math.abs(currentWeight - previousWeight))));
            } else {
                // Pounds show whole numbers, while kilograms keep one decimal.
                changeText.setText(String.valueOf(Math.round(DrinkSettings.toWeightUnit(Math.abs(currentWeight - previousWeight)))));
            }
            changeText.setTextColor(currentWeight - previousWeight <= 0 ? DimenUtils.getColor2(R.color.ew) : DimenUtils.getColor2(R.color.gl));
        }

        // The bar, the text and the color all come from this one BMI value computed from the
        // kilogram weight.
        float bmi = WeightUtils.calculateBmi(currentWeight);
        bmiBar.setBmi(bmi);
        bmiText.setText(bmi + " " + WeightUtils.getBmiLabel(bmi));
        bmiText.setTextColor(WeightUtils.getBmiColor(bmi));
    }

    /**
     * Sets the left axis range so the lightest and heaviest daily weights and the
     * WeightUtils.getBmi reference value all fit with padding.
     */
    private void updateAxisRange() {
        float safeWeight = WeightUtils.getBmi();
        // Upper bound: the heaviest weight in the display unit, or the reference value when that
        // is higher or no weight is known.
        float userWeight = maxWeight == 0 ? safeWeight : Math.max(IntakeUtils.roundOneDecimal(DrinkSettings.toWeightUnit(maxWeight)), safeWeight);
        // Lower bound: the lightest weight in the display unit, or the reference value when that
        // is lower or no weight is known.
        float dayWeight = minWeight == 0 ? safeWeight : Math.min(IntakeUtils.roundOneDecimal(DrinkSettings.toWeightUnit(minWeight)), safeWeight);
        // When the bounds coincide, the padding formula below would give zero height, so a fixed
        // 10 units is added on each side.
        if (DrinkSettings.toWeightUnit(dayWeight) == DrinkSettings.toWeightUnit(userWeight)) {
            YAxis yAxis = chart.getAxisLeft();
            yAxis.setAxisMinimum(dayWeight - 10);
            yAxis.setAxisMaximum(userWeight + 10);
            chart.postInvalidate();
        } else {
            // The data span takes 55% of the axis height, with 20% padding below and 25% above;
            // e.g. bounds 60 and 71 give span 11, an axis of 20, and a range of 56 to 76.
            float range = userWeight - dayWeight;
            float min = 0.2F * (range / 0.55F);
            float max = (range / 0.55F) * 0.25F;
            YAxis yAxis = chart.getAxisLeft();
            yAxis.setAxisMinimum(dayWeight - min);
            yAxis.setAxisMaximum(userWeight + max);
            chart.postInvalidate();
        }
    }

    /**
     * Builds one point per day slot, walking back from the last slot; for each day it scans
     * records from the end and takes the first match, i.e. the last record of that day in list
     * order.
     */
    private void buildChartEntries() {
        Comparator<Entry> entryComparator = new Comparator<Entry>() {

            @Override
            public int compare(Entry o1, Entry o2) {
                // x values are whole slot numbers, so the truncated difference still has the right
                // sign.
                return (int) (o1.getX() - o2.getX());
            }
        };
        chartEntries.clear();
        if (!records.isEmpty()) {
            int dayCount = getDayCount();
            // the chart always shows at least a week of slots
            int slotCount = 7;
            if (dayCount >= 7) {
                slotCount = dayCount;
            }
            Calendar calendar = Calendar.getInstance();
            // With fewer than four days of history the last slot is moved into the future, so the
            // recorded days sit mid-week; e.g. two days start the calendar at today + 2, putting
            // today on slot 5, yesterday on slot 4 and future days on slots 6 and 7.
            if (dayCount < 4) {
                calendar.add(Calendar.DATE, 4 - dayCount);
            }
            // Slot j + 1 is slotCount - 1 - j days before the calendar start; points come out
            // newest first, which is why they are sorted afterwards.
            for (int j = slotCount - 1; j >= 0; j--) {
                for (int i = records.size() - 1; i >= 0; i--) {
                    if (DateUtils.isSameDay(calendar.getTimeInMillis(), records.get(i).getRecordTime())) {
                        chartEntries.add(new Entry(j + 1, IntakeUtils.roundOneDecimal(DrinkSettings.toWeightUnit(records.get(i).getWeight()))));
                        break;
                    }
                }
                calendar.add(Calendar.DATE, -1);
            }
            Collections.sort(chartEntries, entryComparator);
        }
    }

    private void loadRecords() {
        // Queries every record from time 0 to now; the callback recomputes all derived fields
        // before redrawing.
        WeightRecordRepository.getInstance().queryRecords(host, 0L, System.currentTimeMillis(), new WeightRecordRepository.RecordsCallback() {

            @Override
            public void onRecordsLoaded(List<WeightRecord> list) {
                records.clear();
                records.addAll(list);
                // With no stored records a temporary one is built from the profile weight, so the
                // page always has a current weight; it is only kept in this list.
                if (records.size() == 0) {
                    WeightRecord record = new WeightRecord(System.currentTimeMillis(), DrinkSettings.getUserWeight());
                    records.add(record);
                }
                currentWeight = records.get(records.size() - 1).getWeight();
                // Reset on every load so a previous weight from an earlier load cannot remain when
                // only one record is left.
                previousWeight = 0;
                if (records.size() > 1) {
                    previousWeight = records.get(records.size() - 2).getWeight();
                }
                // Picks the last record of each day over exactly dayCount days back from today,
                // the same matching buildChartEntries uses, to find the weight range.
                int dayCount = getDayCount();
                Calendar calendar = Calendar.getInstance();

                List<WeightRecord> weeklyRecords = new ArrayList<>();

                for (int i = dayCount - 1; i >= 0; i--) {
                    for (int j = records.size() - 1; j >= 0; j--) {
                        if (DateUtils.isSameDay(calendar.getTimeInMillis(), records.get(j).getRecordTime())) {
                            weeklyRecords.add(records.get(j));
                            break;
                        }
                    }
                    calendar.add(Calendar.DATE, -1);
                }
                // Keeps the min/max step below from reading an empty list; the profile weight
                // stands in.
                if (weeklyRecords.isEmpty()) {
                    weeklyRecords.add(new WeightRecord(System.currentTimeMillis(), DrinkSettings.getUserWeight()));
                }
                maxWeight = weeklyRecords.get(0).getWeight();
                minWeight = weeklyRecords.get(0).getWeight();
                for (WeightRecord record : weeklyRecords) {
                    // While both bounds are zero they count as unset, so the first nonzero record
                    // sets both instead of the minimum staying at zero.
                    if (maxWeight == 0 && minWeight == 0) {
                        maxWeight = record.getWeight();
                        minWeight = record.getWeight();
                    } else {
                        if (minWeight > record.getWeight()) {
                            minWeight = record.getWeight();
                        }
                        if (maxWeight < record.getWeight()) {
                            maxWeight = record.getWeight();
                        }
                    }
                }
                updateAxisRange();
                refreshSummary();
                buildChartEntries();
                updateChartData();

                // With more than a week of days the view is scaled so about 6.8 days fit on
                // screen, e.g. 14 days gives a scale of about 2.06, then shifted far left so it
                // ends at the newest days.
                int dayCount2 = getDayCount();
                if (dayCount2 > 7) {
                    // Keeps the viewport edge to edge, matching the offsets set when data is first
                    // attached in updateChartData.
                    chart.getViewPortHandler().restrainViewPort(0, 0, 0, chart.getViewPortHandler().offsetBottom());
                    Matrix m = new Matrix();
                    m.postScale((float) getDayCount() / (float) 6.8, 1);
                    m.postTranslate(-chart.getViewPortHandler().getChartWidth() * ((float) dayCount2), 0);
                    chart.getViewPortHandler().refresh(m, chart, true);
                }
            }
        }, null);
    }

    /**
     * Called from onResume and setUserVisibleHint; hides a guide that is already finished,
     * refreshes the summary, and logs either the guide or the main page view depending on which is
     * visible.
     */
    private void trackPageView() {
        if (!shouldShowGuide() && guideView != null) {
            guideView.setVisibility(View.GONE);
        }
        refreshSummary();

        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
            AnalyticsLogger.logEvent("Weight_GuidePage_Viewed");
            EventTracker.logEvent("topic-76stbpk8f", "weight_guidepage_viewed");
        } else {
            AnalyticsLogger.logEvent("Weight_Page_Viewed");
            EventTracker.logEvent("topic-76stbpk8f", "weight_page_viewed");
        }
    }

    /**
     * Configures axes, date labels and gestures; it runs again when the unit or target weight
     * changes, so limit lines are removed before styling.
     */
    private void setupChart() {
        chart.getAxisRight().setEnabled(false);

        YAxis yAxisLeft = chart.getAxisLeft();
        yAxisLeft.removeAllLimitLines();

        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.setDrawLabels(false);
        yAxisLeft.setDrawGridLines(true);
        yAxisLeft.enableGridDashedLine(DimenUtils.dpToPxFloat(1.67f), DimenUtils.dpToPxFloat(1.67f), 0f);
        yAxisLeft.setGridColor(DimenUtils.getColor2(R.color.b0));
        yAxisLeft.setGridLineWidth(1.f);

        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(true);
        xAxis.setGridLineWidth(0.3f);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextSize(10f);
        xAxis.setAxisLineColor(DimenUtils.getColor2(R.color.b0));
        xAxis.setAxisLineWidth(1.f);
        xAxis.enableAxisLineDashedLine(DimenUtils.dpToPxFloat(1.67f), DimenUtils.dpToPxFloat(1.67f), 0f);

        xAxis.setTextColor(DimenUtils.getColor2(R.color.b4));
        xAxis.setTypeface(TypefaceCache.getTypeface("fonts/Barlow-Medium.ttf"));
        xAxis.setDrawGridLines(true);
        xAxis.setGridColor(host.getResources().getColor(R.color.aw));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        // Maps an x slot back to a MM/dd date using the same slot rules as buildChartEntries, so
        // the two must change together.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String formatValue;
                int dayCount = getDayCount();
                // With a week or more, slot dayCount is today and slot 1 the first day; e.g.
                // dayCount 10 and value 3 give today minus 7 days.
                if (dayCount >= 7) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE, Math.round(value) - dayCount);
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", host.getResources().getConfiguration().locale);
                    formatValue = sdf.format(calendar.getTimeInMillis());
                } else {
                    // With fewer days there are always 7 slots, and slot 7 is today, or today + (4
                    // - dayCount) days when dayCount < 4.
                    Calendar calendar = Calendar.getInstance();
                    if (dayCount < 4) {
                        calendar.add(Calendar.DATE, 4 - dayCount);
                    }
                    calendar.add(Calendar.DATE, Math.round(value) - 7);
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", host.getResources().getConfiguration().locale);
                    formatValue = sdf.format(calendar.getTimeInMillis());
                }
                return formatValue;
            }
        });
        // The y-axis renderer gets the same reference value that updateChartData uses for the
        // dashed line.
        chart.getWeightLineChartYAxisRenderer().setMaxValue(WeightUtils.getBmi());
        chart.setDescription(null);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setDragXEnabled(true);
        chart.setDragYEnabled(false);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        // Only horizontal drag is enabled; while the chart is zoomed (scale not 1) a drag stops
        // the view pager from taking the swipe, and any gesture end releases it.
        chart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                if (chart.getViewPortHandler().getScaleX() != 1f) {
                    host.getViewPager().requestDisallowInterceptTouchEvent(true);
                }
            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                host.getViewPager().requestDisallowInterceptTouchEvent(false);
            }

            @Override
            public void onChartLongPressed(MotionEvent me) {
            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {
            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
            }
        });
    }

    /**
     * Wraps chartEntries and a flat reference line into new LineData and hands it to the chart;
     * buildChartEntries must have run first.
     */
    private void updateChartData() {
        XAxis bottomAxis = chart.getXAxis();
        int dayCount = getDayCount();
        // Sets the library's label count field directly to one more than the day count.
        bottomAxis.mEntryCount = (dayCount + 1);
        float bmi = WeightUtils.getBmi();
        // The reference line runs at the WeightUtils.getBmi value from x 0.5 to dayCount + 0.5,
        // half a slot past slot 1 and slot dayCount.
        List<Entry> basicEntries = new ArrayList<>();
        basicEntries.add(new Entry(0.5f, bmi));
        for (int i = 0; i < dayCount; i++) {
            basicEntries.add(new Entry(i + 1, bmi));
        }
        basicEntries.add(new Entry(dayCount + 0.5f, bmi));

        LineDataSet dataSet = new LineDataSet(chartEntries, "");
        LineDataSet third = new LineDataSet(basicEntries, "");

        dataSet.setDrawIcons(false);
        dataSet.setColor(DimenUtils.getColor2(R.color.bh));
        dataSet.setDrawFilled(false);
        dataSet.setDrawCircles(true);
        dataSet.setDrawCircleHole(true);

        dataSet.setCircleRadius(5f);
        dataSet.setCircleHoleRadius(4f);
        dataSet.setCircleColorHole(DimenUtils.getColor2(R.color.hx));
        dataSet.setCircleColor(DimenUtils.getColor2(R.color.bh));
        dataSet.setDrawValues(true);
        dataSet.setValueTextSize(10f);
        dataSet.setLineWidth(1f);
        dataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Kilograms keep one decimal, while pounds show whole numbers.
                if (DrinkSettings.getWeightUnit() == DrinkSettings.WEIGHT_UNIT_KG) {
                    return String.valueOf(IntakeUtils.roundOneDecimal(value));
                } else {
                    return String.valueOf(Math.round(value));
                }
            }
        });
        dataSet.setValueTypeface(Typeface.createFromAsset(host.getResources().getAssets(), "fonts/Barlow-Medium.ttf"));
        dataSet.setValueTextColor(host.getResources().getColor(R.color.bh));
        dataSet.setHighLightColor(0);

        third.setDrawIcons(false);
        third.setDrawFilled(false);
        third.setDrawCircles(false);
        third.setDrawValues(false);
        third.setColor(0);
        third.enableDashedLine(DimenUtils.dpToPxFloat(1.67f), DimenUtils.dpToPxFloat(1.67f), 0f);
        third.setHighlightEnabled(false);

        // Reloads clear the old data first; only the first attach sets the edge-to-edge viewport
        // offsets that later zoom steps reuse through offsetBottom.
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            chart.clear();
            List<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet);
            dataSets.add(third);
            LineData data = new LineData(dataSets);
            chart.setData(data);
            chart.postInvalidate();
        } else {
            List<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet);
            dataSets.add(third);
            LineData data = new LineData(dataSets);
            chart.setData(data);
            chart.setViewPortOffsets(0, 0, 0, chart.getViewPortHandler().offsetBottom());
            chart.postInvalidate();
        }
    }

    /**
     * Counts today as well, giving DateUtils.daysBetween + 1; an empty list counts as one day.
     */
    public int getDayCount() {
        return records.isEmpty() ? 1 : DateUtils.daysBetween(records.get(0).getRecordTime(), System.currentTimeMillis()) + 1;
    }

    /**
     * The finished flag defaults to false, so the guide shows until it is stored as true in the
     * health_weight prefs.
     */
    public boolean shouldShowGuide() {
        return !PrefStore.getPrefs(host, "health_weight").getBoolean("MMKV_KEY_HAS_FINISHED_GUIDE", false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HomeActivity2; any other activity fails here with a
        // ClassCastException.
        this.host = (HomeActivity2) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.d0, null);
        this.contentView = view.findViewById(R.id.i1);

        ViewStub viewStub = view.findViewById(R.id.xg);
        viewStub.inflate();

        // The guide stub is inflated only while the guide is unfinished, which leaves guideView
        // null otherwise.
        if (shouldShowGuide()) {
            this.guideView = ((ViewStub) view.findViewById(R.id.xu)).inflate();
            view.findViewById(R.id.tk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(host, WeightHeightActivity.class).addFlags(603979776));
                }
            });
        }
        this.bmiBar = view.findViewById(R.id.ct);
        this.bmiText = view.findViewById(R.id.cs);
        this.currentWeightText = view.findViewById(R.id.fk);
        this.unitText = view.findViewById(R.id.xr);
        this.changeText = view.findViewById(R.id.xc);
        this.trendIcon = view.findViewById(R.id.xb);
        this.chart = view.findViewById(R.id.xe);
        ((Button) view.findViewById(R.id.i6)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens in the current display unit, starting from the profile weight
                // converted to that unit.
                NumberPickerDialog dialog = new NumberPickerDialog(host, DrinkSettings.getWeightUnit() != DrinkSettings.WEIGHT_UNIT_KG ? DrinkSettings.WEIGHT_UNIT_POUND : DrinkSettings.WEIGHT_UNIT_KG, DrinkSettings.toWeightUnit(DrinkSettings.getUserWeight()), host.getString(R.string.d_), new NumberPickerDialog.ValueSelectedListener() {
                    @Override
                    public void onValueSelected(float value) {
                        // Pound picks are rounded to whole pounds and converted back, because
                        // records and the profile weight are kept in kilograms.
                        if (DrinkSettings.getWeightUnit() != DrinkSettings.WEIGHT_UNIT_KG) {
                            value = DrinkSettings.poundsToKg(Math.round(value));
                        }
                        WeightRecord weightRecord = new WeightRecord(System.currentTimeMillis(), value);
                        WeightRecordRepository.getInstance().insertRecord(host, weightRecord);
                        // The change is measured against the profile weight before it is
                        // overwritten, so this line must come before setUserWeight.
                        float weightChange = value - DrinkSettings.getUserWeight();
                        DrinkSettings.setUserWeight(value);
                        // The drink target is reset to its default only when the user has not
                        // customized it.
                        if (!DrinkSettings.isDrinkTargetCustomized()) {
                            DrinkSettings.setDrinkTarget(DrinkSettings.getDefaultDrinkTarget());
                        }
                        // Reloads directly; the record observer may also reload after the insert
                        // notifies the provider.
                        loadRecords();

                        AnalyticsLogger.logEvent("Weight_EnterWeight_Save_Clicked");
                        EventTracker.logEvent("topic-76stbpk8f", "enterweight_save_clicked");

                        // The success dialog is skipped only for a gain after the first-record
                        // alert has been shown; a loss, no change or the very first entry all show
                        // it.
                        if (!(weightChange > 0) || !PrefStore.getPrefs(host, "health_weight").getBoolean("MMKV_KEY_HAS_SHOWN_FIRST_ENTERED_WEIGHT_RECORD_DONE_ALERT", false)) {
                            WeightUpdateSuccessDialog successDialog = new WeightUpdateSuccessDialog(host, weightChange);
                            host.showDialog(successDialog);
                        }
                    }
                });
                host.showDialog(dialog);

                AnalyticsLogger.logEvent("Weight_EnterWeight_Page_Viewed");
                EventTracker.logEvent("topic-76stbpk8f", "enterweight_page_viewed");
            }
        });
        setupChart();
        loadRecords();

        // Unit and target-weight changes rerun chart setup and reload, while a height change only
        // refreshes the summary.
        if (unitObserver == null) {
            // With a null handler, onChange runs on whichever thread delivers the notification
            // rather than on one chosen here.
            unitObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    setupChart();
                    loadRecords();
                }
            };
            PrefStore.registerObserver(host, unitObserver, "health_setting", "MMKV_WEIGHT_UNIT");
        }
        if (heightObserver == null) {
            heightObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    refreshSummary();
                }
            };
            PrefStore.registerObserver(host, heightObserver, "health_setting", "MMKV_USER_HEIGHT");
        }
        if (targetObserver == null) {
            targetObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    setupChart();
                    loadRecords();
                }
            };
            PrefStore.registerObserver(host, targetObserver, "health_weight", "MMKV_USER_TARGET_WEIGHT");
        }
        // Registered on each view creation and unregistered in onDestroyView, keeping the pair
        // balanced when the view is recreated.
        host.getContentResolver().registerContentObserver(WeightDataProvider.CONTENT_URI, true, recordObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                loadRecords();
            }
        });
        return view;
    }

    /**
     * Fields are nulled after unregistering so the next onCreateView registers new observers.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PrefStore.unregisterObserver(host, unitObserver);
        PrefStore.unregisterObserver(host, heightObserver);
        PrefStore.unregisterObserver(host, targetObserver);

        unitObserver = null;
        heightObserver = null;
        targetObserver = null;

        host.getContentResolver().unregisterContentObserver(recordObserver);
        recordObserver = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs only when this page is the one the pager shows to the user.
        if (getUserVisibleHint()) {
            trackPageView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The content is shown on start and hidden again in onStop.
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        contentView.setVisibility(View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible prevents hint calls made before the view exists from reaching refreshSummary,
        // which would touch views not yet found.
        if (isVisibleToUser && isVisible()) {
            trackPageView();
        }
    }

    /**
     * Shown after a weight is saved; the message depends on whether this is the first entry and on
     * the sign of weightChange in kilograms.
     */
    class WeightUpdateSuccessDialog extends BaseDialog {

        private float weightChange;

        WeightUpdateSuccessDialog(Context context, float weightChange) {
            super(context);
            this.weightChange = weightChange;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.bn);
            TextView contentText = findViewById(R.id.gb);

            // The first time, a one-off message is shown and the flag is stored, which also
            // changes the save handler's check for later saves.
            if (!PrefStore.getPrefs(host, "health_weight").getBoolean("MMKV_KEY_HAS_SHOWN_FIRST_ENTERED_WEIGHT_RECORD_DONE_ALERT", false)) {
                contentText.setText(WeightFragment.this.getString(R.string.ln));
                PrefStore.getPrefs(host, "health_weight").putBoolean("MMKV_KEY_HAS_SHOWN_FIRST_ENTERED_WEIGHT_RECORD_DONE_ALERT", true);
            } else {
                if (weightChange == 0) {
                    contentText.setText(WeightFragment.this.getString(R.string.lq));
                } else {
                    // Gain and loss use different strings, both filled with the absolute change
                    // formatted with its unit.
                    contentText.setText(WeightFragment.this.getString(weightChange > 0 ? R.string.lo : R.string.lp, DrinkSettings.formatWeightWithUnit(host, Math.abs(weightChange), false)));
                }
            }
            LottieView animationView = findViewById(R.id.mr);
            animationView.setLottiePath("lottie/congrats.json");
            // The animation starts only once the dialog is actually shown.
            setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    animationView.play();
                    DialogHelper.clearShowMessage((Dialog) dialog);
                }
            });

            findViewById(R.id.j8).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    AnalyticsLogger.logEvent("Weight_UpdateSuccess_Alert_Clicked");
                }
            });

            getWindow().setBackgroundDrawable(new BitmapDrawable());
            AnalyticsLogger.logEvent("Weight_UpdateSuccess_Alert_Viewed");
        }
    }
}
