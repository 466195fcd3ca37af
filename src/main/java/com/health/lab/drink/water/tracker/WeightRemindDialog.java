/*
 * Dialog that lets the user turn the morning and night weight reminders on or off and pick their
 * times. When the save button is pressed, it stores all four values through WeightUtils. Until
 * then the choices live only in the dialog's fields, and the view with id si just dismisses,
 * discarding them. Creating the dialog records in the health_weight store that the reminder
 * setting has been shown, which isRemindSettingShown reads back. Whenever both reminders are off,
 * the save button gets a different background and stops taking clicks.
 */
package com.health.lab.drink.water.tracker;

import android.app.TimePickerDialog;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

public class WeightRemindDialog extends BaseDialog {
    /**
     * These are pending choices, written to WeightUtils only on save. The times are milliseconds
     * from the start of the day, since WeightRemindScheduler adds them to today's start.
     */
    private boolean morningEnabled;
    private boolean nightEnabled;
    private long morningTime;
    private long nightTime;
    private ToolbarActivity activity;

    public WeightRemindDialog(ToolbarActivity activity) {
        super(activity);

        this.activity = activity;
        setCanceledOnTouchOutside(false);
    }

    /**
     * Builds a TouchDelegate whose area is the view's hit rectangle widened by 20 dp on every
     * side. getHitRect gives coordinates in the view's parent, and the parent's left and top are
     * added to shift the rectangle by the parent's own offset. It must run after layout, or the
     * rectangle is empty.
     */
    private TouchDelegate expandTouchArea(View view) {
        View parentNode = (View) view.getParent();
        Rect rect = new Rect();
        view.getHitRect(rect);

        rect.top += parentNode.getTop();
        rect.left += parentNode.getLeft();
        rect.bottom += parentNode.getTop();
        rect.right += parentNode.getLeft();

        int touchPadding = DimenUtils.dpToPx(20);
        rect.inset(-touchPadding, -touchPadding);
        return new TouchDelegate(rect, view);
    }

    public static boolean isRemindSettingShown() {
        return PrefStore.get(AppContext.get(), "health_weight").getBoolean("MMKV_KEY_REMIND_SETTING_HAS_SHOWN", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.c_);

        Button saveButton = findViewById(R.id.sh);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four values are stored even if unchanged, so opening the dialog and saving
                // without edits turns the morning reminder on.
                WeightUtils.setMorningRemindEnabled(morningEnabled);
                WeightUtils.setNightRemindEnabled(nightEnabled);
                WeightUtils.setMorningRemindTime(morningTime);
                WeightUtils.setNightRemindTime(nightTime);
                Toast.makeText(activity, activity.getString(R.string.jk), Toast.LENGTH_SHORT).show();
                dismiss();

                AnalyticsLogger.logEvent("Weight_Reminder_Promote_Alert_Set_Clicked");
                EventTracker.logEvent("topic-76stbpk8f", "remindpromote_clicked");

            }
        });

        morningTime = WeightUtils.getMorningRemindTime();
        nightTime = WeightUtils.getNightRemindTime();

        // The morning switch always starts on, whatever was stored; the night switch starts from
        // the stored setting.
        morningEnabled = true;
        nightEnabled = WeightUtils.isNightWeightRemindEnabled();

        final ImageView morningIcon = findViewById(R.id.xl);
        morningIcon.setImageResource(morningEnabled ? R.drawable.hv : R.drawable.hw);
        morningIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morningEnabled = !morningEnabled;
                morningIcon.setImageResource(morningEnabled ? R.drawable.hv : R.drawable.hw);

                // The night toggle uses the same rule: with both reminders off the save button
                // gets the bl background and stops taking clicks, and turning either back on
                // restores it.
                if (!nightEnabled && !morningEnabled) {
                    saveButton.setBackgroundResource(R.drawable.bl);
                    saveButton.setClickable(false);
                } else {
                    saveButton.setBackgroundResource(R.drawable.cb);
                    saveButton.setClickable(true);
                }
            }
        });

        final ImageView nightIcon = findViewById(R.id.xo);
        nightIcon.setImageResource(nightEnabled ? R.drawable.hv : R.drawable.hw);
        nightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nightEnabled = !nightEnabled;
                nightIcon.setImageResource(nightEnabled ? R.drawable.hv : R.drawable.hw);

                if (!nightEnabled && !morningEnabled) {
                    saveButton.setBackgroundResource(R.drawable.bl);
                    saveButton.setClickable(false);
                } else {
                    saveButton.setBackgroundResource(R.drawable.cb);
                    saveButton.setClickable(true);
                }
            }
        });

        final TextView morningTimeView = findViewById(R.id.xm);
        morningTimeView.setText(WeightUtils.getMorningRemindTimeText());
        morningTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String formatStr = Settings.System.getString(activity.getContentResolver(),
                        Settings.System.TIME_12_24);
                // A null or empty setting, or anything other than "24", gives a 12-hour picker.
                boolean is24 = !TextUtils.isEmpty(formatStr) && formatStr.equals("24");

                // Splits the stored offset into hour and minute for the picker. For example,
                // 27,000,000 ms is 450 minutes, so the minute is 450 % 60 = 30 and the hour is 450
                // / 60 = 7, which gives 7:30.
                int startMinute = (int) (morningTime / 1000 / 60 % 60);
                int startHour = (int) (morningTime / 1000 / 60 / 60);

                TimePickerDialog timePickerDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Picking a time also switches the morning reminder on and re-enables
                        // save, since at least one reminder is now on.
                        morningTime = DateUtils.getTimeMillis(selectedHour, selectedMinute);
                        morningTimeView.setText(WeightUtils.formatRemindTime(morningTime));

                        morningEnabled = true;
                        morningIcon.setImageResource(R.drawable.hv);

                        saveButton.setBackgroundResource(R.drawable.cb);
                        saveButton.setClickable(true);
                    }
                }, startHour, startMinute, is24);
                timePickerDialog.show();
            }
        });

        final TextView nightTimeView = findViewById(R.id.xp);
        nightTimeView.setText(WeightUtils.getNightRemindTimeText());
        nightTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String formatStr = Settings.System.getString(activity.getContentResolver(),
                        Settings.System.TIME_12_24);
                boolean is24 = !TextUtils.isEmpty(formatStr) && formatStr.equals("24");

                // Same conversion as the morning picker; an offset of 79,200,000 ms gives 22:00.
                int startMinute = (int) (nightTime / 1000 / 60 % 60);
                int startHour = (int) (nightTime / 1000 / 60 / 60);

                TimePickerDialog timePickerDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // As with the morning picker, choosing a night time turns that reminder on
                        // and re-enables save.
                        nightTime = DateUtils.getTimeMillis(selectedHour, selectedMinute);
                        nightTimeView.setText(WeightUtils.formatRemindTime(nightTime));

                        nightEnabled = true;
                        nightIcon.setImageResource(R.drawable.hv);

                        saveButton.setBackgroundResource(R.drawable.cb);
                        saveButton.setClickable(true);
                    }
                }, startHour, startMinute, is24);
                timePickerDialog.show();
            }
        });

        findViewById(R.id.si).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // morningIcon's parent receives one MultiTouchDelegate that holds an enlarged area for
        // each icon.
        final View parentView = (View) morningIcon.getParent();
        final MultiTouchDelegate touchDelegate = new MultiTouchDelegate(parentView);
        // The delegates are added in posted runnables, so the icons have been laid out and their
        // hit rectangles have real bounds. The delegate is installed on the parent by a runnable
        // posted after these two.
        morningIcon.post(new Runnable() {
            @Override
            public void run() {
                touchDelegate.addDelegate(expandTouchArea(morningIcon));
            }
        });

        nightIcon.post(new Runnable() {
            @Override
            public void run() {
                touchDelegate.addDelegate(expandTouchArea(nightIcon));
            }
        });

        parentView.post(new Runnable() {
            @Override
            public void run() {
                parentView.setTouchDelegate(touchDelegate);
            }
        });

        // This is set when the dialog is created, not when saved, so closing without saving still
        // counts as shown.
        PrefStore.get(activity, "health_weight").putBoolean("MMKV_KEY_REMIND_SETTING_HAS_SHOWN", true);

        // Replaces the window's default background with an empty drawable.
        getWindow().setBackgroundDrawable(new BitmapDrawable());

        AnalyticsLogger.logEvent("Weight_Reminder_Promote_Alert_Viewed");
        EventTracker.logEvent("topic-76stbpk8f", "remindpromote_viewed");
    }
}
