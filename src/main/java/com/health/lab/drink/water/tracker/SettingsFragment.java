/*
 * Shows the app's settings screen as a single-column RecyclerView of section headers and setting
 * rows, and writes each change back to DrinkSettings and related managers. onCreate builds the
 * SettingItem list once and records in itemPositions the index at which each key lands. Most later
 * updates look a row up by key, edit its value or switch state, and call notifyItemChanged on that
 * index. onCreateView wires the adapter and one click listener that dispatches on the row key to
 * dialogs, activities or in-place toggles, and the inner dialogs write into the same shared items
 * list and adapter. onResume can drop rows that no longer apply, and then shifts the stored
 * indexes so the map and the list stay in step.
 */
package com.health.lab.drink.water.tracker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.bridazo.test.module.water.badge.bean.Badge;
import com.bridazo.test.module.water.setting.view.SmoothScrollGridLayoutManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsFragment extends Fragment {
    /**
     * Set in onAttach and used as the Context for strings, layouts, dialogs and intents. It is
     * cast to HomeFragment.Host only where a badge is shown.
     */
    private BaseActivity activity;
    private RecyclerView recyclerView;
    /**
     * Created in onCreateView, so it is null until the view exists. refreshReminderMode checks for
     * that, while refreshItems and the dialogs assume it is already set.
     */
    private SettingsAdapter adapter;
    /**
     * Row models in display order, shared by the adapter, the click dispatcher and every dialog.
     * The list is filled once in onCreate and afterwards only shrinks, in onResume.
     */
    private List<SettingItem> items = new ArrayList<>();
    /**
     * Maps each row key to its current index in items. Optional rows that are left out shift every
     * later index, so code finds rows through this map instead of using fixed numbers.
     */
    private Map<String, Integer> itemPositions = new HashMap<>();
    /**
     * Created along with the fragment, so it posts to the looper of the thread that constructed
     * it. The content observer's callbacks and the scroll in scrollToReminderSetting both run
     * through it.
     */
    private Handler handler = new Handler();
    /**
     * Watches the further-reminder preference. It is registered in onCreateView only while null
     * and reset to null in onDestroyView, so each created view holds exactly one registration.
     */
    private ContentObserver contentObserver;
    /**
     * Raised by scrollToReminderSetting and consumed by the next trackPageViewed, which then
     * reports the unlockalert source exactly once.
     */
    private boolean fromUnlockAlert;

    /**
     * Adapts items to two holder kinds: view types 101 and 102 become section headers and any
     * other type becomes a setting row.
     */
    class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private OnItemClickListener clickListener;

        /**
         * Row holder with a title, an optional summary and either a value text or a switch. A
         * click anywhere on the container is forwarded with the holder's layout position.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            View container;
            TextView titleView;
            TextView summaryView;
            TextView valueView;
            SwitchCompat switchView;

            ItemViewHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.f2);
                container.setOnClickListener(this);
                titleView = (TextView) itemView.findViewById(R.id.v4);
                summaryView = (TextView) itemView.findViewById(R.id.tt);
                valueView = (TextView) itemView.findViewById(R.id.content);
                switchView = (SwitchCompat) itemView.findViewById(R.id.switch_button);
            }

            @Override
            public void onClick(View view) {
                // -1 is RecyclerView.NO_POSITION, which is returned while the row is being removed
                // or is not yet laid out. Such clicks are dropped so that items is never indexed
                // with -1.
                if (clickListener != null && getLayoutPosition() != -1) {
                    clickListener.onItemClick(itemView, getLayoutPosition());
                }
            }
        }

        /**
         * Header holder. onBindViewHolder hides the divider for type 101 and shows it for type
         * 102.
         */
        class HeaderViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            View divider;

            HeaderViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.v4);
                divider = itemView.findViewById(R.id.t_);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The stored type drives both onCreateViewHolder and the header branch of
            // onBindViewHolder. For example, the reminder header built with 101 gets a 48dp header
            // without a divider.
            return items.get(position).viewType;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            clickListener = listener;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every visibility and layout value is set in both branches because holders are
            // recycled. A holder that last showed a switch row may next show a value row, and
            // without these resets it would keep stale views.
            if (holder instanceof HeaderViewHolder) {
                if (holder.getItemViewType() == 101) {
                    ((HeaderViewHolder) holder).divider.setVisibility(View.GONE);
                } else {
                    ((HeaderViewHolder) holder).divider.setVisibility(View.VISIBLE);
                }
                ((HeaderViewHolder) holder).titleView.setText(items.get(position).title);
            } else if (holder instanceof ItemViewHolder) {
                SettingItem item = items.get(position);
                ((ItemViewHolder) holder).titleView.setText(item.title);
                // The switch state comes from item.switchOn, not from the view itself. A toggle
                // must therefore change the model before notifyItemChanged, or the rebind would
                // restore the old state.
                if (item.hasSwitch) {
                    ((ItemViewHolder) holder).switchView.setChecked(item.switchOn);
                    ((ItemViewHolder) holder).switchView.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).valueView.setVisibility(View.GONE);
                } else {
                    ((ItemViewHolder) holder).valueView.setText(item.value);
                    ((ItemViewHolder) holder).valueView.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).switchView.setVisibility(View.GONE);
                }
                // Rows built with the four-argument constructor keep subtitle null, which
                // TextUtils.isEmpty counts as empty. They get the compact form: a fixed 50dp
                // height, no padding and the summary hidden.
                if (TextUtils.isEmpty(item.subtitle)) {
                    ViewGroup.LayoutParams layoutParams =
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    DimenUtils.dpToPx(50));
                    ((ItemViewHolder) holder).container.setLayoutParams(layoutParams);
                    ((ItemViewHolder) holder).container.setPadding(0, 0, 0, 0);
                    ((ItemViewHolder) holder).summaryView.setVisibility(View.GONE);
                } else {
                    // With a summary the container wraps its content and gets 17dp of top and
                    // bottom padding, so its height follows the two lines of text.
                    ViewGroup.LayoutParams layoutParams =
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    ((ItemViewHolder) holder).container.setLayoutParams(layoutParams);
                    ((ItemViewHolder) holder).container.setPadding(0, DimenUtils.dpToPx(17), 0,
                            DimenUtils.dpToPx(17));
                    ((ItemViewHolder) holder).summaryView.setText(item.subtitle);
                    ((ItemViewHolder) holder).summaryView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Inflating with the parent and attachToRoot false still gives the view LayoutParams
            // generated by the parent, which is why the height can be overwritten right away. Type
            // 101 headers are forced to 48dp.
            if (viewType == 101) {
                View view = LayoutInflater.from(activity).inflate(R.layout.dt, parent, false);
                view.getLayoutParams().height = DimenUtils.dpToPx(48);
                holder = new HeaderViewHolder(view);
            } else if (viewType == 102) {
                // Type 102 uses the same header layout but keeps the height the layout declares.
                View view = LayoutInflater.from(activity).inflate(R.layout.dt, parent, false);
                holder = new HeaderViewHolder(view);
            } else {
                // Any type other than 101 and 102 gets a setting row; onCreate builds every
                // non-header entry with 100.
                View view = LayoutInflater.from(activity).inflate(R.layout.ds, parent, false);
                holder = new ItemViewHolder(view);
            }
            return holder;
        }
    }

    /**
     * One list entry: a header when viewType is 101 or 102, otherwise a row that shows either
     * value text or a switch. key is what the click dispatcher switches on and what itemPositions
     * is keyed by.
     */
    class SettingItem {
        boolean hasSwitch;
        boolean switchOn;
        String title;
        String subtitle;
        String value;
        int viewType;
        String key;

        /**
         * Used for switch rows, which also carry a subtitle, and for the notification toggle,
         * whose empty subtitle still selects the compact layout.
         */
        public SettingItem(boolean hasSwitch, boolean switchOn, int viewType, String title,
                           String subtitle, String value, String key) {
            this.hasSwitch = hasSwitch;
            this.switchOn = switchOn;
            this.key = key;
            this.viewType = viewType;
            this.value = value;
            this.title = title;
            this.subtitle = subtitle;
        }

        /**
         * Used for headers and value rows. hasSwitch and switchOn stay false and subtitle stays
         * null, so such rows always bind in the compact value form.
         */
        public SettingItem(int viewType, String title, String value, String key) {
            this.key = key;
            this.viewType = viewType;
            this.value = value;
            this.title = title;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be a HomeFragment.Host (HomeActivity2, or the older main screen),
        // or this cast throws. onCreate relies on `activity` being set here, because onAttach
        // always runs before onCreate.
        activity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each put records items.size() just before the matching add, so the stored value is
        // exactly the index of the row added next. For example, with the unlock-alert row present
        // ITEM_TYPE_FURTHER_REMINDER maps to 5; without it, it maps to 4, and every row after it
        // moves up by one too.
        itemPositions.put("ITEM_TYPE_REMINDER_SETTING", items.size());
        // The only entry of type 101, and therefore the only header without a divider. It is also
        // the target of scrollToReminderSetting.
        items.add(new SettingItem(101, activity.getString(R.string.i7), "",
                "ITEM_TYPE_REMINDER_SETTING"));
        itemPositions.put("ITEM_TYPE_REMINDER_SCHEDULE", items.size());
        items.add(
                new SettingItem(100, activity.getString(R.string.i6), "",
                        "ITEM_TYPE_REMINDER_SCHEDULE"));
        itemPositions.put("ITEM_TYPE_REMINDER_SOUND", items.size());
        items.add(new SettingItem(100, activity.getString(R.string.i8), "",
                "ITEM_TYPE_REMINDER_SOUND"));
        itemPositions.put("ITEM_TYPE_REMINDER_MODE", items.size());
        items.add(
                new SettingItem(100, activity.getString(R.string.i5), DrinkSettings.getReminderModeText(activity),
                        "ITEM_TYPE_REMINDER_MODE"));
        // The unlock-alert switch row is added only when this remote config lookup returns true.
        // Without it the ITEM_TYPE_REMINDER_ALERT click case can never be reached.
        if (RemoteConfig.getBoolean(true, "Application", "Modules", "UnlockAlert", "UnlockAlertSwitch")) {
            itemPositions.put("ITEM_TYPE_REMINDER_ALERT", items.size());
            items.add(new SettingItem(true, DrinkSettings.isUnlockAlertReminderEnabled(),
                    100, activity.getString(R.string.i2), activity.getString(R.string.i3), "",
                    "ITEM_TYPE_REMINDER_ALERT"));
        }
        itemPositions.put("ITEM_TYPE_FURTHER_REMINDER", items.size());
        // Added without any condition, which the content observer relies on when it looks this key
        // up.
        items.add(new SettingItem(true, DrinkSettings.isFurtherReminderEnabled(),
                100, activity.getString(R.string.e2), activity.getString(R.string.e3), "",
                "ITEM_TYPE_FURTHER_REMINDER"));
        // Added when the battery prompt check passes at creation time. onResume removes it again
        // once the check no longer passes.
        if (BatteryOptimizationUtils.shouldShowBatteryPrompt()) {
            itemPositions.put("ITEM_TYPE_REMINDER_TROUBLESHOOTING", items.size());
            items.add(new SettingItem(100, activity.getString(R.string.i9), "",
                    "ITEM_TYPE_REMINDER_TROUBLESHOOTING"));
        }
        itemPositions.put("ITEM_TYPE_GENERAL", items.size());
        // Section headers for the general, personal data and other groups all use 102, so they
        // show a divider above them.
        items.add(new SettingItem(102, activity.getString(R.string.ei), "", "ITEM_TYPE_GENERAL"));
        itemPositions.put("ITEM_TYPE_UNIT", items.size());
        items.add(
                new SettingItem(100, activity.getString(R.string.l_),
                        getUnitSummary(), "ITEM_TYPE_UNIT"));
        itemPositions.put("ITEM_TYPE_DRINK_TARGET", items.size());
        items.add(new SettingItem(100, activity.getString(R.string.fm),
                DrinkSettings.formatVolumeWithUnit(activity, DrinkSettings.getDrinkTarget()),
                "ITEM_TYPE_DRINK_TARGET"));
        // The notification toggle row exists only when this remote config lookup returns true; its
        // click case flips and saves the stored flag.
        if (RemoteConfig.getBoolean(false, "Application", "Modules", "Toggle", "ToggleFunction")) {
            itemPositions.put("ITEM_TYPE_NOTIFICATION_TOGGLE", items.size());
            items.add(new SettingItem(true, DrinkSettings.isNotificationToggleOpened(),
                    100, activity.getString(R.string.h0), "", "", "ITEM_TYPE_NOTIFICATION_TOGGLE"));
        }
        // The index is recorded before the branch because both branches add exactly one row.
        itemPositions.put("ITEM_TYPE_LANGUAGE", items.size());
        // When the saved language's display name is "中文", the row shows "简体中文" instead; any other
        // display name is shown exactly as returned.
        if (TextUtils.equals(LanguageUtils.getLanguageDisplayName(LanguageUtils.getSavedLanguage()),
                "中文")) {
            items.add(new SettingItem(100, activity.getString(R.string.jr), "简体中文",
                    "ITEM_TYPE_LANGUAGE"));
        } else {
            items.add(
                    new SettingItem(100, activity.getString(R.string.jr),
                            LanguageUtils.getLanguageDisplayName(LanguageUtils.getSavedLanguage()),
                            "ITEM_TYPE_LANGUAGE"));
        }
        itemPositions.put("ITEM_TYPE_BACKUP_AND_RESTORE", items.size());
        items.add(new SettingItem(100, activity.getString(R.string.an), "",
                "ITEM_TYPE_BACKUP_AND_RESTORE"));

        // The remove-ads row is offered only when billing is supported and available and the
        // purchase has not been made yet. onResume removes it once the purchase exists.
        if (IapManager.getInstance().isBillingSupported() &&
                IapManager.getInstance().isBillingAvailable() &&
                !IapManager.getInstance().hasPurchasedRemoveAds()) {
            itemPositions.put("ITEM_TYPE_REMOVE_ADS", items.size());
            items.add(new SettingItem(100, activity.getString(R.string.id), "",
                    "ITEM_TYPE_REMOVE_ADS"));
        }
        itemPositions.put("ITEM_TYPE_PERSONAL_DATA", items.size());
        items.add(new SettingItem(102, activity.getString(R.string.hc), "",
                "ITEM_TYPE_PERSONAL_DATA"));
        itemPositions.put("ITEM_TYPE_GENDER", items.size());
        items.add(new SettingItem(100, activity.getString(R.string.eh),
                DrinkSettings.getGenderText(activity), "ITEM_TYPE_GENDER"));
        itemPositions.put("ITEM_TYPE_WEIGHT", items.size());
        items.add(new SettingItem(100, activity.getString(R.string.lm),
                DrinkSettings.formatWeightWithUnit(activity, DrinkSettings.getUserWeight()),
                "ITEM_TYPE_WEIGHT"));
        itemPositions.put("ITEM_TYPE_WAKE_UP_TIME", items.size());
        // Wake-up and sleep times are stored as millisecond offsets from the start of a day.
        // Adding getDayStartMillis turns them into a timestamp today that formatTime renders in
        // the app locale.
        items.add(new SettingItem(100, activity.getString(R.string.le),
                DateUtils.formatTime(DateUtils.getDayStartMillis() + DrinkSettings.getWakeUpTime(),
                        AppSettings.getInstance().getLocale()), "ITEM_TYPE_WAKE_UP_TIME"));
        itemPositions.put("ITEM_TYPE_SLEEP_TIME", items.size());
        items.add(new SettingItem(100, activity.getString(R.string.jt),
                DateUtils.formatTime(DateUtils.getDayStartMillis() + DrinkSettings.getSleepTime(),
                        AppSettings.getInstance().getLocale()), "ITEM_TYPE_SLEEP_TIME"));
        itemPositions.put("ITEM_TYPE_OTHERS", items.size());
        items.add(new SettingItem(102, activity.getString(R.string.h3), "", "ITEM_TYPE_OTHERS"));
        itemPositions.put("ITEM_TYPE_RATE_FAQ", items.size());
        items.add(new SettingItem(100, activity.getString(R.string.dg), "", "ITEM_TYPE_RATE_FAQ"));
        // The GDPR row is added only when GdprHelper reports that it is required, and it is never
        // removed afterwards.
        if (GdprHelper.isGdprRequired()) {
            itemPositions.put("ITEM_TYPE_GDPR", items.size());
            items.add(new SettingItem(100, activity.getString(R.string.jo), "", "ITEM_TYPE_GDPR"));
        }
        itemPositions.put("ITEM_TYPE_PRIVACY_POLICY", items.size());
        items.add(
                new SettingItem(100, activity.getString(R.string.hj), "", "ITEM_TYPE_PRIVACY_POLICY"));
        itemPositions.put("ITEM_TYPE_TERMS_OF_SERVICE", items.size());
        items.add(new SettingItem(100, activity.getString(R.string.ke), "",
                "ITEM_TYPE_TERMS_OF_SERVICE"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null root leaves the root's layout parameters to the container the
        // fragment is placed in.
        View view = inflater.inflate(R.layout.cz, null);

        boolean is24hrMode;
        String is24Hr = Settings.System.
                getString(activity.getContentResolver(), Settings.System.TIME_12_24);
        // Read once per view creation. When the system setting is unset or holds anything other
        // than "24", both time pickers open in 12-hour mode.
        is24hrMode = !TextUtils.isEmpty(is24Hr) && is24Hr.equals("24");

        recyclerView = (RecyclerView) view.findViewById(R.id.sr);
        // Adapter changes never alter the RecyclerView's own size, so item updates can skip a full
        // relayout of the list.
        recyclerView.setHasFixedSize(true);
        // A span count of 1 turns the grid layout manager into a single column.
        recyclerView.setLayoutManager(new SmoothScrollGridLayoutManager(activity, 1));
        adapter = new SettingsAdapter();
        recyclerView.setAdapter(adapter);
        // One dispatcher for every row click, keyed by SettingItem.key. Headers can never reach it
        // because only ItemViewHolder installs a click listener, and a row whose key has no case
        // here does nothing.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // position is the holder's layout position and is used directly as an index into
                // items.
                switch (items.get(position).key) {
                    case "ITEM_TYPE_LANGUAGE":
                        Intent languageIntent =
                                new Intent(SettingsFragment.this.activity, LanguageActivity.class);
                        languageIntent.addFlags(
                                Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The single-top and clear-top flags reuse an existing instance of the
                        // target activity instead of stacking a second copy; the other screen
                        // launches below use the same pair.
                        activity.startActivity(languageIntent);
                        break;
                    case "ITEM_TYPE_BACKUP_AND_RESTORE":
                        Intent backupRestoreIntent =
                                new Intent(SettingsFragment.this.activity, BackupRestoreActivity.class);
                        backupRestoreIntent.addFlags(
                                Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The request is started through the activity, so its result goes to the
                        // activity's onActivityResult with request code 100, not to this fragment.
                        activity.startActivityForResult(backupRestoreIntent, 100);
                        AnalyticsLogger.logEvent("Backup_Restore_Clicked");
                        break;
                    case "ITEM_TYPE_UNIT":
                        // UnitDialog saves the choice and refreshes the affected rows itself. A
                        // touch outside the dialog does not close it.
                        UnitDialog unitDialog = new UnitDialog(activity);
                        unitDialog.setCanceledOnTouchOutside(false);
                        activity.showDialog(unitDialog);
                        AnalyticsLogger.logEvent("Settings_Unit_Clicked");
                        break;
                    case "ITEM_TYPE_DRINK_TARGET":
                        WaterGoalDialog waterGoalDialog =
                                new WaterGoalDialog(activity, new WaterGoalDialog.OnGoalSaveListener() {
                                    @Override
                                    public void onSave() {
                                        // onSave re-reads the stored target and reformats only the
                                        // goal row; the dialog's own logic decides what gets
                                        // stored.
                                        items.get(itemPositions.get("ITEM_TYPE_DRINK_TARGET")).value =
                                                DrinkSettings.formatVolumeWithUnit(activity,
                                                        DrinkSettings.getDrinkTarget());
                                        adapter.notifyItemChanged(
                                                itemPositions.get("ITEM_TYPE_DRINK_TARGET"));
                                    }
                                });
                        waterGoalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(final DialogInterface dialogInterface) {
                                // This runs on every dismissal, whether saved or cancelled. When
                                // the achievement system is on, badge 103 is requested and a
                                // non-null result is shown through the host's badge view.
                                if (BadgeManager.isAchievementSystemEnabled()) {
                                    BadgeManager.requestBadge(103, new BadgeManager.BadgeCallback() {
                                        @Override
                                        public void onBadgeReady(Badge badge) {
                                            if (badge != null) {
                                                ((HomeFragment.Host) activity).getBadgeObtainedView().showBadge(badge, null);
                                            }
                                        }
                                    });
                                }
                                // The dismiss message is cleared on every close, after the badge
                                // request has been made.
                                DialogMessageUtils.clearDismissMessage((Dialog) dialogInterface);
                            }
                        });
                        activity.showDialog(waterGoalDialog);
                        break;
                    case "ITEM_TYPE_NOTIFICATION_TOGGLE":
                        // The model is flipped first so the following rebind shows the new state,
                        // then the new value is persisted.
                        items.get(position).switchOn =
                                items.get(position).switchOn ? false : true;
                        DrinkSettings.setNotificationToggleOpened(items.get(position).switchOn);
                        adapter.notifyItemChanged(position);
                        break;
                    case "ITEM_TYPE_GENDER":
                        // Mode 1 is the only mode GenderDialog handles; it sets the dialog up as a
                        // two-choice gender picker.
                        GenderDialog weightDialog =
                                new GenderDialog(SettingsFragment.this.activity, 1);
                        weightDialog.setCanceledOnTouchOutside(false);
                        activity.showDialog(weightDialog);
                        AnalyticsLogger.logEvent("Settings_Gender_Clicked");
                        break;
                    case "ITEM_TYPE_WEIGHT":
                        // The picker opens in the user's weight unit: KG when that is the stored
                        // unit, otherwise POUND, with the stored weight converted by toWeightUnit.
                        NumberPickerDialog numberDialog =
                                new NumberPickerDialog(activity, DrinkSettings.getWeightUnit() == DrinkSettings.WEIGHT_UNIT_KG ?
                                        DrinkSettings.WEIGHT_UNIT_KG : DrinkSettings.WEIGHT_UNIT_POUND, DrinkSettings.toWeightUnit(DrinkSettings.getUserWeight()), activity.getString(R.string.lm),
                                        new NumberPickerDialog.ValueSelectedListener() {
                                            @Override
                                            public void onValueSelected(float value) {
                                                // Weight is stored in kilograms. In pound mode the
                                                // picked value is rounded to whole pounds before
                                                // conversion; for example, 150.6 rounds to 151 and
                                                // poundsToKg(151) is what gets saved.
                                                float weightValue = value;
                                                if (DrinkSettings.getWeightUnit() != DrinkSettings.WEIGHT_UNIT_KG) {
                                                    weightValue = DrinkSettings.poundsToKg(Math.round(value));
                                                }
                                                DrinkSettings.setUserWeight(weightValue);
                                                // When the goal was never customized it is reset to
                                                // the default after the weight changes. The goal row
                                                // is then refreshed with whatever target is stored
                                                // at that point.
                                                if (!DrinkSettings.isDrinkTargetCustomized()) {
                                                    DrinkSettings.setDrinkTarget(DrinkSettings.getDefaultDrinkTarget());
                                                }
                                                items.get(itemPositions.get("ITEM_TYPE_WEIGHT")).value =
                                                        DrinkSettings.formatWeightWithUnit(activity, weightValue);
                                                items.get(
                                                        itemPositions.get("ITEM_TYPE_DRINK_TARGET")).value =
                                                        DrinkSettings.formatVolumeWithUnit(activity,
                                                                DrinkSettings.getDrinkTarget());
                                                // Both rows are redrawn because the new weight can
                                                // also change the displayed goal.
                                                adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_WEIGHT"));
                                                adapter.notifyItemChanged(
                                                        itemPositions.get("ITEM_TYPE_DRINK_TARGET"));
                                            }
                                        });
                        numberDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(final DialogInterface dialogInterface) {
                                // On every close of the weight picker, badge 104 is requested if
                                // the achievement system is on, and a non-null result is shown
                                // through the host.
                                if (BadgeManager.isAchievementSystemEnabled()) {
                                    BadgeManager.requestBadge(104, new BadgeManager.BadgeCallback() {
                                        @Override
                                        public void onBadgeReady(Badge badge) {
                                            if (badge != null) {
                                                ((HomeFragment.Host) activity).getBadgeObtainedView().showBadge(badge, null);
                                            }
                                        }
                                    });
                                }
                                DialogMessageUtils.clearDismissMessage((Dialog) dialogInterface);
                            }
                        });
                        activity.showDialog(numberDialog);
                        AnalyticsLogger.logEvent("Settings_Weight_Clicked");
                        break;
                    case "ITEM_TYPE_WAKE_UP_TIME":
                        // Stored times are milliseconds from the start of the day. For example,
                        // 27,000,000 ms gives 27,000,000 / 3,600,000 = 7 hours with a remainder of
                        // 1,800,000, and 1,800,000 / 60,000 = 30 minutes, so the picker opens at
                        // 7:30.
                        long wakeTime = DrinkSettings.getWakeUpTime();
                        int wakeHour = (int) (wakeTime / 3600000L);
                        int wakeMinute = (int) (wakeTime % 3600000L / 60000L);
                        TimePickerDialog startPickerDialog =
                                new TimePickerDialog(SettingsFragment.this.activity,
                                        new TimePickerDialog.OnTimeSetListener() {
                                            @Override
                                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                                  int minute) {
                                                // Persists the picked time as a day offset and
                                                // rewrites the tapped row through the position
                                                // captured when it was clicked.
                                                DrinkSettings.setWakeUpTime(
                                                        DateUtils.timeToMillis(hourOfDay, minute));
                                                items.get(position).value =
                                                        DateUtils.formatTime(DateUtils.getDayStartMillis() +
                                                                DateUtils.timeToMillis(hourOfDay, minute));
                                                adapter.notifyItemChanged(position);
                                            }
                                        }, wakeHour, wakeMinute, is24hrMode);
                        activity.showDialog(startPickerDialog);
                        AnalyticsLogger.logEvent("Settings_Awake_Clicked");
                        break;
                    case "ITEM_TYPE_SLEEP_TIME":
                        // Same hour and minute split as for the wake-up time, applied to the
                        // stored sleep offset.
                        long sleepTime = DrinkSettings.getSleepTime();
                        int sleepHour = (int) (sleepTime / 3600000L);
                        int sleepMinute =
                                (int) (sleepTime % 3600000L / 60000L);
                        TimePickerDialog endPickerDialog =
                                new TimePickerDialog(SettingsFragment.this.activity,
                                        new TimePickerDialog.OnTimeSetListener() {
                                            @Override
                                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                                  int minute) {
                                                // Persists the sleep offset and reformats the tapped
                                                // row as today's time at that offset.
                                                DrinkSettings.setSleepTime(
                                                        DateUtils.timeToMillis(hourOfDay, minute));
                                                items.get(position).value =
                                                        DateUtils.formatTime(DateUtils.getDayStartMillis() +
                                                                DateUtils.timeToMillis(hourOfDay, minute));
                                                adapter.notifyItemChanged(position);
                                            }
                                        }, sleepHour, sleepMinute, is24hrMode);
                        activity.showDialog(endPickerDialog);
                        AnalyticsLogger.logEvent("Settings_Sleep_Clicked");
                        break;
                    // This call goes through the fragment's own startActivity rather than the
                    // activity's; the target is the same either way.
                    case "ITEM_TYPE_REMINDER_SCHEDULE":
                        startActivity(new Intent(activity, ReminderScheduleActivity.class).
                                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        AnalyticsLogger.logEvent("Setting_Reminderschedule_Clicked");
                        break;

                    case "ITEM_TYPE_REMINDER_SOUND":
                        startActivity(new Intent(activity, SoundPickerActivity.class).
                                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        AnalyticsLogger.logEvent("Setting_Remindersound_Clicked");
                        break;
                    case "ITEM_TYPE_REMINDER_MODE":
                        // The dialog writes the mode and refreshes this row on confirm; only the
                        // click itself is logged here.
                        showReminderModeDialog();
                        AnalyticsLogger.logEvent("Settings_RemindMode_Clicked");
                        break;
                    case "ITEM_TYPE_REMINDER_ALERT":
                        // The new state is the negation of the model's current switch, which is
                        // then stored, redrawn and logged as on or off.
                        boolean bReminderAlert = !items.get(position).switchOn;
                        items.get(position).switchOn = bReminderAlert;
                        DrinkSettings.setUnlockAlertReminderEnabled(bReminderAlert);
                        adapter.notifyItemChanged(position);
                        AnalyticsLogger.logEvent("Setting_Reminderalert_Changed", "enable",
                                bReminderAlert ? "on" : "off");
                        break;
                    case "ITEM_TYPE_FURTHER_REMINDER":
                        // Flips the model, persists it and records that the user has made a
                        // choice. updateRemindAlarm runs after the write so that rescheduling sees
                        // the new flag.
                        final boolean isEnable = !items.get(position).switchOn;
                        items.get(position).switchOn = isEnable;
                        DrinkSettings.setFurtherReminderEnabled(isEnable);
                        DrinkSettings.setHasCheckedFurtherRemind(true);
                        ReminderManager.updateRemindAlarm();
                        adapter.notifyItemChanged(position);
                        AnalyticsLogger.logEvent("Setting_Furtherreminder_Changed", "enable", isEnable ? "on" : "off");
                        break;
                    case "ITEM_TYPE_REMINDER_TROUBLESHOOTING":
                        startActivity(new Intent(activity, TroubleshootingActivity.class).
                                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        break;
                    case "ITEM_TYPE_RATE_FAQ":
                        startActivity(new Intent(activity, FaqActivity.class).
                                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        AnalyticsLogger.logEvent("Settings_FAQ_Clicked");
                        break;
                    case "ITEM_TYPE_RATE_US":
                        ((HomeFragment.Host) activity).showRateAlert(1);
                        break;
                    case "ITEM_TYPE_GDPR":
                        startActivity(new Intent(activity, PrivacySettingsActivity.class));
                        AnalyticsLogger.logEvent("GDPR_Clicked");
                        break;
                    case "ITEM_TYPE_PRIVACY_POLICY":
                        startActivity(new Intent(activity, WebPageActivity.class).
                                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        AnalyticsLogger.logEvent("Settings_PrivacyPolicy_Clicked");
                        break;
                    case "ITEM_TYPE_TERMS_OF_SERVICE":
                        startActivity(new Intent(activity, TermsActivity.class).
                                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        AnalyticsLogger.logEvent("Settings_TermsOfService_Clicked");
                        break;
                    case "ITEM_TYPE_REMOVE_ADS":
                        startActivity(new Intent(activity, RemoveAdsActivity.class).
                                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        AnalyticsLogger.logEvent("Setting_Removeads_Clicked");
                        break;
                }
            }
        });
        // Registration happens only while contentObserver is null. onDestroyView resets it, so a
        // recreated view registers a fresh observer instead of adding a duplicate.
        if (contentObserver == null) {
            contentObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    // The preference is re-read instead of using selfChange, so writes from this
                    // screen and from anywhere else both end up in the switch row.
                    int furtherRemindPosition = itemPositions.get("ITEM_TYPE_FURTHER_REMINDER");
                    items.get(furtherRemindPosition).switchOn = DrinkSettings.isFurtherReminderEnabled();
                    adapter.notifyItemChanged(furtherRemindPosition);
                }
            };
            // Watches the PREF_FURTHER_REMINDER_ENABLE key of the health_setting store through
            // PrefStore, and calls back on the fragment's handler.
            PrefStore.registerObserver(activity, contentObserver, "health_setting",
                    "PREF_FURTHER_REMINDER_ENABLE");
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView; clearing the field lets the next
        // onCreateView register again.
        PrefStore.unregisterObserver(activity, contentObserver);
        contentObserver = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Order matters: remove the row, drop its key, shift the later indexes, then notify. For
        // example, if remove-ads sits at 12, personal data moves from 13 to 12 and every later row
        // moves up by one.
        if (IapManager.getInstance().hasPurchasedRemoveAds() && itemPositions.containsKey("ITEM_TYPE_REMOVE_ADS")) {
            int position = itemPositions.get("ITEM_TYPE_REMOVE_ADS");
            items.remove(position);
            itemPositions.remove("ITEM_TYPE_REMOVE_ADS");
            shiftPositionsAfter(position);
            recyclerView.getAdapter().notifyItemRemoved(position);
        }
        // Both checks run on every resume, so either optional row can disappear independently, and
        // each removal shifts the map before the next lookup.
        if (!BatteryOptimizationUtils.shouldShowBatteryPrompt() && itemPositions.containsKey("ITEM_TYPE_REMINDER_TROUBLESHOOTING")) {
            int position = itemPositions.get("ITEM_TYPE_REMINDER_TROUBLESHOOTING");
            items.remove(position);
            itemPositions.remove("ITEM_TYPE_REMINDER_TROUBLESHOOTING");
            shiftPositionsAfter(position);
            recyclerView.getAdapter().notifyItemRemoved(position);
        }

        // The page view is logged only when this fragment is the one the user sees;
        // setUserVisibleHint covers the case where it becomes visible without a resume.
        if (getUserVisibleHint()) {
            trackPageViewed();
        }
    }

    // Keeps the key-to-position map in step with the list after an item is removed.
    private void shiftPositionsAfter(int removedPosition) {
        // setValue on an entry changes no map structure, so updating during iteration is allowed.
        // Only indexes greater than the removed one drop by one; for example, removing 12 turns 13
        // into 12 and 14 into 13, while 0 to 11 stay unchanged.
        for (Map.Entry<String, Integer> entry : itemPositions.entrySet()) {
            if (entry.getValue() > removedPosition) {
                entry.setValue(entry.getValue() - 1);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible is false before the fragment is added and shown, so an early hint from a pager
        // does not log; onResume logs in that case instead.
        if (isVisibleToUser && isVisible()) {
            trackPageViewed();
        }
    }

    private void trackPageViewed() {
        // The flag is cleared on first use, so only one page view is ever attributed to the
        // unlock-alert source.
        if (fromUnlockAlert) {
            fromUnlockAlert = false;
            AnalyticsLogger.logEvent("Setting_Page_Viewed", "from", "unlockalert");
        } else {
            AnalyticsLogger.logEvent("Setting_Page_Viewed", "from", "app");
        }

        // Every page view is also reported to EventTracker, whichever source was logged above.
        EventTracker.logEvent("topic-76stbpk8f", "settings_page_viewed");
    }

    /**
     * Choice dialog configured by mode; only mode 1 has setup and save code. It reuses four radio
     * buttons and hides the last two in that mode.
     */
    class GenderDialog extends BaseDialog {
        private int mode;

        protected GenderDialog(Context context, int mode) {
            super(context);
            this.mode = mode;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.c1);

            final RadioButton firstButton = (RadioButton) findViewById(R.id.q1);
            final RadioButton secondButton = (RadioButton) findViewById(R.id.q2);
            final RadioButton thirdButton = (RadioButton) findViewById(R.id.q3);
            final RadioButton fourthButton = (RadioButton) findViewById(R.id.q4);
            TextView titleView = (TextView) findViewById(R.id.v4);
            switch (mode) {
                case 1:
                    titleView.setText(activity.getString(R.string.eh));
                    // Any stored gender other than GENDER_FEMALE preselects the second button.
                    if (DrinkSettings.getGender() == DrinkSettings.GENDER_FEMALE) {
                        firstButton.setChecked(true);
                    } else {
                        secondButton.setChecked(true);
                    }
                    firstButton.setText(activity.getString(R.string.dq));
                    secondButton.setText(activity.getString(R.string.g0));
                    thirdButton.setVisibility(View.GONE);
                    fourthButton.setVisibility(View.GONE);
                    break;
            }

            ((Button) findViewById(R.id.dp)).setOnClickListener(new View.OnClickListener() {
                // Cancel only dismisses, so the stored gender and the row stay as they were.
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            ((Button) findViewById(R.id.oe)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (mode) {
                        case 1:
                            // The first button means female and anything else means male, matching
                            // the preselection rule above.
                            if (firstButton.isChecked()) {
                                DrinkSettings.setGender(DrinkSettings.GENDER_FEMALE);
                                items.get(itemPositions.get("ITEM_TYPE_GENDER")).value =
                                        activity.getString(R.string.dq);
                            } else {
                                DrinkSettings.setGender(DrinkSettings.GENDER_MALE);
                                items.get(itemPositions.get("ITEM_TYPE_GENDER")).value =
                                        activity.getString(R.string.g0);
                            }
                            // The goal is reset to the default unless it was customized, as the
                            // weight picker does, and the goal row is refreshed to match.
                            if (!DrinkSettings.isDrinkTargetCustomized()) {
                                DrinkSettings.setDrinkTarget(DrinkSettings.getDefaultDrinkTarget());
                            }
                            items.get(itemPositions.get("ITEM_TYPE_DRINK_TARGET")).value =
                                    DrinkSettings.formatVolumeWithUnit(activity,
                                            DrinkSettings.getDrinkTarget());
                            adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_GENDER"));
                            adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_DRINK_TARGET"));
                            break;
                    }
                    if (DrinkSettings.getReminderInterval() == 1800000L) {
                        firstButton.setChecked(true);
                    } else if (DrinkSettings.getReminderInterval() ==
                            2700000L) {
                        secondButton.setChecked(true);
                    } else if (DrinkSettings.getReminderInterval() == 3600000L) {
                        thirdButton.setChecked(true);
                    } else {
                        fourthButton.setChecked(true);
                    }
                    dismiss();
                }
            });

            // Swaps the dialog window's default background for a BitmapDrawable that holds no
            // bitmap, so only the content layout is drawn.
            getWindow().setBackgroundDrawable(new BitmapDrawable());
        }
    }


    /**
     * Picks weight and volume units with two two-value pickers: index 0 means KG or ML and index 1
     * means POUND or FL_OZ.
     */
    class UnitDialog extends BaseDialog {
        protected UnitDialog(Context context) {
            super(context);
        }

        // Replaces the picker's private paint field through reflection.
        private void applyPickerPaint(NumberPickerView numberPicker) {
            // If the field is missing or not accessible, the exception is only printed and the
            // picker keeps the paint it already had.
            try {
                Field paintField = NumberPickerView.class.getDeclaredField("I");
                paintField.setAccessible(true);
                TextPaint textPaint = new TextPaint();
                textPaint.setColor(DimenUtils.getColor2(R.color.ab));
                textPaint.setAntiAlias(true);
                textPaint.setTextAlign(Paint.Align.LEFT);
                paintField.set(numberPicker, textPaint);
            } catch (NoSuchFieldException exception) {
                exception.printStackTrace();
            } catch (IllegalAccessException exception) {
                exception.printStackTrace();
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.bs);
            getWindow().setBackgroundDrawable(new BitmapDrawable());

            final NumberPickerView weightPicker = (NumberPickerView) findViewById(R.id.pb);
            applyPickerPaint(weightPicker);
            // Each picker loads the same asset font separately for its content text.
            weightPicker.setContentTextTypeface(
                    Typeface.createFromAsset(activity.getAssets(), "fonts/Barlow-Medium.ttf"));
            weightPicker.setDisplayedValues(new String[]{
                    activity.getString(R.string.fp),
                    activity.getString(R.string.fv)
            });
            weightPicker.setMinValue(0);
            weightPicker.setMaxValue(1);
            // Preselects index 0 only for KG; any other stored weight unit shows the pound entry.
            weightPicker.setValue(DrinkSettings.getWeightUnit() == DrinkSettings.WEIGHT_UNIT_KG ? 0 : 1);

            final NumberPickerView volumePicker = (NumberPickerView) findViewById(R.id.ou);
            applyPickerPaint(volumePicker);
            volumePicker.setContentTextTypeface(
                    Typeface.createFromAsset(activity.getAssets(), "fonts/Barlow-Medium.ttf"));
            volumePicker.setDisplayedValues(new String[]{
                    activity.getString(R.string.g9),
                    activity.getString(R.string.ds)
            });
            volumePicker.setMinValue(0);
            volumePicker.setMaxValue(1);
            // Preselects index 0 only for ML; any other stored volume unit shows the fl oz entry.
            volumePicker.setValue(DrinkSettings.getVolumeUnit() == DrinkSettings.VOLUME_UNIT_ML ? 0 : 1);

            ((Button) findViewById(R.id.dp)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            ((Button) findViewById(R.id.oe)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the weight unit is saved; the stored weight itself is not converted,
                    // and the rows below re-render it in the new unit.
                    DrinkSettings.setWeightUnit(weightPicker.getValue() == 0 ? DrinkSettings.WEIGHT_UNIT_KG : DrinkSettings.WEIGHT_UNIT_POUND);
                    // Default cup sizes are swapped to their counterparts in the new volume unit.
                    if (volumePicker.getValue() == 0) {
                        DrinkSettings.setVolumeUnit(DrinkSettings.VOLUME_UNIT_ML);
                        if (!DrinkSettings.isCupCustomized()) {
                            // Math.round turns the stored float into an int so it can be matched.
                            // Only the default sizes in this table are swapped: for example, 205
                            // becomes 200 when switching to ml, and 200 becomes 205 when switching
                            // to fl oz; any other value is left as is.
                            switch (Math.round(DrinkSettings.getCupVolume())) {
                                case 88:
                                    DrinkSettings.setCupVolume(100);
                                    break;
                                case 205:
                                    DrinkSettings.setCupVolume(200);
                                    break;
                                case 293:
                                    DrinkSettings.setCupVolume(300);
                                    break;
                                case 410:
                                    DrinkSettings.setCupVolume(400);
                                    break;
                                case 498:
                                    DrinkSettings.setCupVolume(500);
                                    break;
                            }
                        }
                    } else {
                        DrinkSettings.setVolumeUnit(DrinkSettings.VOLUME_UNIT_FL_OZ);
                        if (!DrinkSettings.isCupCustomized()) {
                            switch (Math.round(DrinkSettings.getCupVolume())) {
                                case 100:
                                    DrinkSettings.setCupVolume(88);
                                    break;
                                case 200:
                                    DrinkSettings.setCupVolume(205);
                                    break;
                                case 300:
                                    DrinkSettings.setCupVolume(293);
                                    break;
                                case 400:
                                    DrinkSettings.setCupVolume(410);
                                    break;
                                case 500:
                                    DrinkSettings.setCupVolume(498);
                                    break;
                            }
                        }
                    }
                    // After saving, the three rows whose text depends on units are reformatted
                    // from the stored values and redrawn.
                    items.get(itemPositions.get("ITEM_TYPE_UNIT")).value = getUnitSummary();
                    items.get(itemPositions.get("ITEM_TYPE_WEIGHT")).value =
                            DrinkSettings.formatWeightWithUnit(activity, DrinkSettings.getUserWeight());
                    items.get(itemPositions.get("ITEM_TYPE_DRINK_TARGET")).value =
                            DrinkSettings.formatVolumeWithUnit(activity, DrinkSettings.getDrinkTarget());
                    adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_UNIT"));
                    adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_WEIGHT"));
                    adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_DRINK_TARGET"));
                    dismiss();
                }
            });
        }
    }

    /**
     * Builds the unit row text as the weight label and the volume label joined by ", ".
     */
    private String getUnitSummary() {
        return DrinkSettings.getWeightUnitLabel(activity) + ", " +
                DrinkSettings.getVolumeUnitLabel(activity);
    }

    /**
     * Three-choice dialog for reminder modes 300, 301 and 302. Taps only change selectedMode and
     * the colors; the setting is written only on confirm.
     */
    class ReminderModeDialog extends BaseDialog {
        /**
         * Read from the stored mode when the dialog is constructed, so a cancelled dialog leaves
         * the setting untouched.
         */
        private int selectedMode = DrinkSettings.getReminderMode();

        private ReminderModeDialog(Context context) {
            super(context);
        }

        /**
         * Applies a text color and an icon to each of the three choice rows in order. The callers
         * pass bl and the matching icon for the picked row and b0 for the other two.
         */
        private void applyModeColors(int onMuteTextColor, int onMuteIcon, int offAutoTextColor, int offAutoIcon, int autoTextColor, int autoIcon) {
            ((TextView) findViewById(R.id.w0)).
                    setTextColor(activity.getResources().getColor(onMuteTextColor));
            ((ImageView) findViewById(R.id.vw)).setImageResource(onMuteIcon);
            ((TextView) findViewById(R.id.nq)).
                    setTextColor(activity.getResources().getColor(offAutoTextColor));
            ((ImageView) findViewById(R.id.nm)).setImageResource(offAutoIcon);
            ((TextView) findViewById(R.id.bc)).
                    setTextColor(activity.getResources().getColor(autoTextColor));
            ((ImageView) findViewById(R.id.b9)).setImageResource(autoIcon);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.bx);

            // A stored mode outside 300 to 302 matches no case, so the rows keep the look their
            // layout defines.
            switch (selectedMode) {
                case 300:
                    applyModeColors(R.color.bl, R.drawable.aq,
                            R.color.b0, R.drawable.ap,
                            R.color.b0, R.drawable.an);
                    break;
                case 301:
                    applyModeColors(R.color.b0, R.drawable.ar,
                            R.color.bl, R.drawable.ao,
                            R.color.b0, R.drawable.an);
                    break;
                case 302:
                    applyModeColors(R.color.b0, R.drawable.ar,
                            R.color.b0, R.drawable.ap,
                            R.color.bl, R.drawable.am);
                    break;
            }

            // Each choice repaints all three rows and records its mode; nothing is saved until
            // confirm.
            findViewById(R.id.vy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyModeColors(R.color.bl, R.drawable.aq,
                            R.color.b0, R.drawable.ap,
                            R.color.b0, R.drawable.an);
                    selectedMode = 300;
                }
            });

            findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyModeColors(R.color.b0, R.drawable.ar,
                            R.color.bl, R.drawable.ao,
                            R.color.b0, R.drawable.an);
                    selectedMode = 301;
                }
            });

            findViewById(R.id.ba).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyModeColors(R.color.b0, R.drawable.ar,
                            R.color.b0, R.drawable.ap,
                            R.color.bl, R.drawable.am);
                    selectedMode = 302;
                }
            });

            findViewById(R.id.dp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            findViewById(R.id.oe).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the mode, refreshes the mode row and dismisses, then sets vibration:
                    // it is enabled only for 302. The three modes are logged as turn off, mute and
                    // auto; any other value changes no vibration setting and logs nothing.
                    DrinkSettings.setReminderMode(selectedMode);
                    refreshReminderMode();
                    dismiss();
                    switch (selectedMode) {
                        case 300:
                            DrinkSettings.setReminderVibrationEnabled(false);
                            AnalyticsLogger.logEvent("Home_NotificationMode_Modified", "mode", "turn off");
                            break;
                        case 301:
                            DrinkSettings.setReminderVibrationEnabled(false);
                            AnalyticsLogger.logEvent("Home_NotificationMode_Modified", "mode", "mute");
                            break;
                        case 302:
                            DrinkSettings.setReminderVibrationEnabled(true);
                            AnalyticsLogger.logEvent("Home_NotificationMode_Modified", "mode", "auto");
                            break;
                    }
                }
            });
            getWindow().setBackgroundDrawable(new BitmapDrawable());
        }
    }

    private void showReminderModeDialog() {
        ReminderModeDialog reminderModeDialog = new ReminderModeDialog(activity);
        // A touch outside the dialog does not close it; its own buttons do.
        reminderModeDialog.setCanceledOnTouchOutside(false);
        activity.showDialog(reminderModeDialog);
    }

    /**
     * Public so the mode row can be refreshed after the mode changes elsewhere. It does nothing
     * before onCreateView has created the adapter, even though items already exists from onCreate.
     */
    public void refreshReminderMode() {
        if (adapter != null) {
            items.get(itemPositions.get("ITEM_TYPE_REMINDER_MODE")).value = DrinkSettings.getReminderModeText(activity);
            adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_REMINDER_MODE"));
        }
    }

    /**
     * Raises the source flag and posts the scroll so it runs after the current message.
     * recyclerView must be set by the time the posted runnable runs.
     */
    public void scrollToReminderSetting() {
        fromUnlockAlert = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(itemPositions.get("ITEM_TYPE_REMINDER_SETTING"));
            }
        });
    }

    /**
     * Re-reads gender, weight, goal, wake-up time and sleep time from DrinkSettings and redraws
     * those five rows. It uses adapter without a null check, so it needs onCreateView to have run
     * first.
     */
    public void refreshItems() {
        // Uses the same rule as GenderDialog: female shows dq and any other stored value shows g0.
        items.get(itemPositions.get("ITEM_TYPE_GENDER")).value =
                DrinkSettings.getGender() == DrinkSettings.GENDER_FEMALE ?
                        activity.getString(R.string.dq) : activity.getString(R.string.g0);
        items.get(itemPositions.get("ITEM_TYPE_WEIGHT")).value =
                DrinkSettings.formatWeightWithUnit(activity, DrinkSettings.getUserWeight());
        items.get(itemPositions.get("ITEM_TYPE_DRINK_TARGET")).value =
                DrinkSettings.formatVolumeWithUnit(activity, DrinkSettings.getDrinkTarget());
        items.get(itemPositions.get("ITEM_TYPE_WAKE_UP_TIME")).value =
                DateUtils.formatTime(DateUtils.getDayStartMillis() + DrinkSettings.getWakeUpTime());
        items.get(itemPositions.get("ITEM_TYPE_SLEEP_TIME")).value =
                DateUtils.formatTime(DateUtils.getDayStartMillis() + DrinkSettings.getSleepTime());
        adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_GENDER"));
        adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_WEIGHT"));
        adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_DRINK_TARGET"));
        adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_WAKE_UP_TIME"));
        adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_SLEEP_TIME"));
    }
}
