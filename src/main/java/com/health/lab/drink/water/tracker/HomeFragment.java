/*
 * Runs the water-intake home screen. The screen has a list, a total-versus-target readout with a
 * progress ring, a cup selector, and a punch-in flow that logs one cup. The list's first row is a
 * placeholder for the next reminder, and the rows after it are today's drink records. Records come
 * from DrinkDataRepository, or from a parcelable list in the launching intent, and go into the
 * shared records list; getTotalIntake, RecordAdapter and the edit and delete paths all read and
 * change that list in place. A punch-in saves a record, inserts it under the placeholder and
 * animates the totals; after a delay, resumeAfterPunch and a badge callback use the adPending and
 * badgeEarned flags to open showPostPunchDialog, and from there the rate alert, an interstitial or
 * handleMainAction's dialogs. Settings changes reach the page through ContentObservers registered
 * in onCreateView and released in onDestroyView, and the fragment must be attached to a
 * BaseActivity that also implements Host.
 */
package com.health.lab.drink.water.tracker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.bridazo.test.main.view.CupView;
import com.bridazo.test.main.view.DrinkProgress;
import com.bridazo.test.module.water.badge.bean.Badge;
import com.bridazo.test.module.water.badge.view.BadgeObtainedView;
import com.bridazo.test.module.water.data.bean.CupType;
import com.bridazo.test.module.water.data.bean.DrinkHistory;
import com.bridazo.test.module.water.data.bean.DrinkRecord;
import com.bridazo.test.module.water.remind.data.bean.Alarm;
import com.bridazo.test.utils.CustomTypefaceSpan;
import com.bridazo.test.view.LottieView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class HomeFragment extends Fragment {

    /**
     * Last congratulations dialog opened by handleMainAction, kept so dismissCongrats can close it
     * from outside.
     */
    private CongratsDialog congratsDialog;

    private ImageView cupIcon;
    private ImageView cupIconBackground;
    private TextView cupNameText;
    private TextView bonusText;
    private ImageView bonusIconLeft;
    private ImageView bonusIconRight;

    private FloatingActionButton addButton;

    /**
     * Set by resumeAfterPunch once the post-punch delay has passed. The badge callback in punchIn
     * opens the post-punch dialog only while this is true, and showPostPunchDialog clears it.
     */
    private boolean adPending;
    /**
     * Set when the badge request made in punchIn answers. If that happens before resumeAfterPunch
     * runs, resumeAfterPunch opens the post-punch dialog itself instead of waiting for the
     * callback.
     */
    private boolean badgeEarned;
    /**
     * Set by punchInFromSource when no list load has completed yet. Whichever load fills the list
     * first (the intent extra or loadRecords) clears it and runs punchIn.
     */
    private boolean pendingPunchIn;

    /**
     * Built from the saved cup settings when the fragment object is created, then updated in place
     * by refreshCupViews. Every punch-in record and every placeholder row copies its volume and
     * custom flag.
     */
    private CupType currentCup = new CupType(DrinkSettings.getCupVolume(), DrinkSettings.isCupCustomized());

    private TextView intakeText;
    private TextView recordCountText;

    private NestedScrollView scrollView;
    private RecyclerView recordList;

    private ContentObserver volumeUnitObserver;
    private ContentObserver genderObserver;
    private ContentObserver weightObserver;
    private ContentObserver wakeUpObserver;
    private ContentObserver sleepObserver;
    private ContentObserver targetObserver;
    private ContentObserver reminderObserver;
    private ContentObserver cupVolumeObserver;

    private BaseActivity hostActivity;
    private Host host;

    private DrinkProgress progressView;

    private PopupWindow recordPopup;

    /**
     * Intake currently shown in the readout, in display units. Each animated count starts from
     * this value and writes every frame back into it, so a new animation continues from where the
     * previous one stopped.
     */
    private float currentIntake;

    private ValueAnimator progressAnimator;
    /**
     * Shared update listener that scales the add button, the cup background and the cup name
     * together. Both the touch press animation and punchInFromSource's simulated press use it.
     */
    private ValueAnimator.AnimatorUpdateListener scaleListener;

    /**
     * Badge returned by the latest badge request, waiting for claimBadge, which shows it and then
     * clears it.
     */
    private Badge pendingBadge;

    /**
     * Where the current punch-in came from. punchIn's switch uses it to pick the coin source and
     * the analytics label, and any value other than the three reminder sources counts as the main
     * button. It must be non-null when punchIn runs, because a switch on a null String throws
     * NullPointerException.
     */
    String actionSource;
    /**
     * Blocks a second punch-in until a fixed delay after the first has passed, so a double tap or
     * overlapping reminder actions log only one record.
     */
    private boolean punchInInProgress;

    /**
     * When the list is filled, index 0 holds a synthetic placeholder row whose timestamp is the
     * next reminder time and whose amount is the current cup volume; real records follow it.
     * punchIn inserts new records at index 1, and the edit dialog re-sorts the real records newest
     * first.
     */
    private final List<DrinkRecord> records = new ArrayList<>();

    /**
     * Handler bound to the thread that creates the fragment. It runs the delayed punch-in steps
     * and dispatches the observers and the alarm load.
     */
    private Handler handler = new Handler();

    /**
     * Wall-clock time of the last list fill; 0 means no load has completed yet. That zero state
     * gates punchInFromSource, refreshCupItemIfLoaded and the new-day reset in onResume.
     */
    private long lastRecordTime;

    /**
     * Delegates to ReminderManager.updateRemindAlarm. Called after the punch-in follow-up, after
     * record edits and deletes, and when the further-reminder dialog closes.
     */
    private void cancelNextReminder() {
        ReminderManager.updateRemindAlarm();
    }

    /**
     * Sums every record except the placeholder, which is why the loop starts at 1. Each amount is
     * converted to the display unit and rounded before it is added, then the sum is rounded again.
     * Example in millilitres: placeholder plus records of 250 and 300 gives 550; the placeholder
     * alone gives 0.
     */
    private float getTotalIntake() {
        float total = 0F;
        for (int i = 1; i < records.size(); i++) {
            DrinkRecord record = records.get(i);
            total += IntakeUtils.roundIntake(DrinkSettings.toVolumeUnit(record.getAmount()));
        }
        return IntakeUtils.roundIntake(total);
    }

    /**
     * Binds records to rows. All work happens in the payload overload, where the payload decides
     * whether the amount text animates.
     */
    class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {

        private OnItemClickListener itemClickListener;
        private CupType rowCup;

        private RecordAdapter() {
        }

        class RecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView dropIcon;
            ImageView cupIconTop;
            ImageView cupIconBottom;
            CupView cupView;
            TextView dayLabel;
            TextSwitcher amountSwitcher;
            TextView emptyLabel;

            RecordViewHolder(View view) {
                super(view);

                // Clicks come from the inner R.id.f2 view rather than from itemView, and are
                // forwarded with the row's current layout position.
                view.findViewById(R.id.f2).setOnClickListener(this);
                dropIcon = (ImageView) view.findViewById(R.id.h1);
                cupIconTop = (ImageView) view.findViewById(R.id.h2);
                cupIconBottom = (ImageView) view.findViewById(R.id.e2);
                cupView = (CupView) view.findViewById(R.id.l_);
                dayLabel = (TextView) view.findViewById(R.id.h4);
                amountSwitcher = (TextSwitcher) view.findViewById(R.id.hq);
                // A TextSwitcher needs a factory for the two TextViews it alternates between. Each
                // one is end-aligned so amounts line up on the right.
                amountSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                    @Override
                    public View makeView() {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.END;
                        TextView textView = new TextView(hostActivity);
                        textView.setTypeface(TypefaceCache.getTypeface("fonts/Barlow-Medium.ttf"));
                        textView.setLayoutParams(params);
                        return textView;
                    }
                });
                emptyLabel = (TextView) view.findViewById(R.id.gb);
            }

            @Override
            public void onClick(View view) {
                // getLayoutPosition returns -1 (RecyclerView.NO_POSITION) while a row is being
                // removed or is not laid out yet, and such clicks are dropped.
                if (itemClickListener != null && getLayoutPosition() != -1)
                    itemClickListener.onItemClick(itemView, getLayoutPosition());
            }
        }

        @Override
        public int getItemCount() {
            return records.size();
        }

        @Override
        public HomeFragment.RecordAdapter.RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecordViewHolder(LayoutInflater.from(hostActivity).inflate(R.layout.dh, parent, false));
        }

        public void bindItem(RecordViewHolder holder, int position) {
            // binding is done in the payload overload
        }

        /**
         * Position 0 draws the placeholder: an empty cup outline, the empty label and a date line,
         * with the row set not clickable. Other positions draw the record's cup filled to amount
         * divided by cup volume, animating from the fill the recycled view already shows; for
         * example, 150 in a 300 cup animates to 0.5. The drop icon is hidden on the last row, and
         * on the placeholder when it is the only row.
         */
        public void bindPayload(RecordViewHolder holder, int position, List payloads) {
            if (position == 0) {
                holder.itemView.setClickable(false);
                holder.cupView.setShape(hostActivity, R.drawable.cy);
                holder.cupView.animateFraction(0F, 0F);
                holder.dropIcon.setVisibility(records.size() == 1 ? View.INVISIBLE : View.VISIBLE);
                holder.cupIconTop.setVisibility(View.INVISIBLE);
                holder.cupIconBottom.setVisibility(View.INVISIBLE);
                holder.emptyLabel.setVisibility(View.VISIBLE);
                // When the placeholder's timestamp (the next reminder time) is more than 7 days
                // from now, a fixed string replaces the formatted date.
                if (DateUtils.daysBetween(System.currentTimeMillis(), records.get(position).getTimestamp()) > 7)
                    holder.dayLabel.setText(hostActivity.getString(R.string.l7));
                else {
                    Date date = new Date(records.get(position).getTimestamp());
                    holder.dayLabel.setText(DateUtils.formatDate(date.getTime(), AppSettings.getInstance().getLocale()));
                }
            } else {
                rowCup = records.get(position).getCupType();
                holder.itemView.setClickable(true);
                holder.cupView.setShape(hostActivity, rowCup.getIconOutlineResId());
                holder.cupView.setPaths(rowCup.getWavePath(), rowCup.getBodyPath());
                holder.cupView.animateFraction(holder.cupView.getFraction(), records.get(position).getAmount() / rowCup.getVolume());
                holder.dropIcon.setVisibility(position == records.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                holder.cupIconTop.setVisibility(View.VISIBLE);
                holder.cupIconBottom.setVisibility(View.VISIBLE);
                holder.emptyLabel.setVisibility(View.GONE);
                Date date = new Date(records.get(position).getTimestamp());
                holder.dayLabel.setText(DateUtils.formatDate(date.getTime(), AppSettings.getInstance().getLocale()));
            }
            // No payload, or payload 0, uses setText, which runs the switcher's change animation.
            // Payload 1 uses setCurrentText, which swaps the text without animating. Only the
            // first payload is read, and other integer values leave the amount text as it was.
            if (payloads.isEmpty())
                holder.amountSwitcher.setText(records.get(position).getVolumeText());
            else
                switch ((int) payloads.get(0)) {
                    case 0:
                        holder.amountSwitcher.setText(records.get(position).getVolumeText());
                        break;
                    case 1:
                        holder.amountSwitcher.setCurrentText(records.get(position).getVolumeText());
                        break;
                }
        }

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * RecyclerView binds through the three-argument overload, which is overridden below, so
         * this overload is reached only by direct calls.
         */
        @Override
        public void onBindViewHolder(HomeFragment.RecordAdapter.RecordViewHolder holder, int position) {
            bindItem(holder, position);
        }

        /**
         * Every bind, full or partial, goes to bindPayload; an empty payload list means a full
         * bind.
         */
        @Override
        public void onBindViewHolder(HomeFragment.RecordAdapter.RecordViewHolder holder, int position, List payloads) {
            bindPayload(holder, position, payloads);
        }
    }

    /**
     * Writes "intake/target unit" and sets the progress ring. With animate, the number counts from
     * currentIntake to the new total over 480 ms, the same duration as the ring. Without it, final
     * values are set at once and currentIntake takes the new total.
     */
    private void updateIntakeDisplay(boolean animate) {
        // The target is formatted once for the text, and separately converted to a number for the
        // ring ratio.
        final String targetAmount = DrinkSettings.formatVolumeNumber(DrinkSettings.getDrinkTarget());
        final float targetGoal = DrinkSettings.toVolumeUnit(DrinkSettings.getDrinkTarget());
        final float targetIntake = getTotalIntake();
        final int unit = DrinkSettings.getVolumeUnit();

        // Cancelling first stops an earlier count from writing currentIntake after this call. Its
        // end listener also runs on cancel and clears progressAnimator.
        if (progressAnimator != null)
            progressAnimator.cancel();

        // Before onCreateView sets the ring, nothing is drawn and currentIntake keeps its old
        // value.
        if (progressView != null)

            if (animate) {

                progressAnimator = ValueAnimator.ofFloat(currentIntake, targetIntake);
                progressAnimator.setDuration(480L).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        currentIntake = IntakeUtils.roundIntake(value);
                        String text;
                        // In millilitres the count shows whole numbers only. In the other unit,
                        // intermediate frames show the float as it is; the final frame shows an
                        // integer when the total is whole, so 16.0 becomes "16" while 16.5 stays
                        // "16.5".
                        if (unit == DrinkSettings.VOLUME_UNIT_ML)
                            text = String.valueOf(Math.round(currentIntake));
                        else
                            text = currentIntake != targetIntake ? String.valueOf(currentIntake) : currentIntake == Math.round(currentIntake) ? String.valueOf(Math.round(currentIntake)) : String.valueOf(currentIntake);

                        SpannableString amountText = new SpannableString(text);
                        amountText.setSpan(new ForegroundColorSpan(hostActivity.getResources().getColor(R.color.ef)), 0, amountText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        SpannableString volumeUnitText = new SpannableString(DrinkSettings.getVolumeUnitLabel(hostActivity));
                        volumeUnitText.setSpan(new AbsoluteSizeSpan(DimenUtils.dpToPx(28)), 0, volumeUnitText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                        // The text reads amount, a slash, the target, then the unit label in 28 dp
                        // type; for example "550/2000" followed by the label.
                        spannableStringBuilder.append(amountText).append("/").append(targetAmount).append(volumeUnitText);
                        if (intakeText != null)
                            intakeText.setText(spannableStringBuilder);
                    }
                });
                progressAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // This also runs on cancel, so the field is null whenever no count is
                        // running.
                        progressAnimator = null;
                    }
                });
                progressAnimator.start();

                // The ring moves to intake divided by goal over the same 480 ms; for example, 550
                // of 2000 gives 0.275.
                progressView.animateProgress(targetIntake / targetGoal, 480L);
            } else {

                // Without animation the stored value jumps straight to the total, so the next
                // animated update starts from it.
                currentIntake = targetIntake;
                if (intakeText != null) {
                    // Whole totals print without decimals, so 500.0 shows as "500".
                    String text = targetIntake == (float) Math.round(targetIntake) ? String.valueOf((int) Math.round(targetIntake)) : String.valueOf(targetIntake);
                    SpannableString amountText = new SpannableString(text);
                    amountText.setSpan(new ForegroundColorSpan(hostActivity.getResources().getColor(R.color.ef)), 0, amountText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableString volumeUnitText = new SpannableString(DrinkSettings.getVolumeUnitLabel(hostActivity));
                    volumeUnitText.setSpan(new AbsoluteSizeSpan(DimenUtils.dpToPx(28)), 0, volumeUnitText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append(amountText).append("/").append(targetAmount).append(volumeUnitText);
                    intakeText.setText(spannableStringBuilder);
                }
                progressView.setProgress(targetIntake / targetGoal);
            }
    }

    /**
     * Shows how many history entries exist. With none, a fixed string is shown; otherwise a plural
     * string is shown with its number set in the extra-bold face.
     */
    private void updateRecordCount() {
        DrinkDataRepository.getInstance().loadHistory(new DrinkDataRepository.DrinkHistoryListener() {
            @Override
            public void onHistoryLoaded(List<DrinkHistory> drinkHistories) {
                int count = drinkHistories.size();

                if (count == 0)
                    recordCountText.setText(hostActivity.getString(R.string.ko));
                else {
                    String text = hostActivity.getResources().getQuantityString(R.plurals.b, count, count);
                    SpannableString spannableString = new SpannableString(text);

                    // Only the first occurrence of the number's digits is bolded; in "12 days",
                    // that is characters 0 to 2. If a translation writes the number differently,
                    // no span is applied.
                    int start = text.indexOf(String.valueOf(count));
                    if (start >= 0) {
                        int end = start + String.valueOf(count).length();
                        spannableString.setSpan(new CustomTypefaceSpan("", TypefaceCache.getTypeface("fonts/Barlow-ExtraBold.ttf")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append(spannableString);

                    recordCountText.setText(spannableStringBuilder);
                }
                // The count view is made visible only once the history has answered.
                recordCountText.setVisibility(View.VISIBLE);
            }
        }, null);
    }

    /**
     * Replaces the list with a fresh placeholder plus the repository's records, refreshes the
     * totals (animated only when updateDisplay is true) and stamps lastRecordTime. The guard
     * returns while recordList is unset, which is the case until onCreateView has run.
     */
    private void loadRecords(final boolean updateDisplay) {
        DrinkDataRepository.getInstance().loadRecords(new DrinkDataRepository.DrinkRecordListener() {
            @Override
            public void onRecordsLoaded(List<DrinkRecord> drinkRecords) {
                if (currentCup == null || recordList == null)
                    return;

                records.clear();
                records.add(new DrinkRecord(ReminderManager.getShowToUserNextRemindTime(), currentCup.getVolume(), currentCup.getVolume(), currentCup.isCustom()));
                records.addAll(drinkRecords);
                refreshAll(updateDisplay);
                recordList.getAdapter().notifyDataSetChanged();
                lastRecordTime = System.currentTimeMillis();
                // A punch-in requested before the first load runs now. Posting it makes it run
                // after this callback returns, once the adapter has been told about the new data.
                if (pendingPunchIn) {
                    pendingPunchIn = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            punchIn();
                        }
                    });
                }
            }
        }, null);
    }

    /**
     * Called by the volume-unit observer. The cup label, every row's amount text, the totals and
     * the cup icons are redrawn in the current unit.
     */
    private void refreshOnSettingChange() {
        if (cupNameText != null && currentCup != null)
            cupNameText.setText(currentCup.getVolumeText());
        if (recordList.getAdapter() != null)
            recordList.getAdapter().notifyDataSetChanged();
        refreshAll(true);
        refreshCupViews();
    }

    private void refreshAll(boolean updateDisplay) {
        updateIntakeDisplay(updateDisplay);
        updateRecordCount();
    }

    /**
     * Copies the saved cup choice into currentCup, updates the cup icons and label, then refreshes
     * the placeholder row with payload 0, so its amount text changes with animation.
     */
    private void refreshCupViews() {
        currentCup.setCustom(DrinkSettings.isCupCustomized());
        currentCup.setVolume(DrinkSettings.getCupVolume());
        cupIcon.setImageResource(currentCup.getIconResId());
        cupIconBackground.setImageResource(currentCup.getSmallIconResId());
        cupNameText.setText(currentCup.getVolumeText());
        refreshCupItem(0);
    }

    /**
     * Keeps the placeholder row in step with the next reminder time and the current cup volume.
     * partialRefreshIndex is passed on as the payload: 0 animates the amount text and 1 replaces
     * it at once. Nothing happens while the list, its adapter or the cup is not ready.
     */
    private void refreshCupItem(int partialRefreshIndex) {
        if (records.isEmpty() || recordList.getAdapter() == null || currentCup == null)
            return;
        // No fixed size around this change: the list would apply it later, on a posted update, and
        // a reload arriving before that would then be laid out at the old height.
        records.get(0).setTimestamp(ReminderManager.getShowToUserNextRemindTime());
        records.get(0).setAmount(currentCup.getVolume());
        recordList.getAdapter().notifyItemChanged(0, partialRefreshIndex);
    }

    /**
     * Before the first load there is no placeholder row to update, so nothing happens.
     */
    private void refreshCupItemIfLoaded() {
        if (lastRecordTime != 0L) {
            refreshCupItem(1);
        }
    }

    /**
     * Runs 680 ms after punchIn. Setting adPending first lets a badge answer that arrives later
     * open the post-punch dialog. If achievements are off, or the badge has already answered, the
     * dialog opens now. The next reminder time is also written through PrefStore's editor for the
     * health_drink_remind store.
     */
    private void resumeAfterPunch() {
        adPending = true;
        refreshCupItem(1);
        cancelNextReminder();
        PrefStore.getEditor(hostActivity, "health_drink_remind").putLong("PREF_KEY_ALLOWED_USER_PRESENT_REMIND_TIME", ReminderManager.getShowToUserNextRemindTime());
        if (!BadgeManager.isAchievementSystemEnabled() || badgeEarned)
            showPostPunchDialog();
    }

    /**
     * Clears both handshake flags, then picks one follow-up. The rate alert comes first, with a
     * coin counter update when coins are on. Next is an interstitial, when the remote flag allows
     * first-time ads or this is not the first punch-in. Otherwise handleMainAction runs without an
     * ad.
     */
    private void showPostPunchDialog() {
        adPending = false;
        badgeEarned = false;

        if (isRateAlertEligible()) {
            host.showRateAlert(0);
            if (BonusManager.isCoinSystemEnabled()) {
                updateBonusText();
                host.animateCoinCount();
            }
        } else if (RemoteConfig2.getBoolean("topic-6zhtc1r86", "enable_firsttime_punchin_ads", true) || host.getPunchInCount() > 1) {
            host.showPunchInInterstitial(true, null);
        } else {
            handleMainAction(false);
        }
    }

    /**
     * True when the remote rate-alert promotion is enabled (default false) and the punch-in count
     * equals the configured trigger value (default 2). The alert therefore appears only on the
     * punch-in whose count matches that value.
     */
    private boolean isRateAlertEligible() {
        return RemoteConfig.getBoolean(false, "Application", "Modules", "RateAlert", "EnableRateAlertPromote")
                && RemoteConfig.getInt(2, "Application", "Modules", "RateAlert", "AfterPunchIn", "InitialValue") == host.getPunchInCount();
    }

    private void punchIn() {
        if (punchInInProgress)
            return;

        punchInInProgress = true;
        PageTracker.trackPage("DonePage");

        // The lock lasts 720 + 1600 + 160 = 2480 ms; a second call inside that window returns
        // without doing anything.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                punchInInProgress = false;
            }
        }, 720L + 1600L + 160L);

        // Setting the shown intake to the total before the new record is added makes the animated
        // count start from the pre-punch value.
        currentIntake = getTotalIntake();

        // The new record uses the current time and a full cup: both the amount and the cup volume
        // are the current cup volume.
        DrinkRecord record = new DrinkRecord(System.currentTimeMillis(), currentCup.getVolume(), currentCup.getVolume(), currentCup.isCustom());
        DrinkDataRepository.getInstance().save(record, false);

        // Inserted at index 1, directly under the placeholder, so the newest record comes first.
        records.add(1, record);
        recordList.getAdapter().notifyItemInserted(1);

        int prev = host.getPunchInCount();
        int now = prev + 1;
        host.savePunchInCount(now);

        AnalyticsTracker.trackEvent("punchin_succeed");

        // Milestone events fire only on the 1st and the 5th punch-in.
        if (now == 1)
            AnalyticsTracker.trackEvent("punchin_1x");
        else if (now == 5)
            AnalyticsTracker.trackEvent("punchin_5x");

        refreshAll(true);

        // 480 + 200 = 680 ms, so the 480 ms count and ring animation finish before the follow-up
        // flow starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resumeAfterPunch();
            }
        }, 480L + 200L);

        ((NotificationManager) hostActivity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(10000);

        // The badge callback may arrive before or after resumeAfterPunch. Whichever of the two
        // runs second opens the post-punch dialog, through the adPending and badgeEarned flags.
        if (BadgeManager.isAchievementSystemEnabled())
            BadgeManager.requestBadge(100, new BadgeManager.BadgeCallback() {

                @Override
                public void onBadgeReady(Badge badge) {
                    pendingBadge = badge;
                    badgeEarned = true;
                    if (adPending)
                        showPostPunchDialog();
                }
            });

        boolean bonusEnabled = BonusManager.isCoinSystemEnabled();
        // The three reminder sources each get their own coin source and analytics label. Anything
        // else, including the main button, falls to default, which also logs the button click.
        switch (actionSource) {
            case "ADD_DRINK_FROM_USER_PRESENT_ALERT_REMIND":
                if (bonusEnabled)
                    BonusManager.collectCoins("unlock_alert");
                AnalyticsLogger.logEvent("Home_PunchIn_Succeed", true, "from", "unlock_reminder");
                break;
            case "ADD_DRINK_FROM_NOTIFICATION_REMIND":
                if (bonusEnabled)
                    BonusManager.collectCoins("push");
                AnalyticsLogger.logEvent("Home_PunchIn_Succeed", true, "from", "reminder_push");
                break;
            case "ADD_DRINK_FROM_HALF_SCREEN_REMIND":
                if (bonusEnabled)
                    BonusManager.collectCoins("halfscreen_push");
                AnalyticsLogger.logEvent("Home_PunchIn_Succeed", true, "from", "reminder_halfscreenalert");
                break;
            default:
                if (bonusEnabled) {
                    BonusManager.collectCoins("main_button");
                }
                AnalyticsLogger.logEvent("Home_PunchIn_Succeed", true, "from", "button_click");
                AnalyticsLogger.logEvent("Home_PunchIn_Btn_Clicked");
                EventTracker.trackEvent("topic-7178tcjax", "home_mainbutton_clicked");
                break;
        }

        EventTracker.trackEvent("punchin_succeed");

        // The count was already raised above, so this is true only for the very first punch-in.
        if (host.getPunchInCount() == 1)
            AnalyticsLogger.logEvent("First_Punchin_Succeed");
    }

    /**
     * Does the same rebuild as loadRecords, but always without animation and without running a
     * pending punch-in.
     */
    public void reloadRecords() {
        DrinkDataRepository.getInstance().loadRecords(new DrinkDataRepository.DrinkRecordListener() {
            @Override
            public void onRecordsLoaded(List<DrinkRecord> drinkRecords) {
                if (currentCup == null || recordList == null)
                    return;

                records.clear();
                records.add(new DrinkRecord(ReminderManager.getShowToUserNextRemindTime(), currentCup.getVolume(), currentCup.getVolume(), currentCup.isCustom()));
                records.addAll(drinkRecords);
                refreshAll(false);
                recordList.getAdapter().notifyDataSetChanged();
                lastRecordTime = System.currentTimeMillis();
            }
        }, null);
    }

    /**
     * A fling with zero velocity replaces any fling in progress, and the view then scrolls
     * smoothly to the top.
     */
    public void scrollToTop() {
        if (scrollView != null) {
            scrollView.fling(0);
            scrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Shows the bonus text and its two icons only when coins are enabled and the current reward is
     * above zero; otherwise all three are hidden.
     */
    public void updateBonusText() {
        if (BonusManager.isCoinSystemEnabled() && BonusManager.getCurrentCoinReward() > 0L) {
            bonusText.setText(hostActivity.getString(R.string.ba, BonusManager.getCurrentCoinReward()));
            bonusText.setVisibility(View.VISIBLE);
            bonusIconLeft.setVisibility(View.VISIBLE);
            bonusIconRight.setVisibility(View.VISIBLE);
        } else {
            bonusText.setVisibility(View.GONE);
            bonusIconLeft.setVisibility(View.GONE);
            bonusIconRight.setVisibility(View.GONE);
        }
    }

    /**
     * Returns 0 until onCreateView has set the button.
     */
    public int getAddButtonTop() {
        if (addButton == null)
            return 0;
        else
            return addButton.getTop();
    }

    /**
     * Shows the pending badge once, then clears it. With no badge, or with achievements off, the
     * listener's onDismiss runs at once, so callers continue their flow either way. A null
     * listener is allowed.
     */
    public void claimBadge(BadgeActionListener badgeActionListener) {
        if (BadgeManager.isAchievementSystemEnabled() && pendingBadge != null) {
            host.getBadgeObtainedView().showBadge(pendingBadge, badgeActionListener);
            pendingBadge = null;
        } else if (badgeActionListener != null)
            badgeActionListener.onDismiss();
    }

    /**
     * Decides what follows a punch-in, checking in this order. First, the further-reminder dialog,
     * when today's total has reached the target and that dialog has not been checked before. Next,
     * the coin animation when coins can be collected, deferred if the activity lacks window focus.
     * Otherwise the pending badge is shown, followed by the battery guide or the congratulations
     * dialog. showAd decides whether an interstitial follows the dialogs.
     */
    public void handleMainAction(final boolean showAd) {
        if (hostActivity.isFinishing())
            return;

        // Both sides are in display units; a 2000 target with 2000 logged counts as reached.
        if (getTotalIntake() >= DrinkSettings.toVolumeUnit(DrinkSettings.getDrinkTarget()) && !DrinkSettings.hasCheckedFurtherRemind()) {

            FurtherReminderDialog reminderDialog = new FurtherReminderDialog(hostActivity);
            reminderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The badge is shown only after the reminder dialog closes, and both its
                    // dismiss and update callbacks lead to the same interstitial.
                    claimBadge(new BadgeActionListener() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onDismiss() {
                            if (showAd)
                                host.showPunchInInterstitial(false, null);
                        }

                        @Override
                        public void onUpdate() {
                            if (showAd)
                                host.showPunchInInterstitial(false, null);
                        }
                    });
                    cancelNextReminder();
                    DialogHelper.clearDismissMessage((Dialog) dialog);
                }
            });

            hostActivity.showDialog(reminderDialog);

            if (BonusManager.isCoinSystemEnabled()) {
                updateBonusText();
                host.animateCoinCount();
            }
            AnalyticsLogger.logEvent("Target_WaterIntake_Achieved");
        } else if (BonusManager.isCoinSystemEnabled() && BonusManager.canCollectCoins()) {
            // Without window focus, the animation is only marked as pending on the host.
            if (hostActivity.hasWindowFocus())
                host.showCoinObtainedAnimation();
            else
                host.markCoinAnimationPending();
        } else
            claimBadge(new BadgeActionListener() {
                @Override
                public void onShow() {
                }

                @Override
                public void onDismiss() {

                    // The battery guide is tried while it has been shown fewer than 2 times. The
                    // counter rises only when the host reports that it showed the guide; otherwise
                    // the congratulations dialog appears.
                    if (BatteryOptimizationUtils.getBatteryPromptCount() < 2 && host.showBatteryPermissionGuide(showAd, "Punchin")) {
                        BatteryOptimizationUtils.incrementBatteryPromptCount();
                    } else {
                        congratsDialog = new CongratsDialog(hostActivity);
                        congratsDialog.setCanceledOnTouchOutside(false);
                        congratsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (showAd) {
                                    host.showPunchInInterstitial(false, null);
                                }
                                DialogHelper.clearDismissMessage((Dialog) dialog);
                            }
                        });
                        hostActivity.showDialog(congratsDialog);

                        AnalyticsLogger.logEvent("Home_CongratsAlert_Viewed", true);
                        EventTracker.trackEvent("topic-6zhtc1r86", "congrats_alert_viewed");
                    }

                }
                @Override
                public void onUpdate() {
                    // On the update path no congratulations dialog is shown; when showAd is set it
                    // goes straight to the interstitial.
                    if (BatteryOptimizationUtils.getBatteryPromptCount() < 2 && host.showBatteryPermissionGuide(showAd, "Punchin")) {
                        BatteryOptimizationUtils.incrementBatteryPromptCount();
                    } else if (showAd) {
                        host.showPunchInInterstitial(false, null);
                    }
                }
            });
    }

    /**
     * Entry point for punch-ins triggered from outside the add button, tagged with their source.
     * Before the first load, the request is parked in pendingPunchIn. Otherwise, after 300 ms when
     * the screen is on (0 when off), it plays the same press effect as a tap: 100 ms shrinking to
     * 0.9, then 100 ms back to 1. It punches in when the grow finishes.
     */
    public void punchInFromSource(boolean isScreenOn, String from) {
        actionSource = from;

        if (lastRecordTime == 0L)
            pendingPunchIn = true;
        else
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final ValueAnimator shrinkAnimator = ValueAnimator.ofFloat(1F, 0.9F);
                    final ValueAnimator scaleUpAnimator = ValueAnimator.ofFloat(0.9F, 1F);

                    shrinkAnimator.addUpdateListener(scaleListener);
                    shrinkAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            scaleUpAnimator.addUpdateListener(scaleListener);
                            scaleUpAnimator.setDuration(100L);
                            scaleUpAnimator.start();
                        }
                    });
                    shrinkAnimator.setDuration(100L);
                    shrinkAnimator.start();

                    // This end listener is added after the shrink has started, which is still
                    // before the grow runs, because the grow only starts when the shrink ends.
                    scaleUpAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            punchIn();
                        }
                    });
                }
            }, isScreenOn ? 300L : 0L);
    }

    public void showCoinAlert() {
        CoinAlertDialog coinAlertDialog = new CoinAlertDialog(hostActivity);
        hostActivity.showDialog(coinAlertDialog);
    }

    /**
     * The reference is cleared only when the dialog was showing.
     */
    public void dismissCongrats() {
        if (congratsDialog != null && congratsDialog.isShowing()) {
            congratsDialog.dismiss();
            congratsDialog = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an activity that is a Host (HomeActivity2, or the older main screen);
        // any other context fails with ClassCastException here.
        hostActivity = (BaseActivity) context;
        host = (Host) context;
    }

    /**
     * Lets the user pick a cup volume from preset tiles, saved custom volumes and a final add tile
     * that opens a numeric input. selectedIndex tracks the highlighted tile, and is -1 when no
     * tile matches the saved cup. previousIndex holds the tile before it, so two row updates can
     * animate the swap. Confirming saves the selection to DrinkSettings and refreshes the page's
     * cup views.
     */
    class CupPickerDialog extends BaseDialog {

        private List<CupType> cupOptions;

        private CupPickerAdapter cupAdapter;

        private int selectedIndex = -1;
        private int previousIndex = -1;

        private CupPickerDialog(Context context) {
            super(context);
        }

        class CupPickerAdapter extends RecyclerView.Adapter<CupPickerAdapter.CupPickerViewHolder> {

            private OnItemClickListener itemClickListener;
            /**
             * These hold the latest tile animations; each new selection overwrites them.
             */
            private ObjectAnimator translator;
            private ObjectAnimator alphaAnimator;

            private CupPickerAdapter() {
            }

            class CupPickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

                ImageView checkIcon;
                CupView cupView;
                TextView labelText;

                CupPickerViewHolder(View itemView) {
                    super(itemView);

                    // As in the record rows, clicks come from the inner R.id.f2 view and carry the
                    // row's layout position, or are dropped at -1.
                    itemView.findViewById(R.id.f2).setOnClickListener(this);
                    checkIcon = (ImageView) itemView.findViewById(R.id.j_);
                    labelText = (TextView) itemView.findViewById(R.id.fh);
                    cupView = (CupView) itemView.findViewById(R.id.fe);
                }

                @Override
                public void onClick(View view) {
                    if (itemClickListener != null && getLayoutPosition() != -1)
                        itemClickListener.onItemClick(itemView, getLayoutPosition());
                }
            }

            @Override
            public int getItemCount() {
                return cupOptions.size();
            }

            @Override
            public HomeFragment.CupPickerDialog.CupPickerAdapter.CupPickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new CupPickerViewHolder(LayoutInflater.from(hostActivity).inflate(R.layout.dx, parent, false));
            }

            public void setItemClickListener(OnItemClickListener itemClickListener) {
                this.itemClickListener = itemClickListener;
            }

            /**
             * Static look with no animation. The selected tile is coloured, semibold, filled,
             * raised 8 dp and shows its check; every other tile is plain, empty and flat, with the
             * check hidden.
             */
            public void bindItem(CupPickerAdapter.CupPickerViewHolder holder, int position) {
                if (position == selectedIndex) {
                    holder.labelText.setTextColor(hostActivity.getResources().getColor(R.color.br));
                    holder.labelText.setTypeface(TypefaceCache.getTypeface("fonts/Barlow-SemiBold.ttf"));
                    holder.cupView.setFraction(1F);
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    holder.checkIcon.setAlpha(1F);
                    holder.cupView.setTranslationY(-DimenUtils.dpToPx(8));
                } else {
                    holder.labelText.setTextColor(hostActivity.getResources().getColor(R.color.ba));
                    holder.labelText.setTypeface(TypefaceCache.getTypeface("fonts/Barlow-Medium.ttf"));
                    holder.cupView.setFraction(0F);
                    holder.checkIcon.setVisibility(View.GONE);
                    holder.cupView.setTranslationY(0F);
                }
            }

            /**
             * The last position is the add tile, with its own icon and label and no selection
             * styling. Every other tile gets its shape, paths and label, then one of two binds.
             * With empty payloads it gets a full bind, through the superclass overload that calls
             * the two-argument onBindViewHolder and so bindItem. With payload 100 it is reset to
             * the unselected look and animated to selected over 300 ms; with 101 the reverse.
             */
            public void bindPayload(CupPickerAdapter.CupPickerViewHolder holder, int position, List payloads) {
                if (position == cupOptions.size() - 1) {
                    holder.cupView.setShape(hostActivity, R.drawable.e7);
                    holder.labelText.setText(hostActivity.getString(R.string.ck));
                } else {
                    holder.cupView.setShape(hostActivity, cupOptions.get(position).getPreviewResId());
                    holder.cupView.setPaths(cupOptions.get(position).getBottomPath(), cupOptions.get(position).getFramePath());
                    holder.checkIcon.setTranslationX(cupOptions.get(position).getYOffset());
                    holder.labelText.setText(cupOptions.get(position).getVolumeText());

                    if (payloads.isEmpty())
                        super.onBindViewHolder(holder, position, payloads);
                    else {
                        // The starting state is set opposite to the end state, so the animation
                        // begins from what the tile showed before the change.
                        if (position == selectedIndex) {
                            holder.labelText.setTextColor(hostActivity.getResources().getColor(R.color.br));
                            holder.labelText.setTypeface(TypefaceCache.getTypeface("fonts/Barlow-SemiBold.ttf"));
                            holder.cupView.setFraction(0F);
                            holder.checkIcon.setAlpha(0F);
                        } else {
                            holder.labelText.setTextColor(hostActivity.getResources().getColor(R.color.ba));
                            holder.labelText.setTypeface(TypefaceCache.getTypeface("fonts/Barlow-Medium.ttf"));
                            holder.cupView.setFraction(1F);
                            holder.checkIcon.setAlpha(1F);
                        }
                        holder.checkIcon.setVisibility(View.VISIBLE);

                        switch ((int) payloads.get(0)) {
                            case 100:
                                holder.cupView.animateFraction(0F, 1F);
                                translator = ObjectAnimator.ofFloat(holder.cupView, "translationY", 0F, -DimenUtils.dpToPx(8));
                                translator.setDuration(300L).start();
                                alphaAnimator = ObjectAnimator.ofFloat(holder.checkIcon, "alpha", 0F, 1F);
                                alphaAnimator.setDuration(300L).start();
                                break;
                            case 101:
                                holder.cupView.animateFraction(1F, 0F);
                                translator = ObjectAnimator.ofFloat(holder.cupView, "translationY", -DimenUtils.dpToPx(8), 0F);
                                translator.setDuration(300L).start();
                                holder.labelText.setTextColor(hostActivity.getResources().getColor(R.color.ba));
                                alphaAnimator = ObjectAnimator.ofFloat(holder.checkIcon, "alpha", 1F, 0F);
                                alphaAnimator.setDuration(300L).start();
                                break;
                        }

                    }
                }
            }

            @Override
            public void onBindViewHolder(CupPickerAdapter.CupPickerViewHolder holder, int position) {
                bindItem(holder, position);
            }

            @Override
            public void onBindViewHolder(CupPickerAdapter.CupPickerViewHolder holder, int position, List payloads) {
                bindPayload(holder, position, payloads);
            }


        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.c8);

            cupOptions = new ArrayList<>();
            // Preset volumes depend on the display unit. Saved custom volumes follow them, and a
            // zero-volume custom entry at the end stands for the add tile.
            if (DrinkSettings.getVolumeUnit() == DrinkSettings.VOLUME_UNIT_ML) {
                cupOptions.add(new CupType(100F, false));
                cupOptions.add(new CupType(200F, false));
                cupOptions.add(new CupType(300F, false));
                cupOptions.add(new CupType(400F, false));
                cupOptions.add(new CupType(500F, false));
            } else {
                cupOptions.add(new CupType(88F, false));
                cupOptions.add(new CupType(205F, false));
                cupOptions.add(new CupType(293F, false));
                cupOptions.add(new CupType(410F, false));
                cupOptions.add(new CupType(498F, false));
            }
            for (float volume : DrinkSettings.getCustomCupVolumes()) {
                cupOptions.add(new CupType(volume, true));
            }
            cupOptions.add(new CupType(0F, true));

            // The saved cup is matched by exact volume and custom flag. The first match wins, and
            // selectedIndex stays -1 if there is none.
            for (int i = 0; i < cupOptions.size(); i++) {
                CupType cupType = cupOptions.get(i);
                if (cupType.getVolume() == DrinkSettings.getCupVolume() && cupType.isCustom() == DrinkSettings.isCupCustomized()) {
                    selectedIndex = i;
                    break;
                }
            }

            final View numberPanel = findViewById(R.id.uc);
            final View customPanel = findViewById(R.id.fs);
            final EditText inputField = (EditText) findViewById(R.id.hu);
            // Clearing FLAG_ALT_FOCUSABLE_IM once the field has focus lets the soft keyboard
            // attach to this dialog window.
            inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            });
            // Millilitres accept whole numbers only; the other unit also accepts a decimal point.
            if (DrinkSettings.getVolumeUnit() == DrinkSettings.VOLUME_UNIT_ML)
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
            else
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL);
            ((TextView) findViewById(R.id.fg)).setText(DrinkSettings.getVolumeUnitLabel(hostActivity));

            final RecyclerView cupList = (RecyclerView) findViewById(R.id.ub);
            cupList.setHasFixedSize(true);
            ((DefaultItemAnimator) cupList.getItemAnimator()).setSupportsChangeAnimations(false);
            cupList.setLayoutManager(new GridLayoutManager(hostActivity, 3));
            cupList.setAdapter(cupAdapter = new CupPickerAdapter());

            // change cup list height
            ViewGroup.LayoutParams layoutParams = cupList.getLayoutParams();
            // The list is three rows of R.dimen.dy tall when there are more than 6 tiles, and two
            // otherwise. For example, 5 presets plus the add tile make 6 tiles and two rows; one
            // saved custom cup makes 7 tiles and three rows.
            layoutParams.height = (int) ((cupOptions.size() > 6 ? 3 : 2) * DimenUtils.getDimension2(R.dimen.dy));
            cupList.requestLayout();

            cupAdapter.setItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Tapping the add tile swaps the grid for the input panel and forces the
                    // keyboard open. Tapping any other tile moves the selection, and tapping the
                    // tile already selected does nothing.
                    if (position == cupOptions.size() - 1) {
                        numberPanel.setVisibility(View.GONE);
                        customPanel.setVisibility(View.VISIBLE);
                        inputField.setFocusable(true);
                        inputField.setFocusableInTouchMode(true);
                        inputField.requestFocus();
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        ((InputMethodManager) inputField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputField, 0);

                        AnalyticsLogger.logEvent("Home_SwitchCup_CustomCup_Clicked");
                    } else {
                        previousIndex = selectedIndex;
                        selectedIndex = position;
                        if (previousIndex == selectedIndex)
                            return;

                        // Payload 100 animates the new tile into the selected look, and 101
                        // animates the old tile out.
                        cupAdapter.notifyItemChanged(selectedIndex, 100);
                        cupAdapter.notifyItemChanged(previousIndex, 101);
                    }
                }
            });
            cupList.scrollToPosition(selectedIndex);

            findViewById(R.id.dp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // With a selection, the custom flag and then the volume are saved, and the page's cup
            // views are refreshed; without one, the dialog just closes. The analytics value is
            // "custom", or the preset volume with "ml" appended.
            findViewById(R.id.oe).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedIndex != -1) {
                        DrinkSettings.setCupCustomized(cupOptions.get(selectedIndex).isCustom());
                        DrinkSettings.setCupVolume(cupOptions.get(selectedIndex).getVolume());
                        refreshCupViews();
                        if (cupOptions.get(selectedIndex).isCustom())
                            AnalyticsLogger.logEvent("Home_SwitchCup_Modified", "intake", "custom");
                        else
                            AnalyticsLogger.logEvent("Home_SwitchCup_Modified", "intake", cupOptions.get(selectedIndex).getVolume() + "ml");
                    }
                    dismiss();
                }
            });

            // Back from the input panel: the grid returns, the keyboard is hidden and focus is
            // dropped, with the selection unchanged.
            findViewById(R.id.fp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberPanel.setVisibility(View.VISIBLE);
                    customPanel.setVisibility(View.GONE);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    inputField.clearFocus();
                    ((InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputField.getWindowToken(), 0);
                }
            });

            // Adds or selects a custom cup from the typed value; non-numeric input only shows a
            // toast. Input in the non-millilitre unit goes through DrinkSettings.flOzToMl before
            // it is compared and stored.
            findViewById(R.id.ft).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String input = inputField.getText().toString();
                    if (!NumberValidator.isNumeric(input)) {
                        Toast.makeText(hostActivity, hostActivity.getString(R.string.l1), Toast.LENGTH_SHORT).show();
                    } else {
                        float cupVolume;
                        if (DrinkSettings.getVolumeUnit() == DrinkSettings.VOLUME_UNIT_ML)
                            cupVolume = Integer.valueOf(input);
                        else
                            cupVolume = DrinkSettings.flOzToMl(Float.parseFloat(input));
                        // When DrinkSettings.isCustomCupVolume accepts the value, the list is
                        // searched for a custom tile of exactly that volume, and that tile becomes
                        // selected. Otherwise a new custom tile is inserted just before the add
                        // tile, saved, and selected at size minus 2.
                        if (DrinkSettings.isCustomCupVolume(cupVolume)) {
                            for (int i = 0; i < cupOptions.size(); i++) {
                                CupType cupType = cupOptions.get(i);
                                if (cupType.getVolume() == cupVolume && cupType.isCustom()) {
                                    previousIndex = selectedIndex;
                                    selectedIndex = i;
                                    if (previousIndex != selectedIndex) {
                                        // Plain notifications without a payload rebind both tiles
                                        // through bindItem, without animation.
                                        cupAdapter.notifyItemChanged(selectedIndex);
                                        cupAdapter.notifyItemChanged(previousIndex);
                                    }
                                    break;
                                }
                            }
                        } else {
                            // Inserting at size minus 1 keeps the add tile last: with 7 tiles, the
                            // new one goes to index 6 and the add tile moves to 7.
                            cupOptions.add(cupOptions.size() - 1, new CupType(cupVolume, true));
                            DrinkSettings.addCustomCupVolume(cupVolume);
                            previousIndex = selectedIndex;
                            selectedIndex = cupOptions.size() - 2;
                            cupAdapter.notifyItemChanged(previousIndex);
                            cupAdapter.notifyItemInserted(selectedIndex);
                        }

                        cupList.scrollToPosition(selectedIndex);
                        // change cup list height
                        ViewGroup.LayoutParams layoutParams = cupList.getLayoutParams();
                        // The height is recomputed because the tile count may have crossed 6.
                        layoutParams.height = (int) ((cupOptions.size() > 6 ? 3 : 2) * DimenUtils.getDimension2(R.dimen.dy));
                        cupList.requestLayout();

                        numberPanel.setVisibility(View.VISIBLE);
                        customPanel.setVisibility(View.GONE);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        inputField.clearFocus();
                        ((InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputField.getWindowToken(), 0);

                        // Badge request 101 only stores the badge; claimBadge in the picker's
                        // dismiss listener shows it.
                        if (BadgeManager.isAchievementSystemEnabled())
                            BadgeManager.requestBadge(101, new BadgeManager.BadgeCallback() {
                                @Override
                                public void onBadgeReady(Badge badge) {
                                    pendingBadge = badge;
                                }
                            });
                        AnalyticsLogger.logEvent("Home_SwitchCup_CustomCup_Finished");
                    }
                }
            });

            // An empty BitmapDrawable draws nothing, so it replaces the default window background.
            getWindow().setBackgroundDrawable(new BitmapDrawable());
        }

    }

    /**
     * Prompt whose button opens the coin store and then closes the prompt. CLEAR_TOP with
     * SINGLE_TOP reuses a store activity already on the back stack. A view event is logged when
     * the prompt is created.
     */
    class CoinAlertDialog extends BaseDialog {

        private CoinAlertDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.bm);
            getWindow().setBackgroundDrawable(new BitmapDrawable());

            findViewById(R.id.j8).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeFragment.this.startActivity(new Intent(hostActivity, CoinStoreActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    dismiss();

                    AnalyticsLogger.logEvent("Coin_Alert_Clicked");
                }
            });

            AnalyticsLogger.logEvent("Coin_Alert_Viewed");
        }
    }

    /**
     * Plays the congratulations Lottie animation when created; its button logs a click and closes
     * the dialog. handleMainAction attaches the follow-up that runs on dismiss.
     */
    class CongratsDialog extends BaseDialog {

        protected CongratsDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.bn);

            LottieView titleView = (LottieView) findViewById(R.id.mr);
            titleView.setLottiePath("lottie/congrats.json");
            titleView.playAnimation();

            findViewById(R.id.j8).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsLogger.logEvent("Home_CongratsAlert_Btn_Clicked");
                    dismiss();
                }
            });

            getWindow().setBackgroundDrawable(new BitmapDrawable());
        }
    }

    /**
     * Edits the record at recordPosition in records. The amount can be set to a quarter, a half,
     * three quarters or all of the cup it was logged with, and the time of day can be changed.
     * Changes are held in fields until confirm, which updates the record object in place, re-sorts
     * the list if the time moved, and saves through the repository.
     */
    class EditRecordDialog extends BaseDialog {

        private CupType editedCup;
        private int recordPosition;
        private long recordTime;
        private float originalIntake;
        /**
         * Fill level for the chosen option, from 0.25 to 1; the cup preview animates to it.
         */
        private float selectedFraction = 1F;
        private CupView cupView;
        /**
         * Set to 1 to 4 by the radio listeners and read by confirm, where any value other than 1,
         * 2 or 3 counts as a full cup.
         */
        private int selectedOption;

        protected EditRecordDialog(Context context, int position) {
            super(context);
            recordPosition = position;
        }

        /**
         * Highlights the chosen radio button and its label (the first pair) and dims the other
         * three pairs. It then animates the cup preview from its current fill to selectedFraction.
         */
        private void updateOptionColors(int check1, int text1, int check2, int text2, int check3, int text3, int check4, int text4) {
            ((RadioButton) findViewById(check1)).setTextColor(hostActivity.getResources().getColor(R.color.hx));
            ((TextView) findViewById(text1)).setTextColor(hostActivity.getResources().getColor(R.color.ba));
            ((RadioButton) findViewById(check2)).setTextColor(hostActivity.getResources().getColor(R.color.bb));
            ((TextView) findViewById(text2)).setTextColor(hostActivity.getResources().getColor(R.color.bb));
            ((RadioButton) findViewById(check3)).setTextColor(hostActivity.getResources().getColor(R.color.bb));
            ((TextView) findViewById(text3)).setTextColor(hostActivity.getResources().getColor(R.color.bb));
            ((RadioButton) findViewById(check4)).setTextColor(hostActivity.getResources().getColor(R.color.bb));
            ((TextView) findViewById(text4)).setTextColor(hostActivity.getResources().getColor(R.color.bb));

            cupView.animateFraction(cupView.getFraction(), selectedFraction);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.c6);
            final DrinkRecord drinkRecord = records.get(recordPosition);

            recordTime = drinkRecord.getTimestamp();
            originalIntake = drinkRecord.getAmount();
            editedCup = drinkRecord.getCupType();

            cupView = (CupView) findViewById(R.id.fe);
            cupView.setShape(hostActivity, editedCup.getIconOutlineResId());
            cupView.setPaths(editedCup.getWavePath(), editedCup.getBodyPath());
            // The preview starts at the logged fill; 200 in a 400 cup shows 0.5.
            cupView.setFraction(originalIntake / editedCup.getVolume());

            // The four labels show the option amounts; a 400 cup gives 100, 200, 300 and 400, each
            // with the unit.
            final float recordCupVolume = drinkRecord.getCupVolume();
            ((TextView) findViewById(R.id.wr)).setText(DrinkSettings.formatVolumeWithUnit(hostActivity, recordCupVolume / 4F));
            ((TextView) findViewById(R.id.ws)).setText(DrinkSettings.formatVolumeWithUnit(hostActivity, recordCupVolume / 2F));
            ((TextView) findViewById(R.id.wt)).setText(DrinkSettings.formatVolumeWithUnit(hostActivity, recordCupVolume / 4F * 3F));
            ((TextView) findViewById(R.id.wu)).setText(DrinkSettings.formatVolumeWithUnit(hostActivity, recordCupVolume));

            final RadioButton radio_1 = (RadioButton) findViewById(R.id.wn);
            radio_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedFraction = 0.25F;
                        updateOptionColors(R.id.wn, R.id.wr, R.id.wo, R.id.ws, R.id.wp, R.id.wt, R.id.wq, R.id.wu);
                        selectedOption = 1;
                    }
                }
            });

            final RadioButton radio_2 = (RadioButton) findViewById(R.id.wo);
            radio_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedFraction = 0.5F;
                        updateOptionColors(R.id.wo, R.id.ws, R.id.wn, R.id.wr, R.id.wp, R.id.wt, R.id.wq, R.id.wu);
                        selectedOption = 2;
                    }
                }
            });

            final RadioButton radio_3 = (RadioButton) findViewById(R.id.wp);
            radio_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedFraction = 0.75F;
                        updateOptionColors(R.id.wp, R.id.wt, R.id.wn, R.id.wr, R.id.wo, R.id.ws, R.id.wq, R.id.wu);
                        selectedOption = 3;
                    }
                }
            });

            final RadioButton radio_4 = (RadioButton) findViewById(R.id.wq);
            radio_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedFraction = 1F;
                        updateOptionColors(R.id.wq, R.id.wu, R.id.wn, R.id.wr, R.id.wo, R.id.ws, R.id.wp, R.id.wt);
                        selectedOption = 4;
                    }
                }
            });

            // Each row checks its own button and unchecks the other three, so one option stays
            // checked.
            findViewById(R.id.wj).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radio_1.setChecked(true);
                    radio_2.setChecked(false);
                    radio_3.setChecked(false);
                    radio_4.setChecked(false);
                }
            });

            findViewById(R.id.wk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radio_1.setChecked(false);
                    radio_2.setChecked(true);
                    radio_3.setChecked(false);
                    radio_4.setChecked(false);
                }
            });

            findViewById(R.id.wl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radio_1.setChecked(false);
                    radio_2.setChecked(false);
                    radio_3.setChecked(true);
                    radio_4.setChecked(false);
                }
            });

            findViewById(R.id.wm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radio_1.setChecked(false);
                    radio_2.setChecked(false);
                    radio_3.setChecked(false);
                    radio_4.setChecked(true);
                }
            });

            // The starting option is chosen by exact float equality with the stored amount; any
            // other amount selects the full cup.
            if (recordCupVolume / 4F == drinkRecord.getAmount())
                radio_1.setChecked(true);
            else if (recordCupVolume / 2F == drinkRecord.getAmount())
                radio_2.setChecked(true);
            else if (recordCupVolume / 4F * 3F == drinkRecord.getAmount())
                radio_3.setChecked(true);
            else
                radio_4.setChecked(true);

            final Button confirmButton = (Button) findViewById(R.id.oe);

            final TextView timeView = (TextView) findViewById(R.id.hy);
            timeView.setText(DateUtils.formatTime(drinkRecord.getTimestamp()));
            timeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens at the record's pending time. It uses 24-hour mode when the
                    // system's 12/24 setting reads "24", and 12-hour mode otherwise, including
                    // when the setting is empty.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(recordTime);
                    int initialHour = calendar.get(Calendar.HOUR_OF_DAY);
                    int initialMinute = calendar.get(Calendar.MINUTE);

                    String format = Settings.System.getString(hostActivity.getContentResolver(), Settings.System.TIME_12_24);
                    boolean is24Hour = false;
                    if (!TextUtils.isEmpty(format)) {
                        is24Hour = format.equals("24");
                    }
                    final TimePickerDialog timePicker = new TimePickerDialog(hostActivity, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // The chosen time is placed on today's date, whatever day the record
                            // had; 14:30 becomes today's start plus 14.5 hours. A time later than
                            // now recolours the confirm button, and confirm ignores taps until an
                            // earlier time is chosen.
                            recordTime = DateUtils.getDayStartMillis() + DateUtils.toMillis(hourOfDay, minute);
                            timeView.setText(DateUtils.formatTime(recordTime));
                            if (recordTime > System.currentTimeMillis())
                                confirmButton.setTextColor(ColorUtils.getColor(hostActivity, R.color.ax));
                            else
                                confirmButton.setTextColor(ColorUtils.getColor(hostActivity, R.color.bl));
                        }
                    }, initialHour, initialMinute, is24Hour);
                    if (!hostActivity.isFinishing()) {
                        timePicker.show();
                        // This replaces the dialog's dismiss listener, so closing the edit dialog
                        // also closes the picker.
                        setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                timePicker.dismiss();
                                DialogHelper.clearDismissMessage((Dialog) dialog);
                            }
                        });
                        AnalyticsLogger.logEvent("Record_Edit_Intaketime_Clicked");
                    }
                }
            });

            findViewById(R.id.dp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A future time blocks saving entirely, including the amount change.
                    if (recordTime > System.currentTimeMillis())
                        return;
                    // Snapshot of the record before any change. It goes to updateRecord together
                    // with the changed original.
                    DrinkRecord editedRecord = new DrinkRecord(drinkRecord.getTimestamp(), drinkRecord.getAmount(), drinkRecord.getCupVolume(), drinkRecord.isCustomCup());
                    if (selectedOption == 1) {
                        drinkRecord.setAmount(recordCupVolume / 4f);
                        if (originalIntake != recordCupVolume / 4f)
                            AnalyticsLogger.logEvent("Home_Records_Modified", "intake", "1/4");
                    } else if (selectedOption == 2) {
                        drinkRecord.setAmount(recordCupVolume / 2f);
                        if (originalIntake != recordCupVolume / 2f)
                            AnalyticsLogger.logEvent("Home_Records_Modified", "intake", "2/4");
                    } else if (selectedOption == 3) {
                        drinkRecord.setAmount(recordCupVolume / 4f * 3f);
                        if (originalIntake != recordCupVolume / 4f * 3f)
                            AnalyticsLogger.logEvent("Home_Records_Modified", "intake", "3/4");
                    } else {
                        drinkRecord.setAmount(recordCupVolume);
                        if (originalIntake != recordCupVolume)
                            AnalyticsLogger.logEvent("Home_Records_Modified", "intake", "4/4");
                    }
                    // A changed time means the record must move to its sorted place. The other
                    // records' timestamps are collected, and the new time is raised one
                    // millisecond at a time until no other record shares it; if 08:00:00.000 is
                    // taken, it becomes 08:00:00.001.
                    if (drinkRecord.getTimestamp() != recordTime) {
                        List<Long> timeRemovedRecords = new ArrayList<>();
                        for (DrinkRecord tempRecord : records) {
                            if (tempRecord != drinkRecord)
                                timeRemovedRecords.add(tempRecord.getTimestamp());
                        }

                        while (timeRemovedRecords.contains(recordTime)) {
                            recordTime++;
                        }

                        drinkRecord.setTimestamp(recordTime);
                        // The placeholder is taken out before the newest-first sort, so its
                        // timestamp cannot move it, and is put back at index 0.
                        DrinkRecord firstRecord = records.remove(0);
                        Collections.sort(records, new Comparator<DrinkRecord>() {
                            @Override
                            public int compare(DrinkRecord r1, DrinkRecord r2) {
                                return (int) (r2.getTimestamp() - r1.getTimestamp());
                            }
                        });
                        records.add(0, firstRecord);
                        int currentPosition = records.indexOf(drinkRecord);

                        if (currentPosition != recordPosition)
                            recordList.getAdapter().notifyItemMoved(recordPosition, currentPosition);

                        // When the record left the last slot, the row now in that slot gets a
                        // quiet refresh (payload 1), so its drop icon is hidden.
                        if (currentPosition != recordPosition && recordPosition == records.size() - 1)
                            recordList.getAdapter().notifyItemChanged(recordPosition, 1);

                        // When the record became the last of at least two real rows, the row above
                        // it is refreshed so its drop icon shows again.
                        if (currentPosition >= 2 && currentPosition == records.size() - 1) {
                            recordList.getAdapter().notifyItemChanged(currentPosition - 1, 1);
                        }
                        recordList.getAdapter().notifyItemChanged(currentPosition, 1);
                        AnalyticsLogger.logEvent("Record_Edit_Intaketime_Changed");
                    } else
                        recordList.getAdapter().notifyItemChanged(recordPosition);
                    // After saving, the totals, the reminder alarm and the placeholder row are
                    // refreshed.
                    DrinkDataRepository.getInstance().updateRecord(drinkRecord, editedRecord);
                    refreshAll(true);
                    cancelNextReminder();
                    refreshCupItem(1);
                    dismiss();
                }
            });

            getWindow().setBackgroundDrawable(new BitmapDrawable());
        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /** What the page asks of the main screen that hosts it, beyond being its activity. */
    public interface Host {
        int getPunchInCount();

        void savePunchInCount(int count);

        void showRateAlert(int from);

        /**
         * notifyFragment is true only from showPostPunchDialog and false after the follow-up
         * dialogs; every call in this page passes a null callback.
         */
        void showPunchInInterstitial(boolean notifyFragment, HomeActivity2.DoneCallback callback);

        BadgeObtainedView getBadgeObtainedView();

        void animateCoinCount();

        void showCoinObtainedAnimation();

        void markCoinAnimationPending();

        /**
         * Returns whether the guide was shown; handleMainAction counts only guides that were
         * shown.
         */
        boolean showBatteryPermissionGuide(boolean interstitialAfter, String occasion);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("HomeFragment", "onResume()");

        // Only while this page is the user-visible one is the placeholder refreshed with the
        // current next reminder time.
        if (getUserVisibleHint()) {
            refreshCupItemIfLoaded();
        }

        // On a new day the list shrinks to the placeholder and the totals are redrawn without
        // animation. Before the first load (lastRecordTime 0) the loader fills the list instead,
        // so a punch-in stays pending until then.
        if (lastRecordTime != 0L && !DateUtils.isSameDay(lastRecordTime, System.currentTimeMillis())) {
            records.clear();
            records.add(new DrinkRecord(ReminderManager.getShowToUserNextRemindTime(), currentCup.getVolume(), currentCup.getVolume(), currentCup.isCustom()));
            recordList.getAdapter().notifyDataSetChanged();
            lastRecordTime = System.currentTimeMillis();
            updateIntakeDisplay(false);
            updateBonusText();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug("HomeFragment", "setUserVisibleHint, isVisibleToUser: " + isVisibleToUser + ", isVisible: " + isVisible());

        // isVisible excludes calls made before the view is attached, when recordList is not set
        // yet.
        if (isVisibleToUser && isVisible()) {
            refreshCupItemIfLoaded();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("HomeFragment", "onCreateView()");

        // Inflated without a parent; the fragment manager attaches the returned view.
        View fragmentView = inflater.inflate(R.layout.cy, null);

        scrollView = (NestedScrollView) fragmentView.findViewById(R.id.rz);

        recordCountText = (TextView) fragmentView.findViewById(R.id.vk);
        // The count is requested as soon as its view is found and fills in when the history loads.
        updateRecordCount();

        intakeText = (TextView) fragmentView.findViewById(R.id.hf);
        progressView = (DrinkProgress) fragmentView.findViewById(R.id.hc);

        cupIcon = (ImageView) fragmentView.findViewById(R.id.ua);
        Button cupSelectButton = (Button) fragmentView.findViewById(R.id.u_);
        cupIconBackground = (ImageView) fragmentView.findViewById(R.id.aj);
        cupNameText = (TextView) fragmentView.findViewById(R.id.ak);
        cupIcon.setImageResource(currentCup.getIconResId());
        cupIconBackground.setImageResource(currentCup.getSmallIconResId());
        cupNameText.setText(currentCup.getVolumeText());

        bonusText = (TextView) fragmentView.findViewById(R.id.pw);
        bonusIconLeft = (ImageView) fragmentView.findViewById(R.id.co);
        bonusIconRight = (ImageView) fragmentView.findViewById(R.id.pv);
        // Uses the same test as updateBonusText, but here the views are only ever shown.
        if (BonusManager.isCoinSystemEnabled() && BonusManager.getCurrentCoinReward() > 0L) {
            bonusText.setText(hostActivity.getString(R.string.ba, BonusManager.getCurrentCoinReward()));
            bonusText.setVisibility(View.VISIBLE);
            bonusIconLeft.setVisibility(View.VISIBLE);
            bonusIconRight.setVisibility(View.VISIBLE);
        }

        cupSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's dismiss listener shows any badge earned by adding a custom cup.
                CupPickerDialog cupPickerDialog = new CupPickerDialog(hostActivity);
                cupPickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        claimBadge(null);
                        DialogHelper.clearDismissMessage((Dialog) dialog);
                    }
                });
                cupPickerDialog.setCanceledOnTouchOutside(false);
                hostActivity.showDialog(cupPickerDialog);
                AnalyticsLogger.logEvent("Home_SwitchCup_Btn_Clicked");
            }
        });

        scaleListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float percent = (float) valueAnimator.getAnimatedValue();
                addButton.setScaleX(percent);
                addButton.setScaleY(percent);
                cupIconBackground.setScaleX(percent);
                cupIconBackground.setScaleY(percent);
                cupNameText.setScaleX(percent);
                cupNameText.setScaleY(percent);
            }
        };

        addButton = (FloatingActionButton) fragmentView.findViewById(R.id.ai);
        // The touch listener takes over from click handling and makes a fresh pair of animators
        // for each event: shrink on down, grow on up or cancel. ACTION_UP registers the punch-in
        // listener and then falls through into ACTION_CANCEL to start the grow. So only a finished
        // tap punches in, after the 100 ms grow, and returning true consumes every event.
        addButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final ValueAnimator upAnimator = ValueAnimator.ofFloat(0.9F, 1F);
                final ValueAnimator downAnimator = ValueAnimator.ofFloat(1F, 0.9F);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downAnimator.addUpdateListener(scaleListener);
                        downAnimator.setDuration(100L);
                        downAnimator.start();

                        break;

                    case MotionEvent.ACTION_UP:
                        upAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                actionSource = "ADD_DRINK_FROM_MAIN_BUTTON";
                                punchIn();
                            }
                        });

                    case MotionEvent.ACTION_CANCEL:
                        upAnimator.addUpdateListener(scaleListener);
                        upAnimator.setDuration(100L);
                        upAnimator.start();

                        break;
                }
                return true;
            }
        });

        recordList = (RecyclerView) fragmentView.findViewById(R.id.hi);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // Change animations are off, so partial updates rebind the same holder and let the cup
        // fill and TextSwitcher animate from what they show. Moves are instant.
        itemAnimator.setSupportsChangeAnimations(false);
        itemAnimator.setMoveDuration(0L);
        itemAnimator.setChangeDuration(480L);
        recordList.setItemAnimator(itemAnimator);
        // Nested scrolling is off, so the list scrolls with the outer NestedScrollView.
        recordList.setNestedScrollingEnabled(false);
        recordList.setLayoutManager(new LinearLayoutManager(hostActivity));
        RecordAdapter recordAdapter = new RecordAdapter();
        recordList.setAdapter(recordAdapter);
        recordAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Positions outside the list are ignored, and an open popup is closed before a new
                // one opens.
                if (position < 0 || position > records.size() - 1)
                    return;

                if (recordPopup != null) {
                    recordPopup.dismiss();
                    recordPopup = null;
                }

                View containerView = LayoutInflater.from(hostActivity).inflate(R.layout.fh, null);
                // A 110 dp square popup with an edit action and a delete action. It is shown
                // through PopupUtils at the row, 12 dp upward, with right gravity.
                recordPopup = new PopupWindow(containerView, DimenUtils.dpToPx(110), DimenUtils.dpToPx(110));
                recordPopup.setFocusable(true);
                recordPopup.setTouchable(true);
                recordPopup.setOutsideTouchable(true);
                recordPopup.setBackgroundDrawable(new ColorDrawable(0));

                containerView.findViewById(R.id.ht).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (recordPopup != null) {
                            recordPopup.dismiss();
                            recordPopup = null;
                        }
                        // The dialog keeps the clicked position and reads records at that index
                        // when it is created.
                        EditRecordDialog editRecordDialog = new EditRecordDialog(hostActivity, position);
                        editRecordDialog.setCanceledOnTouchOutside(false);
                        hostActivity.showDialog(editRecordDialog);
                        AnalyticsLogger.logEvent("Record_Edit_Clicked");
                    }
                });

                containerView.findViewById(R.id.g8).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (recordPopup != null) {
                            recordPopup.dismiss();
                            recordPopup = null;
                        }

                        // Delete removes the record from storage and from the list, then refreshes
                        // the row above with payload 1 so a new last row hides its drop icon; at
                        // position 1, that row is the placeholder. The totals, the reminder alarm
                        // and the placeholder are refreshed afterwards.
                        DrinkRecord record = records.get(position);
                        DrinkDataRepository.getInstance().deleteRecord(record);
                        records.remove(position);
                        recordList.getAdapter().notifyItemRemoved(position);
                        recordList.getAdapter().notifyItemChanged(position - 1, 1);
                        refreshAll(true);
                        cancelNextReminder();
                        refreshCupItem(1);

                        AnalyticsLogger.logEvent("Record_Delete_Clicked");
                    }
                });

                PopupUtils.showPopup(recordPopup, view, 0, -DimenUtils.dpToPx(12), Gravity.RIGHT);
                AnalyticsLogger.logEvent("Home_Records_Clicked");
            }
        });

        Intent intent = hostActivity.getIntent();
        List<DrinkRecord> drinkRecords = null;
        // Records handed over in the launching intent fill the list directly, skipping a
        // repository load. The extra is removed so it is used only once.
        if (intent != null && (drinkRecords = intent.getParcelableArrayListExtra("EXTRA_KEY_DRINK_RECORD_DATA")) != null) {
            intent.removeExtra("EXTRA_KEY_DRINK_RECORD_DATA");
            records.add(new DrinkRecord(ReminderManager.getShowToUserNextRemindTime(), currentCup.getVolume(), currentCup.getVolume(), currentCup.isCustom()));
            records.addAll(drinkRecords);
            refreshAll(false);
            recordList.getAdapter().notifyDataSetChanged();
            lastRecordTime = System.currentTimeMillis();
            if (pendingPunchIn) {
                pendingPunchIn = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        punchIn();
                    }
                });
            }
        } else
            loadRecords(false);

        // The placeholder shows the next reminder time, so it is refreshed once the alarms have
        // loaded.
        AlarmScheduler.getInstance().loadAlarms(hostActivity, new AlarmScheduler.AlarmListCallback() {
            @Override
            public void onAlarmsLoaded(List<Alarm> alarms) {
                refreshCupItem(1);
            }
        }, handler);

        // Each observer is created and registered only when null. onDestroyView unregisters and
        // nulls all eight, so a new view registers a fresh set, and all of them are dispatched
        // through handler.
        if (volumeUnitObserver == null) {
            volumeUnitObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    refreshOnSettingChange();
                }
            };
            PrefStore.registerObserver(hostActivity, volumeUnitObserver, "health_setting", "MMKV_VOLUME_UNIT");
        }

        if (genderObserver == null) {
            genderObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    // A gender or weight change redraws the totals with animation.
                    refreshAll(true);
                }
            };
            PrefStore.registerObserver(hostActivity, genderObserver, "health_setting", "PREF_USER_GENDER");
        }

        if (weightObserver == null) {
            weightObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    refreshAll(true);
                }
            };
            PrefStore.registerObserver(hostActivity, weightObserver, "health_setting", "PREF_USER_WEIGHT");
        }

        if (wakeUpObserver == null) {
            wakeUpObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    // Wake-up, sleep and further-reminder changes only refresh the placeholder
                    // row.
                    refreshCupItem(1);
                }
            };
            PrefStore.registerObserver(hostActivity, wakeUpObserver, "health_setting", "PREF_USER_WAKE_UP_TIME");
        }

        if (sleepObserver == null) {
            sleepObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    refreshCupItem(1);
                }
            };
            PrefStore.registerObserver(hostActivity, sleepObserver, "health_setting", "PREF_USER_SLEEP_TIME");
        }

        if (targetObserver == null) {
            targetObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    // A target change redraws the totals without animation and requests badge 100
                    // again, with no callback.
                    updateIntakeDisplay(false);

                    if (BadgeManager.isAchievementSystemEnabled())
                        BadgeManager.requestBadge(100, null);
                }
            };
            PrefStore.registerObserver(hostActivity, targetObserver, "health_setting", "PREF_DRINK_TARGET");
        }

        if (reminderObserver == null) {
            reminderObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    refreshCupItem(1);
                }
            };
            PrefStore.registerObserver(hostActivity, reminderObserver, "health_setting", "PREF_FURTHER_REMINDER_ENABLE");
        }

        if (cupVolumeObserver == null) {
            cupVolumeObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    refreshCupViews();
                }
            };
            PrefStore.registerObserver(hostActivity, cupVolumeObserver, "health_setting", "PREF_USER_CUP_VOLUME");
        }

        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug("HomeFragment", "onDestroyView()");

        // Pairs with the registration in onCreateView; the nulling below lets the next
        // onCreateView register again.
        PrefStore.unregisterObserver(hostActivity, volumeUnitObserver);
        PrefStore.unregisterObserver(hostActivity, genderObserver);
        PrefStore.unregisterObserver(hostActivity, weightObserver);
        PrefStore.unregisterObserver(hostActivity, wakeUpObserver);
        PrefStore.unregisterObserver(hostActivity, sleepObserver);
        PrefStore.unregisterObserver(hostActivity, targetObserver);
        PrefStore.unregisterObserver(hostActivity, reminderObserver);
        PrefStore.unregisterObserver(hostActivity, cupVolumeObserver);

        volumeUnitObserver = null;
        genderObserver = null;
        weightObserver = null;
        wakeUpObserver = null;
        sleepObserver = null;
        targetObserver = null;
        reminderObserver = null;
        cupVolumeObserver = null;
    }

    /**
     * Before the scroll view exists, the page counts as being at the top.
     */
    public boolean isAtTop() {
        return scrollView == null || scrollView.getScrollY() == 0;
    }

}
