/*
 * Third guide step; it collects the wake-up and sleep times. The four hour and minute fields start
 * at 8:00 and 22:00 and change only through TimePickerDialogs, opened by tapping the two read-only
 * text fields. When Next is pressed they are converted to offsets from midnight and saved. Next
 * then opens the result screen and closes the registered guide steps. The result screen never
 * calls GuideHelper.addActivity, so it stays open.
 */
package com.bridazo.test.guide;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.health.lab.drink.water.tracker.R;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.guide.view.GuideBar;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.utils.EventTracker;
import com.health.lab.drink.water.tracker.DateUtils;
import com.health.lab.drink.water.tracker.DrinkSettings;
import com.health.lab.drink.water.tracker.StatusBarUtils;

public class ThirdGuideActivity extends BaseActivity {
    /**
     * Hours hold 0–23 as delivered by TimePickerDialog, and minutes hold 0–59.
     */
    int startHour = 8;
    int startMinute = 0;
    int endHour = 22;
    int endMinute = 0;

    @Override
    protected final void setupStatusBar() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.dx));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.s, R.anim.y);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.guide_third);
        GuideHelper.addActivity(ThirdGuideActivity.this);

        GuideBar bar = (GuideBar) findViewById(R.id.fe);
        bar.setState(3);
        Button nextBtn = (Button) findViewById(R.id.h_);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Both times are stored as milliseconds since midnight.
                DrinkSettings.setWakeUpTime(DateUtils.toMillisOfDay(startHour, startMinute));
                DrinkSettings.setSleepTime(DateUtils.toMillisOfDay(endHour, endMinute));
                Intent intent = new Intent(ThirdGuideActivity.this, ResultGuideActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.q, R.anim.k);
                // finishAll runs after startActivity, so the result screen is already launched
                // when this step and the earlier ones close.
                GuideHelper.finishAll();
                EventTracker.logEvent("Guide_Schedule_Start_Clicked");
            }
        });

        // Follow the system 12/24 hour setting in the time pickers
        String timeFormat = Settings.System.getString(getContentResolver(), "time_12_24");
        // Any value other than "24", including a missing setting, gives 12-hour pickers.
        boolean is24Hour = false;
        if (!TextUtils.isEmpty(timeFormat) && timeFormat.equals("24")) {
            is24Hour = true;
        }

        final EditText startTimeText = (EditText) findViewById(R.id.b6);
        // formatTime is given a timestamp for today: the day start plus the offset. For example,
        // 8:00 adds 28,800,000 ms.
        startTimeText.setText(DateUtils.formatTime(DateUtils.getDayStartMillis() + DateUtils.toMillisOfDay(startHour, startMinute)));
        startTimeText.setSelection(startTimeText.getText().toString().length());
        // With focus and input type turned off, tapping never raises the keyboard, so the picker
        // is the only way to change the time.
        startTimeText.setFocusable(false);
        startTimeText.setInputType(InputType.TYPE_NULL);
        // A copy is needed because is24Hour is reassigned above, and anonymous listeners may only
        // capture effectively final locals.
        boolean finalIs24Hour = is24Hour;
        startTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The picker opens at the currently chosen time, so reopening it shows the last
                // selection.
                new TimePickerDialog(ThirdGuideActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The fields are updated first: the text is rebuilt from them, and Next
                        // reads them when saving.
                        startHour = hourOfDay;
                        startMinute = minute;
                        startTimeText.setText(DateUtils.formatTime(DateUtils.getDayStartMillis() + DateUtils.toMillisOfDay(startHour, startMinute)));
                        startTimeText.setSelection(startTimeText.getText().toString().length());
                    }
                }, startHour, startMinute, finalIs24Hour).show();
            }
        });

        final EditText endTimeText = (EditText) findViewById(R.id.jr);
        endTimeText.setText(DateUtils.formatTime(DateUtils.getDayStartMillis() + DateUtils.toMillisOfDay(endHour, endMinute)));
        endTimeText.setSelection(endTimeText.getText().toString().length());
        endTimeText.setFocusable(false);
        endTimeText.setInputType(InputType.TYPE_NULL);
        endTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                new TimePickerDialog(ThirdGuideActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The end time is stored as chosen, with no comparison to the start. An
                        // overnight pair such as a 07:00 wake and a 01:00 sleep is saved
                        // unchanged.
                        endHour = hourOfDay;
                        endMinute = minute;
                        endTimeText.setText(DateUtils.formatTime(DateUtils.getDayStartMillis() + DateUtils.toMillisOfDay(endHour, endMinute)));
                        endTimeText.setSelection(endTimeText.getText().toString().length());
                    }
                }, endHour, endMinute, finalIs24Hour).show();
            }
        });

        TextView skipBtn = (TextView) findViewById(R.id.jo);
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(ThirdGuideActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.t, R.anim.x);
                // Skipping saves neither time; only Next writes them to DrinkSettings.
                GuideHelper.finishAll();
                EventTracker.logEventWithParam("Guide_Skip_Clicked", "step", "schedule");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GuideHelper.removeActivity(ThirdGuideActivity.this);
    }
}
