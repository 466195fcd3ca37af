/*
 * Shows one day's drink records: a scrollable list, an animated percentage of the daily target,
 * the amount still to drink, and the next reminder time. onCreate picks the day from an intent
 * extra or today, wires RecordAdapter to the shared records list, and loads that day through
 * DrinkDataRepository. Tapping a row opens a popup to edit or delete it. Both actions change
 * records in place, notify the adapter, write to the repository, then call refreshProgress and
 * updateDateViews so every derived view matches the list. The progress animation waits in
 * pendingFocusCallbacks until the window has focus.
 */
package com.health.lab.drink.water.tracker;

import android.support.v7.widget.DefaultItemAnimator;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewSwitcher;

import com.bridazo.test.main2.history.view.CupProgressView;
import com.bridazo.test.main2.view.CircleDrinkProgress;
import com.bridazo.test.module.water.data.bean.CupType;
import com.bridazo.test.module.water.data.bean.DrinkRecord;
import com.bridazo.test.utils.CustomTypefaceSpan;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DrinkHistoryActivity extends ToolbarActivity {
    /**
     * Deferred progress animations queued by refreshProgress while the window lacks focus;
     * onWindowFocusChanged runs and empties them.
     */
    private List<StateListener> pendingFocusCallbacks = new ArrayList<>();
    private RecyclerView recordList;
    /**
     * The day's records in reversed natural order; the adapter, the edit dialog and the progress
     * math all index into this one list, so positions must match what the adapter last saw.
     */
    private List<DrinkRecord> records = new ArrayList<>();
    /**
     * Running percentage animation, or null; its end listener clears it, so refreshProgress can
     * tell whether one must be cancelled first.
     */
    private ValueAnimator progressAnimator;
    /**
     * Percentage currently on screen; the next animation starts from here, so an interrupted
     * animation continues from where it stopped.
     */
    private int displayedProgress;
    /**
     * The edit/delete popup currently shown, kept so a new tap or a popup action can dismiss it
     * first.
     */
    private PopupWindow actionPopup;

    /**
     * Dialog that edits the amount and time of the record at one list position; the amount is
     * limited to quarters of the record's cup volume.
     */
    public class EditRecordDialog extends BaseDialog {
        private CupType cupType;
        /**
         * Time being edited; starts as the record's timestamp and is replaced when the user picks
         * a new time.
         */
        private long intakeTime;
        /**
         * Amount before editing, compared on save so the modification event is logged only when
         * the quarter actually changed.
         */
        private float originalAmount;
        /**
         * Index into records when the dialog was opened; used to find the record and to notify the
         * adapter of moves and changes.
         */
        private int position;
        /**
         * Chosen quarter, 1 to 4, set only by the radio listeners; save maps 1..3 to that many
         * quarters and anything else to the full cup.
         */
        private int selectedCup;

        protected EditRecordDialog(Context context, int position) {
            super(context);
            this.position = position;
        }

        /**
         * Styles one radio button and its label as selected and the other three as deselected,
         * unchecking them; the selected button is not checked here because callers run this from
         * its own checked listener. The unchecked buttons fire their listeners with false, which
         * do nothing, so there is no recursion.
         */
        private void updateCupSelection(int selected1, int selected1Text, int deselected1, int deselected1Text, int deselected2, int deselected2Text, int deselected3, int deselected3Text) {
            ((RadioButton) findViewById(selected1)).setTextColor(getResources().getColor(R.color.hx));
            ((TextView) findViewById(selected1Text)).setTextColor(getResources().getColor(R.color.gu));
            RadioButton rb1 = (RadioButton) findViewById(deselected1);
            rb1.setTextColor(getResources().getColor(R.color.gv));
            rb1.setChecked(false);
            ((TextView) findViewById(deselected1Text)).setTextColor(getResources().getColor(R.color.gw));
            RadioButton rb2 = (RadioButton) findViewById(deselected2);
            rb2.setTextColor(getResources().getColor(R.color.gv));
            rb2.setChecked(false);
            ((TextView) findViewById(deselected2Text)).setTextColor(getResources().getColor(R.color.gw));
            RadioButton rb3 = (RadioButton) findViewById(deselected3);
            rb3.setTextColor(getResources().getColor(R.color.gv));
            rb3.setChecked(false);
            ((TextView) findViewById(deselected3Text)).setTextColor(getResources().getColor(R.color.gw));
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.c7);
            // The live record object is kept and mutated on save, so the list entry changes
            // without replacing it.
            final DrinkRecord mRecord = (DrinkRecord) DrinkHistoryActivity.this.records.get(this.position);
            this.intakeTime = mRecord.getTimestamp();
            this.originalAmount = mRecord.getAmount();
            this.cupType = mRecord.getCupType();
            final CupProgressView cupReach = (CupProgressView) findViewById(R.id.ff);
            cupReach.setCupType(this.cupType);
            // Picks a cup fill level from amount over the cup type's volume: up to 0.3 gives 1, up
            // to 0.6 gives 2, up to 0.8 gives 3, else 4. For example, 150 of a 200 cup is 0.75,
            // which gives level 3.
            if (this.originalAmount / this.cupType.getVolume() <= 0.3f) {
                cupReach.setProgress(1);
            } else if (this.originalAmount / this.cupType.getVolume() <= 0.6f) {
                cupReach.setProgress(2);
            } else if (this.originalAmount / this.cupType.getVolume() <= 0.8f) {
                cupReach.setProgress(3);
            } else {
                cupReach.setProgress(4);
            }
            // The four labels show quarter, half, three quarters and the full cup volume; with 300
            // they read 75, 150, 225 and 300 in the user's unit.
            final float cupVolume = mRecord.getCupVolume();
            ((TextView) findViewById(R.id.wr)).setText(DrinkSettings.formatVolumeWithUnit(DrinkHistoryActivity.this, cupVolume / 4.0f));
            ((TextView) findViewById(R.id.ws)).setText(DrinkSettings.formatVolumeWithUnit(DrinkHistoryActivity.this, cupVolume / 2.0f));
            ((TextView) findViewById(R.id.wt)).setText(DrinkSettings.formatVolumeWithUnit(DrinkHistoryActivity.this, cupVolume / 4.0f * 3.0f));
            ((TextView) findViewById(R.id.wu)).setText(DrinkSettings.formatVolumeWithUnit(DrinkHistoryActivity.this, cupVolume));
            // The checked listeners are attached before the preselection below, so that
            // preselection runs them and initializes selectedCup; otherwise selectedCup stays 0
            // and save would treat it as a full cup.
            final RadioButton rb1 = (RadioButton) findViewById(R.id.wn);
            rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                    if (z) {
                        EditRecordDialog.this.updateCupSelection(R.id.wn, R.id.wr, R.id.wo, R.id.ws, R.id.wp, R.id.wt, R.id.wq, R.id.wu);
                        EditRecordDialog.this.selectedCup = 1;
                        cupReach.setLevel(1);
                    }
                }
            });
            final RadioButton rb2 = (RadioButton) findViewById(R.id.wo);
            rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                    if (z) {
                        EditRecordDialog.this.updateCupSelection(R.id.wo, R.id.ws, R.id.wn, R.id.wr, R.id.wp, R.id.wt, R.id.wq, R.id.wu);
                        EditRecordDialog.this.selectedCup = 2;
                        cupReach.setLevel(2);
                    }
                }
            });
            final RadioButton rb3 = (RadioButton) findViewById(R.id.wp);
            rb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                    if (z) {
                        EditRecordDialog.this.updateCupSelection(R.id.wp, R.id.wt, R.id.wn, R.id.wr, R.id.wo, R.id.ws, R.id.wq, R.id.wu);
                        EditRecordDialog.this.selectedCup = 3;
                        cupReach.setLevel(3);
                    }
                }
            });
            final RadioButton rb4 = (RadioButton) findViewById(R.id.wq);
            rb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                    if (z) {
                        EditRecordDialog.this.updateCupSelection(R.id.wq, R.id.wu, R.id.wn, R.id.wr, R.id.wo, R.id.ws, R.id.wp, R.id.wt);
                        EditRecordDialog.this.selectedCup = 4;
                        cupReach.setLevel(4);
                    }
                }
            });
            // Tapping a row around a radio button checks it and explicitly unchecks the others,
            // which keeps the four buttons exclusive without a RadioGroup.
            findViewById(R.id.wj).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rb1.setChecked(true);
                    rb2.setChecked(false);
                    rb3.setChecked(false);
                    rb4.setChecked(false);
                }
            });
            findViewById(R.id.wk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rb1.setChecked(false);
                    rb2.setChecked(true);
                    rb3.setChecked(false);
                    rb4.setChecked(false);
                }
            });
            findViewById(R.id.wl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rb1.setChecked(false);
                    rb2.setChecked(false);
                    rb3.setChecked(true);
                    rb4.setChecked(false);
                }
            });
            findViewById(R.id.wm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rb1.setChecked(false);
                    rb2.setChecked(false);
                    rb3.setChecked(false);
                    rb4.setChecked(true);
                }
            });
            // Preselects by exact float equality with each fraction of the cup volume; any amount
            // that matches no quarter, for example 100 of a 300 cup, falls through to the full
            // cup.
            if (cupVolume / 4.0f == mRecord.getAmount()) {
                rb1.setChecked(true);
            } else if (cupVolume / 2.0f == mRecord.getAmount()) {
                rb2.setChecked(true);
            } else if (cupVolume / 4.0f * 3.0f == mRecord.getAmount()) {
                rb3.setChecked(true);
            } else {
                rb4.setChecked(true);
            }
            final TextView intakeTimeView = (TextView) findViewById(R.id.hy);
            final Button saveButton = (Button) findViewById(R.id.oe);
            intakeTimeView.setText(DateUtils.formatTime(Long.valueOf(mRecord.getTimestamp())));
            intakeTimeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(EditRecordDialog.this.intakeTime);
                    // Calendar fields 11 and 12 are HOUR_OF_DAY and MINUTE, used to open the
                    // picker at the current edited time.
                    int hourOfDay = cal.get(11);
                    int minute = cal.get(12);
                    // The system time_12_24 setting selects 24-hour mode only when it is exactly
                    // "24"; a missing or other value gives the 12-hour picker.
                    String timeFormat12 = Settings.System.getString(DrinkHistoryActivity.this.getContentResolver(), "time_12_24");
                    Boolean is24 = Boolean.valueOf(false);
                    if (!TextUtils.isEmpty(timeFormat12) && timeFormat12.equals("24")) {
                        is24 = Boolean.valueOf(true);
                    }
                    final TimePickerDialog timePickerDialog = new TimePickerDialog(DrinkHistoryActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // The new time stays on the record's own day, which may be a past day
                            // opened from the calendar.
                            Calendar day = Calendar.getInstance();
                            day.setTimeInMillis(mRecord.getTimestamp());
                            day.set(Calendar.HOUR_OF_DAY, 0);
                            day.set(Calendar.MINUTE, 0);
                            day.set(Calendar.SECOND, 0);
                            day.set(Calendar.MILLISECOND, 0);
                            // Adds the picked hour and minute to the record's midnight, so the
                            // edited time never moves to another day.
                            EditRecordDialog.this.intakeTime = day.getTimeInMillis() + DateUtils.toMillisOfDay(hourOfDay, minute);
                            intakeTimeView.setText(DateUtils.formatTime(Long.valueOf(EditRecordDialog.this.intakeTime)));
                            // A future time is allowed in the field, but the save button changes
                            // colour, and save refuses it.
                            if (EditRecordDialog.this.intakeTime > System.currentTimeMillis()) {
                                saveButton.setTextColor(ColorUtils.getColor(DrinkHistoryActivity.this, R.color.ax));
                            } else {
                                saveButton.setTextColor(ColorUtils.getColor(DrinkHistoryActivity.this, R.color.bl));
                            }
                        }
                    }, hourOfDay, minute, is24.booleanValue());
                    // The picker is shown only while the activity is alive; the dismiss listener
                    // then closes the picker whenever this dialog goes away.
                    if (!DrinkHistoryActivity.this.isFinishing()) {
                        timePickerDialog.show();
                        EditRecordDialog.this.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                timePickerDialog.dismiss();
                                DialogMessageUtils.clearDismissMessage((Dialog) dialog);
                            }
                        });
                        AnalyticsLogger.logEvent("Record_Edit_Intaketime_Clicked");
                    }
                }
            });
            findViewById(R.id.dp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditRecordDialog.this.dismiss();
                }
            });
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Save does nothing while the edited time is in the future; the user must pick
                    // an earlier time first.
                    if (EditRecordDialog.this.intakeTime <= System.currentTimeMillis()) {
                        // Snapshot of the record before mutation; it serves both to detect an
                        // amount change and as the old value handed to the repository.
                        DrinkRecord copyOfRecord = new DrinkRecord(mRecord.getTimestamp(), mRecord.getAmount(), mRecord.getCupVolume(), mRecord.isCustomCup());
                        if (EditRecordDialog.this.selectedCup == 1) {
                            mRecord.setAmount(cupVolume / 4.0f);
                            if (EditRecordDialog.this.originalAmount != cupVolume / 4.0f) {
                                AnalyticsLogger.logEvent("Home_Records_Modified", new String[]{"intake", "1/4"});
                            }
                        } else if (EditRecordDialog.this.selectedCup == 2) {
                            mRecord.setAmount(cupVolume / 2.0f);
                            if (EditRecordDialog.this.originalAmount != cupVolume / 2.0f) {
                                AnalyticsLogger.logEvent("Home_Records_Modified", new String[]{"intake", "2/4"});
                            }
                        } else if (EditRecordDialog.this.selectedCup == 3) {
                            mRecord.setAmount(cupVolume / 4.0f * 3.0f);
                            if (EditRecordDialog.this.originalAmount != cupVolume / 4.0f * 3.0f) {
                                AnalyticsLogger.logEvent("Home_Records_Modified", new String[]{"intake", "3/4"});
                            }
                        } else {
                            mRecord.setAmount(cupVolume);
                            if (EditRecordDialog.this.originalAmount != cupVolume) {
                                AnalyticsLogger.logEvent("Home_Records_Modified", new String[]{"intake", "4/4"});
                            }
                        }
                        // When the time changed, the list order may change, so the record is
                        // re-timed, re-sorted and the adapter is told about the move.
                        if (mRecord.getTimestamp() != EditRecordDialog.this.intakeTime) {
                            List<Long> timeStamps = new ArrayList<>();
                            for (DrinkRecord record : DrinkHistoryActivity.this.records) {
                                if (record != mRecord) {
                                    timeStamps.add(Long.valueOf(record.getTimestamp()));
                                }
                            }
                            // Keep timestamps unique among the day's records.
                            while (timeStamps.contains(Long.valueOf(EditRecordDialog.this.intakeTime))) {
                                EditRecordDialog.this.intakeTime = EditRecordDialog.this.intakeTime + 1;
                            }
                            mRecord.setTimestamp(EditRecordDialog.this.intakeTime);
                            Collections.sort(DrinkHistoryActivity.this.records);
                            Collections.reverse(DrinkHistoryActivity.this.records);
                            // Position after the sort; used for every notification below because
                            // the old position may now hold another record.
                            int newPostion = DrinkHistoryActivity.this.records.indexOf(mRecord);
                            if (newPostion != EditRecordDialog.this.position) {
                                DrinkHistoryActivity.this.recordList.getAdapter().notifyItemMoved(EditRecordDialog.this.position, newPostion);
                                // Rebinds from the lower of the two positions to the end, so rows
                                // whose first or last status changed redraw their connector lines.
                                DrinkHistoryActivity.this.recordList.getAdapter().notifyItemRangeChanged(Math.min(EditRecordDialog.this.position, newPostion), DrinkHistoryActivity.this.records.size() - Math.min(EditRecordDialog.this.position, newPostion));
                            }
                            // Passing payload 0 makes bindRecordWithPayload animate the amount
                            // text; without a payload the text is set without animation.
                            if (mRecord.getAmount() != copyOfRecord.getAmount()) {
                                DrinkHistoryActivity.this.recordList.getAdapter().notifyItemChanged(newPostion, Integer.valueOf(0));
                            } else {
                                DrinkHistoryActivity.this.recordList.getAdapter().notifyItemChanged(newPostion);
                            }
                            AnalyticsLogger.logEvent("Record_Edit_Intaketime_Changed");
                        } else if (mRecord.getAmount() != copyOfRecord.getAmount()) {
                            DrinkHistoryActivity.this.recordList.getAdapter().notifyItemChanged(EditRecordDialog.this.position, Integer.valueOf(0));
                        } else {
                            DrinkHistoryActivity.this.recordList.getAdapter().notifyItemChanged(EditRecordDialog.this.position);
                        }
                        // The repository gets both the edited record and its previous state; the
                        // progress and reminder views are then recomputed from the updated list.
                        DrinkDataRepository.getInstance().updateRecord(mRecord, copyOfRecord);
                        DrinkHistoryActivity.this.refreshProgress();
                        DrinkHistoryActivity.this.updateDateViews();
                        // -1 is RESULT_OK, telling the caller that records changed.
                        DrinkHistoryActivity.this.setResult(-1);
                        EditRecordDialog.this.dismiss();
                    }
                }
            });
            // Replaces the dialog window's default background with an empty BitmapDrawable.
            getWindow().setBackgroundDrawable(new BitmapDrawable());
        }
    }

    /**
     * Binds each entry of records to a row with a date, a time, an animated amount and connector
     * lines above and below.
     */
    public class RecordAdapter extends RecyclerView.Adapter {
        /**
         * Receives row taps; null means taps are ignored.
         */
        private ItemClickListener mListener;

        class RecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView bottomLine;
            TextView dateText;
            TextSwitcher amountSwitcher;
            TextView timeText;
            ImageView topLine;

            public RecordViewHolder(View itemView) {
                super(itemView);
                this.topLine = (ImageView) itemView.findViewById(R.id.fz);
                this.bottomLine = (ImageView) itemView.findViewById(R.id.fy);
                this.dateText = (TextView) itemView.findViewById(R.id.v2);
                this.timeText = (TextView) itemView.findViewById(R.id.b1);
                this.amountSwitcher = (TextSwitcher) itemView.findViewById(R.id.hq);
                // The factory builds the two TextViews the switcher alternates between:
                // wrap-content size, right gravity (5), 16sp, with the Barlow Regular font from
                // assets.
                this.amountSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                    @Override
                    public View makeView() {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
                        layoutParams.gravity = 5;
                        TextView t = new TextView(DrinkHistoryActivity.this);
                        t.setLayoutParams(layoutParams);
                        t.setTextSize(16.0f);
                        t.setTextColor(DrinkHistoryActivity.this.getResources().getColor(R.color.dg));
                        t.setTypeface(Typeface.createFromAsset(DrinkHistoryActivity.this.getResources().getAssets(), "fonts/Barlow-Regular.ttf"));
                        return t;
                    }
                });
                // Only the view with id f2 inside the row reacts to taps, not the whole row.
                itemView.findViewById(R.id.f2).setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // -1 is RecyclerView.NO_POSITION, which happens while the row is being removed or
                // laid out; such taps are dropped.
                if (RecordAdapter.this.mListener != null && getLayoutPosition() != -1) {
                    RecordAdapter.this.mListener.onItemClick(this.itemView, getLayoutPosition());
                }
            }
        }

        @Override
        public int getItemCount() {
            return DrinkHistoryActivity.this.records.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRecord((RecordViewHolder) holder, position);
        }

        public void bindRecord(RecordViewHolder holder, int position) {
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payLoad) {
            bindRecordWithPayload((RecordViewHolder) holder, position, payLoad);
        }

        /**
         * RecyclerView calls the payload overload, so every bind comes here; empty payloads mean a
         * full bind.
         */
        public void bindRecordWithPayload(RecordViewHolder holder, int position, List<Object> payLoad) {
            // 4 is INVISIBLE and 0 is VISIBLE: the first row hides its upper line and the last row
            // its lower line, so the lines only join neighbouring records.
            if (position == 0) {
                holder.topLine.setVisibility(4);
            } else {
                holder.topLine.setVisibility(0);
            }
            if (position == DrinkHistoryActivity.this.records.size() - 1) {
                holder.bottomLine.setVisibility(4);
            } else {
                holder.bottomLine.setVisibility(0);
            }
            String dateAndTime = DateUtils.formatDateTime(Long.valueOf(((DrinkRecord) DrinkHistoryActivity.this.records.get(position)).getTimestamp()), AppSettings.getInstance().getLocale());
            // The formatted text is split at the first space into a date part and a time part;
            // with no space, all of it goes to the date view and the time view is hidden (8 is
            // GONE).
            int separatorIndex = dateAndTime.indexOf(" ");
            if (separatorIndex >= 0) {
                holder.dateText.setText(dateAndTime.substring(0, separatorIndex));
                holder.timeText.setText(dateAndTime.substring(separatorIndex + 1));
                holder.timeText.setVisibility(0);
            } else {
                holder.dateText.setText(dateAndTime);
                holder.timeText.setVisibility(8);
            }
            // A payload means only the amount changed, so animate the switch.
            if (payLoad.isEmpty()) {
                // setCurrentText swaps instantly, while setText plays the switcher's animation.
                holder.amountSwitcher.setCurrentText(((DrinkRecord) DrinkHistoryActivity.this.records.get(position)).getVolumeText());
            } else {
                holder.amountSwitcher.setText(((DrinkRecord) DrinkHistoryActivity.this.records.get(position)).getVolumeText());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newRecordViewHolder(parent, viewType);
        }

        public RecordViewHolder newRecordViewHolder(ViewGroup parent, int viewType) {
            return new RecordViewHolder(LayoutInflater.from(DrinkHistoryActivity.this).inflate(R.layout.dc, parent, false));
        }

        public void setItemClickListener(ItemClickListener clickListener) {
            this.mListener = clickListener;
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Shows the next reminder in the header, or a fixed message when reminders are off or far
     * away.
     */
    private void updateDateViews() {
        long nextRemind = ReminderManager.getShowToUserNextRemindTime();
        TextView headerDateText = (TextView) findViewById(R.id.v2);
        TextView headerTimeText = (TextView) findViewById(R.id.b1);
        TextView headerText = (TextView) findViewById(R.id.ga);
        // The fixed message is used when the next reminder is more than 7 days away or when the
        // reminder mode equals 300; it appears in both the header text and the date view at 20sp,
        // and the time view is hidden.
        if (DateUtils.daysBetween(System.currentTimeMillis(), nextRemind) > 7 || DrinkSettings.getReminderMode() == 300) {
            headerText.setText(getString(R.string.l7));
            headerText.setTextSize(20.0f);
            headerDateText.setText(getString(R.string.l7));
            headerDateText.setTextSize(20.0f);
            headerTimeText.setVisibility(8);
            return;
        }
        // Same first-space split as the list rows: the date goes before the space, the time after
        // it, and with no space the time view is hidden.
        String dateAndTime = DateUtils.formatDateTime(Long.valueOf(nextRemind), AppSettings.getInstance().getLocale());
        int separatorIndex = dateAndTime.indexOf(" ");
        if (separatorIndex >= 0) {
            headerDateText.setText(dateAndTime.substring(0, separatorIndex));
            headerTimeText.setText(dateAndTime.substring(separatorIndex + 1));
            headerTimeText.setVisibility(0);
            return;
        }
        headerDateText.setText(dateAndTime);
        headerTimeText.setVisibility(8);
    }

    /**
     * Animates both the percentage text and the circle to the given value; values above 100 are
     * drawn as 100.
     */
    private void animateProgress(int percentage) {
        if (percentage > 100) {
            percentage = 100;
        }
        // Starts from displayedProgress, so going from 40 to 65 counts 40, 41 ... 65 over 600 ms.
        this.progressAnimator = ValueAnimator.ofInt(new int[]{this.displayedProgress, percentage});
        this.progressAnimator.setDuration(600).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                DrinkHistoryActivity.this.displayedProgress = ((Integer) animation.getAnimatedValue()).intValue();
                DrinkHistoryActivity.this.showProgressText(DrinkHistoryActivity.this.displayedProgress);
            }
        });
        this.progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs when refreshProgress cancels the animator, so the field is null once
                // nothing is running.
                DrinkHistoryActivity.this.progressAnimator = null;
            }
        });
        this.progressAnimator.start();
        ((CircleDrinkProgress) findViewById(R.id.he)).animateProgress(((float) percentage) / 100.0f, 600, false);
    }

    /**
     * Loads the records from the first to the last millisecond of the calendar's day; the passed
     * calendar is modified, ending at 23:59:59.999.
     */
    private void loadRecordsForDay(Calendar calendar) {
        // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND; zeroing them gives
        // midnight.
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        long startDay = calendar.getTimeInMillis();
        calendar.set(11, 23);
        calendar.set(12, 59);
        calendar.set(13, 59);
        calendar.set(14, 999);
        DrinkDataRepository.getInstance().loadRecords(startDay, calendar.getTimeInMillis(), new DrinkDataRepository.DrinkRecordListener() {
            @Override
            public void onRecordsLoaded(List<DrinkRecord> allRecords) {
                // The loaded list replaces the current one in place, because the adapter reads
                // this same list object.
                DrinkHistoryActivity.this.records.clear();
                DrinkHistoryActivity.this.records.addAll(allRecords);
                // Sorting then reversing puts records in descending natural order; the edit dialog
                // repeats the same two steps after a time change so the order stays consistent.
                Collections.sort(DrinkHistoryActivity.this.records);
                Collections.reverse(DrinkHistoryActivity.this.records);
                DrinkHistoryActivity.this.refreshProgress();
                DrinkHistoryActivity.this.recordList.getAdapter().notifyDataSetChanged();
            }
        }, null);
    }

    /**
     * Formats the percentage string and enlarges the first occurrence of the number to 24sp; with
     * 45 the characters "45" get the larger size.
     */
    private void showProgressText(int percentage) {
        String progressText = getString(R.string.am, new Object[]{Integer.valueOf(percentage)});
        SpannableString progressSpannable = new SpannableString(progressText);
        String percentageText = String.valueOf(percentage);
        int startIndex = progressText.indexOf(percentageText);
        if (startIndex >= 0) {
            int endIndex = startIndex + percentageText.length();
            // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at the span edges does not take the
            // size.
            progressSpannable.setSpan(new AbsoluteSizeSpan(DimenUtils.spToPx(24.0f)), startIndex, endIndex, 33);
        }
        TextView progressText2 = (TextView) findViewById(R.id.hd);
        progressText2.setText(progressSpannable);
    }

    /**
     * Sums the day's amounts, truncating to int after each addition: 100.6 and 100.6 give 100 and
     * then 200.
     */
    private int totalIntake() {
        int total = 0;
        for (int i = 0; i < this.records.size(); i++) {
            total = (int) (((DrinkRecord) this.records.get(i)).getAmount() + total);
        }
        return total;
    }

    private void refreshProgress() {
        // Fraction of the daily target reached.
        float currentProgress = totalIntake() / DrinkSettings.getDrinkTarget();
        // Turns the fraction into a percentage: any nonzero amount below 1% shows 1; below 99% it
        // is rounded; from 99% up it is floored. For example, 0.004 gives 1, 0.456 gives 46, and
        // 0.996 gives 99, not 100.
        float targetProgress = currentProgress > 0.0f && currentProgress < 0.01f ? 1.0f : currentProgress < 0.99f ? (float) Math.round(100.0f * currentProgress) : (float) Math.floor((double) (100.0f * currentProgress));
        // Stops a running animation so the new one starts from its current displayed value.
        if (this.progressAnimator != null) {
            this.progressAnimator.cancel();
        }
        // Without focus the animation would run unseen, so it is queued and started by
        // onWindowFocusChanged.
        if (hasWindowFocus()) {
            animateProgress((int) targetProgress);
        } else {
            // Animate once the window gains focus.
            final int finalProgress = (int) targetProgress;
            this.pendingFocusCallbacks.add(new StateListener() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        DrinkHistoryActivity.this.animateProgress(finalProgress);
                    }
                }
            });
        }
        // The remaining amount text is updated at once, independent of the animation.
        showRemainingIntake();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ak);
        Toolbar toolbar = (Toolbar) findViewById(R.id.ve);
        setupToolbar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.et, null));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrinkHistoryActivity.this.finish();
            }
        });
        // Shows today unless the intent carries a positive time for another day.
        Calendar calendar = Calendar.getInstance();
        if (getIntent() != null && getIntent().getLongExtra("EXTRA_SHOWN_DRINK_RECORD_TIME", 0L) > 0L) {
            calendar.setTimeInMillis(getIntent().getLongExtra("EXTRA_SHOWN_DRINK_RECORD_TIME", 0L));
        }
        DateFormatSymbols symbols = new DateFormatSymbols(AppSettings.getInstance().getLocale());
        // Fields 5, 2 and 1 are DAY_OF_MONTH, MONTH and YEAR; the header shows day, localized
        // month name and year separated by spaces.
        String headerText = String.valueOf(calendar.get(5)) + " " + symbols.getMonths()[calendar.get(2)] + " "
                + String.valueOf(calendar.get(1));
        ((TextView) findViewById(R.id.v4)).setText(headerText);
        updateDateViews();
        this.recordList = (RecyclerView) findViewById(R.id.hj);
        // Change animations are off so a payload rebind keeps the same holder and the TextSwitcher
        // animation is seen; removals disappear at once because the list height is animated
        // separately.
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        itemAnimator.setRemoveDuration(0L);
        this.recordList.setItemAnimator(itemAnimator);
        // The list is not scrolled by itself; its height is animated when a row is deleted.
        this.recordList.setNestedScrollingEnabled(false);
        this.recordList.setLayoutManager(new LinearLayoutManager(this));
        final RecordAdapter adapter = new RecordAdapter();
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                // Ignores taps whose position no longer fits in records.
                if (position >= 0 && position <= DrinkHistoryActivity.this.records.size() - 1) {
                    if (DrinkHistoryActivity.this.actionPopup != null) {
                        DrinkHistoryActivity.this.actionPopup.dismiss();
                        DrinkHistoryActivity.this.actionPopup = null;
                    }
                    // The tapped row stays highlighted until the popup is dismissed, when the
                    // listener below restores its colour.
                    view.setBackgroundColor(ColorUtils.getColor(DrinkHistoryActivity.this, R.color.ee));
                    View v = LayoutInflater.from(DrinkHistoryActivity.this).inflate(R.layout.fi, null);
                    // A 110 by 110 dp popup that is focusable and outside-touchable, so a tap
                    // elsewhere closes it; the transparent background is what lets outside touches
                    // dismiss it.
                    DrinkHistoryActivity.this.actionPopup = new PopupWindow(v, DimenUtils.dpToPx(110), DimenUtils.dpToPx(110));
                    DrinkHistoryActivity.this.actionPopup.setFocusable(true);
                    DrinkHistoryActivity.this.actionPopup.setTouchable(true);
                    DrinkHistoryActivity.this.actionPopup.setOutsideTouchable(true);
                    DrinkHistoryActivity.this.actionPopup.setBackgroundDrawable(new ColorDrawable(0));
                    DrinkHistoryActivity.this.actionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            view.setBackgroundColor(ColorUtils.getColor(DrinkHistoryActivity.this, R.color.hx));
                        }
                    });
                    v.findViewById(R.id.ht).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (DrinkHistoryActivity.this.actionPopup != null) {
                                DrinkHistoryActivity.this.actionPopup.dismiss();
                                DrinkHistoryActivity.this.actionPopup = null;
                            }
                            // The dialog gets the position captured at tap time and reads the
                            // record itself in its onCreate.
                            DrinkHistoryActivity.this.showDialog(new EditRecordDialog(DrinkHistoryActivity.this, position));
                            AnalyticsLogger.logEvent("Record_Edit_Clicked");
                        }
                    });
                    v.findViewById(R.id.g8).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (DrinkHistoryActivity.this.actionPopup != null) {
                                DrinkHistoryActivity.this.actionPopup.dismiss();
                                DrinkHistoryActivity.this.actionPopup = null;
                            }
                            // The repository delete happens before the list changes, using the
                            // record at the captured position.
                            DrinkRecord record = (DrinkRecord) DrinkHistoryActivity.this.records.get(position);
                            DrinkDataRepository.getInstance().deleteRecord(record);
                            // Fixed size is kept while the height animation below runs and reset
                            // when it ends.
                            DrinkHistoryActivity.this.recordList.setHasFixedSize(true);
                            DrinkHistoryActivity.this.records.remove(position);
                            DrinkHistoryActivity.this.recordList.getAdapter().notifyItemRemoved(position);
                            // Rebinds the rows from the removed position onward so their connector
                            // lines reflect their new places.
                            DrinkHistoryActivity.this.recordList.getAdapter().notifyItemRangeChanged(position, DrinkHistoryActivity.this.records.size());
                            // When the removed row was last, the row before it is now last and is
                            // rebound to hide its lower line.
                            if (position > 0 && position == DrinkHistoryActivity.this.records.size()) {
                                DrinkHistoryActivity.this.recordList.getAdapter().notifyItemChanged(position - 1);
                            }
                            // Shrink the list by one row height after the removal.
                            DrinkHistoryActivity.this.recordList.post(new Runnable() {
                                @Override
                                public void run() {
                                    int recordListHeight = DrinkHistoryActivity.this.recordList.getHeight();
                                    // Shrinks the list from its current height by the height of
                                    // the row at position 0; when no rows are left it animates to
                                    // zero.
                                    ValueAnimator va = ValueAnimator.ofInt(new int[]{recordListHeight, recordListHeight - (DrinkHistoryActivity.this.recordList.getLayoutManager().getItemCount() > 0 ? DrinkHistoryActivity.this.recordList.getLayoutManager().findViewByPosition(0).getHeight() : recordListHeight)});
                                    va.setDuration(250);
                                    // The 150 ms delay lets the removal layout run before the
                                    // height starts to shrink over 250 ms.
                                    va.setStartDelay(150);
                                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animation) {
                                            ViewGroup.LayoutParams layoutParams = DrinkHistoryActivity.this.recordList.getLayoutParams();
                                            layoutParams.height = ((Integer) animation.getAnimatedValue()).intValue();
                                            DrinkHistoryActivity.this.recordList.setLayoutParams(layoutParams);
                                        }
                                    });
                                    va.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            DrinkHistoryActivity.this.recordList.setHasFixedSize(false);
                                            DrinkHistoryActivity.this.recordList.requestLayout();
                                        }
                                    });
                                    va.start();
                                }
                            });
                            DrinkHistoryActivity.this.refreshProgress();
                            DrinkHistoryActivity.this.updateDateViews();
                            DrinkHistoryActivity.this.setResult(-1);
                            AnalyticsLogger.logEvent("Record_Delete_Clicked");
                        }
                    });
                    // Shows the popup anchored to the row, raised by 12 dp; the last argument 5 is
                    // passed as is to PopupUtils.
                    PopupUtils.showPopup(DrinkHistoryActivity.this.actionPopup, view, 0, -DimenUtils.dpToPx(12), 5);
                    AnalyticsLogger.logEvent("Home_Records_Clicked");
                }
            }
        });
        this.recordList.setAdapter(adapter);
        loadRecordsForDay(calendar);
    }

    /**
     * Runs each queued callback with true and removes it, so each deferred animation runs once.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && this.pendingFocusCallbacks != null) {
            Iterator iterator = this.pendingFocusCallbacks.iterator();
            while (iterator.hasNext()) {
                ((StateListener) iterator.next()).onResult(true);
                iterator.remove();
            }
        }
    }

    @Override
    protected void applyToolbarColor() {
        // From API 19 the status bar is translucent and the view f2 is padded by its height, so
        // the content starts below it.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.applyTranslucentStatusBar(this);
            ((ViewGroup) findViewById(R.id.f2)).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * Shows how much is left to reach the daily target, or a fixed message once the target is met
     * or passed.
     */
    public void showRemainingIntake() {
        TextView totalIntakeMilliliters = (TextView) findViewById(R.id.fw);
        int totalIntake = totalIntake();
        if (DrinkSettings.getDrinkTarget() > totalIntake) {
            // Remaining amount in the user's unit, rounded; with a 2000 target and 1500 drunk, 500
            // is converted and then rounded.
            String amount = String.valueOf(Math.round(DrinkSettings.toVolumeUnit(DrinkSettings.getDrinkTarget() - totalIntake)));
            String unit = DrinkSettings.getVolumeUnitLabel(this);
            String less = getString(R.string.cr, new Object[]{amount + unit});
            SpannableString spannableString = new SpannableString(less);
            int startIndex = less.indexOf(amount);
            if (startIndex >= 0) {
                int endIndex = startIndex + amount.length();
                // Makes the first occurrence of the number 22dp bold (the true argument means dip
                // units), using the Barlow Bold asset font.
                spannableString.setSpan(new AbsoluteSizeSpan(22, true), startIndex, endIndex, 33);
                spannableString.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(getResources().getAssets(), "fonts/Barlow-Bold.ttf")), startIndex, endIndex, 33);
            }
            // Makes the first occurrence of the unit label 20dp bold, the same way.
            startIndex = less.indexOf(String.valueOf(unit));
            if (startIndex >= 0) {
                int endIndex = startIndex + unit.length();
                spannableString.setSpan(new AbsoluteSizeSpan(20, true), startIndex, endIndex, 33);
                spannableString.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(getResources().getAssets(), "fonts/Barlow-Bold.ttf")), startIndex, endIndex, 33);
            }
            totalIntakeMilliliters.setText(spannableString);
            return;
        }
        totalIntakeMilliliters.setText(getString(R.string.cq));
    }
}
