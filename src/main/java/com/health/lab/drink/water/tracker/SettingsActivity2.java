/*
 * Builds and runs a one-column settings screen whose rows come from a flat list of SettingItem
 * records, each tagged with a string key and a view type. buildItems fills that list once in
 * onCreate and records each key's index in itemPositions. The adapter turns each view type into
 * one of three view holders, and row taps come back through OnItemClickListener as an action code
 * plus a position. The click handler switches on the row's key and opens a picker, dialog or other
 * screen, then writes the new value to the settings store and rebinds only the affected rows.
 * onResume can later drop rows, and each drop shifts the recorded indices, so items and
 * itemPositions must change together.
 */
package com.health.lab.drink.water.tracker;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bridazo.test.module.water.setting.view.SmoothScrollGridLayoutManager;
import com.bridazo.test.module.weight.data.bean.WeightRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings screen activity; it owns the row list shared by the adapter, the click handler, the
 * inner dialogs and the preference observer.
 */
public class SettingsActivity2 extends ToolbarActivity {

    /**
     * Assigned in onCreate. Most callbacks use it without a null check, so they rely on onCreate
     * having run first.
     */
    private SettingsAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Backing data for the adapter. Its order is the on-screen order, and items are mutated in
     * place and then rebound with notifyItemChanged.
     */
    private List<SettingItem> items = new ArrayList<>();
    /**
     * Maps each row key to its current index in items. Conditional rows that were never added have
     * no entry, and calling get on such a key returns null, which fails when unboxed to int.
     */
    private Map<String, Integer> itemPositions = new HashMap<String, Integer>();
    /**
     * Handler created with the activity; it runs the observer callbacks and the deferred scroll.
     */
    private Handler handler = new Handler();
    /**
     * Watches one stored preference so the further-reminder switch follows changes written
     * elsewhere. Non-null means it is registered.
     */
    private ContentObserver furtherReminderObserver;
    /**
     * Set when the screen is reached from an unlock alert; onResume reads it once, then clears it
     * for page-view analytics.
     */
    private boolean fromUnlockAlert;

    /**
     * Appends every row in display order. Each put runs before its add, so it records the index
     * the row is about to get. For example, with five rows already present, the next row is stored
     * at index 5. Conditional rows shift every later index, which is why callers look up positions
     * by key and not by fixed numbers. Call it only once, because a second call would append
     * duplicates and overwrite the index map.
     */
    private void buildItems() {
        // 提醒
        itemPositions.put("ITEM_TYPE_REMINDER_SETTING", items.size());
        // View type 0x65 is a section header bound by HeaderViewHolder with a 48dp height and no
        // divider; 0x66 headers further down keep their divider.
        items.add(new SettingItem(0x65, getString(R.string.d6), "", "ITEM_TYPE_REMINDER_SETTING"));

        // 提醒时间
        itemPositions.put("ITEM_TYPE_REMINDER_SCHEDULE", items.size());
        items.add(new SettingItem(0x64, getString(R.string.i6), "", "ITEM_TYPE_REMINDER_SCHEDULE"));

        // 提醒音效
        itemPositions.put("ITEM_TYPE_REMINDER_SOUND", items.size());
        items.add(new SettingItem(0x64, getString(R.string.i8), "", "ITEM_TYPE_REMINDER_SOUND"));

        // 提醒方式
        itemPositions.put("ITEM_TYPE_REMINDER_MODE", items.size());
        // Plain rows use view type 0x64 and show value on the right. This one starts from the
        // stored reminder mode text, and refreshReminderMode rewrites it later.
        items.add(new SettingItem(0x64, getString(R.string.i5), DrinkSettings.getReminderModeText(this), "ITEM_TYPE_REMINDER_MODE"));

        // 解锁提醒
        if (RemoteConfig.getBoolean(true, new String[]{"Application", "Modules", "UnlockAlert", "UnlockAlertSwitch"})) {
            itemPositions.put("ITEM_TYPE_REMINDER_ALERT", items.size());
            // Seven-argument form with a switch: the row shows checked instead of value, and the
            // string in the description slot becomes the subtitle.
            items.add(
                    new SettingItem(true, DrinkSettings.isUnlockAlertReminderEnabled(), 0x64,
                            getString(R.string.i2), getString(R.string.i3), "", "ITEM_TYPE_REMINDER_ALERT"));
        }

        // 后续提醒
        itemPositions.put("ITEM_TYPE_FURTHER_REMINDER", items.size());
        items.add(
                new SettingItem(true, DrinkSettings.isFurtherReminderEnabled(), 0x64,
                        getString(R.string.e2), getString(R.string.e3), "", "ITEM_TYPE_FURTHER_REMINDER"));

        // 提醒不生效？
        if (BatteryOptimizationUtils.shouldShowBatteryPrompt()) {
            itemPositions.put("ITEM_TYPE_REMINDER_TROUBLESHOOTING", items.size());
            items.add(new SettingItem(0x64, getString(R.string.i9), "", "ITEM_TYPE_REMINDER_TROUBLESHOOTING"));
        }

        // 体重记录设置
        itemPositions.put("ITEM_TYPE_WEIGHT_TRACKER_REMINDER", items.size());
        items.add(new SettingItem(0x66, getString(R.string.m_), "", "ITEM_TYPE_WEIGHT_TRACKER_REMINDER"));

        // Weight reminder rows use view type 0x67, which binds SwitchViewHolder with a separate
        // switch and time row. The subtitle shows the reminder time only while the reminder is
        // enabled.
        boolean isMorningRemindEnabled = WeightUtils.isMorningRemindEnabled();
        itemPositions.put("ITEM_TYPE_IN_MORNING", items.size());
        items.add(
                new SettingItem(true, isMorningRemindEnabled, 0x67,
                        getString(R.string.fi),
                        isMorningRemindEnabled ? getString(R.string.m3, WeightUtils.getMorningRemindTimeText()) : "",
                        "", "ITEM_TYPE_IN_MORNING"));

        boolean isNightRemindEnabled = WeightUtils.isNightWeightRemindEnabled();
        itemPositions.put("ITEM_TYPE_AT_NIGHT", items.size());
        items.add(
                new SettingItem(true, isNightRemindEnabled, 0x67,
                        getString(R.string.ag),
                        isNightRemindEnabled ? getString(R.string.m3, WeightUtils.getNightRemindTimeText()) : "",
                        "", "ITEM_TYPE_AT_NIGHT"));

        // 常规
        itemPositions.put("ITEM_TYPE_GENERAL", items.size());
        items.add(new SettingItem(0x66, getString(R.string.ei), "", "ITEM_TYPE_GENERAL"));

        // 单位设置...
        itemPositions.put("ITEM_TYPE_UNIT", items.size());
        items.add(new SettingItem(0x64, getString(R.string.l_),
                getUnitSummary(),
                "ITEM_TYPE_UNIT"));

        // 饮水目标
        itemPositions.put("ITEM_TYPE_DRINK_TARGET", items.size());
        items.add(new SettingItem(0x64, getString(R.string.fm),
                DrinkSettings.formatVolumeWithUnit(this, DrinkSettings.getDrinkTarget()),
                "ITEM_TYPE_DRINK_TARGET"));

        // 通知栏切换
        if (RemoteConfig.getBoolean(false, new String[]{"Application", "Modules", "Toggle", "ToggleFunction"})) {
            itemPositions.put("ITEM_TYPE_NOTIFICATION_TOGGLE", items.size());
            items.add(new SettingItem(true, DrinkSettings.isNotificationToggleOpened(), 0x64, getString(R.string.h0),
                    "",
                    "",
                    "ITEM_TYPE_NOTIFICATION_TOGGLE"));
        }

        // 语言设置
        itemPositions.put("ITEM_TYPE_LANGUAGE", items.size());
        if (TextUtils.equals(LanguageUtils.getLanguageDisplayName(LanguageUtils.getSavedLanguage()), "中文")) {
            items.add(new SettingItem(0x64, getString(R.string.jr), "简体中文", "ITEM_TYPE_LANGUAGE"));
        } else {
            items.add(new SettingItem(0x64, getString(R.string.jr),
                    LanguageUtils.getLanguageDisplayName(LanguageUtils.getSavedLanguage()),
                    "ITEM_TYPE_LANGUAGE"));
        }

        // 备份/恢复
        itemPositions.put("ITEM_TYPE_BACKUP_AND_RESTORE", items.size());
        items.add(new SettingItem(0x64, getString(R.string.an), "",
                "ITEM_TYPE_BACKUP_AND_RESTORE"));

        // 去广告
        if (IapManager.getInstance().isBillingSupported() &&
                IapManager.getInstance().isBillingAvailable() && !IapManager.getInstance().hasPurchasedRemoveAds()) {
            itemPositions.put("ITEM_TYPE_REMOVE_ADS", items.size());
            items.add(new SettingItem(0x64, getString(R.string.id), "", "ITEM_TYPE_REMOVE_ADS"));
        }

        // 个人数据
        itemPositions.put("ITEM_TYPE_PERSONAL_DATA", items.size());
        items.add(new SettingItem(0x66, getString(R.string.hc), "", "ITEM_TYPE_PERSONAL_DATA"));

        // 性别
        itemPositions.put("ITEM_TYPE_GENDER", items.size());
        items.add(new SettingItem(0x64, getString(R.string.eh),
                DrinkSettings.getGenderText(this), "ITEM_TYPE_GENDER"));

        // 体重
        itemPositions.put("ITEM_TYPE_WEIGHT", items.size());
        items.add(new SettingItem(0x64, getString(R.string.lm),
                DrinkSettings.formatWeightWithUnit(this, DrinkSettings.getUserWeight()),
                "ITEM_TYPE_WEIGHT"));

        // 目标体重
        itemPositions.put("ITEM_TYPE_TARGET_WEIGHT", items.size());
        items.add(new SettingItem(0x64, getString(R.string.kb),
                DrinkSettings.formatWeightWithUnit(this, WeightUtils.getTargetWeight()), "ITEM_TYPE_TARGET_WEIGHT"));

        // 身高
        itemPositions.put("ITEM_TYPE_HEIGHT", items.size());
        items.add(new SettingItem(0x64, getString(R.string.f8),
                DrinkSettings.getHeightText(this), "ITEM_TYPE_HEIGHT"));

        // 起床时间
        itemPositions.put("ITEM_TYPE_WAKE_UP_TIME", items.size());
        // Wake-up and sleep times are stored as millisecond offsets from midnight. Adding them to
        // today's start gives a full timestamp that formatTime can render in the app's locale.
        items.add(new SettingItem(0x64, getString(R.string.le),
                DateUtils.formatTime(DateUtils.getDayStartMillis() + DrinkSettings.getWakeUpTime(),
                        AppSettings.getInstance().getLocale()),
                "ITEM_TYPE_WAKE_UP_TIME"));

        // 睡觉时间
        itemPositions.put("ITEM_TYPE_SLEEP_TIME", items.size());
        items.add(new SettingItem(0x64, getString(R.string.jt),
                DateUtils.formatTime(DateUtils.getDayStartMillis() + DrinkSettings.getSleepTime(),
                        AppSettings.getInstance().getLocale()),
                "ITEM_TYPE_SLEEP_TIME"));

        // 其他
        itemPositions.put("ITEM_TYPE_OTHERS", items.size());
        items.add(new SettingItem(0x66, getString(R.string.h3), "", "ITEM_TYPE_OTHERS"));

        // 常见问题
        itemPositions.put("ITEM_TYPE_RATE_FAQ", items.size());
        items.add(new SettingItem(0x64, getString(R.string.dg), "", "ITEM_TYPE_RATE_FAQ"));

        // 隐私设置
        if (GdprHelper.isGdprRequired()) {
            itemPositions.put("ITEM_TYPE_GDPR", items.size());
            items.add(new SettingItem(0x64, getString(R.string.jo), "", "ITEM_TYPE_GDPR"));
        }

        // 隐私政策
        itemPositions.put("ITEM_TYPE_PRIVACY_POLICY", items.size());
        items.add(new SettingItem(0x64, getString(R.string.hj), "", "ITEM_TYPE_PRIVACY_POLICY"));

        // 服务条款
        itemPositions.put("ITEM_TYPE_TERMS_OF_SERVICE", items.size());
        items.add(new SettingItem(0x64, getString(R.string.ke), "", "ITEM_TYPE_TERMS_OF_SERVICE"));
    }

    /**
     * Builds the unit row text as weight, then height, then volume, joined by ", ". The label
     * strings come from DrinkSettings.
     */
    private String getUnitSummary() {
        String weight = DrinkSettings.getWeightUnitLabel(this);
        String volume = DrinkSettings.getVolumeUnitLabel(this);
        return weight + ", " + DrinkSettings.getHeightUnitLabel(this) + ", " + volume;
    }

    /**
     * Opens the inner reminder mode dialog. Tapping outside does not close it, so only its cancel
     * and confirm buttons dismiss it.
     */
    private void showReminderModeDialog() {
        ReminderModeDialog dialog = new ReminderModeDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        showDialog(dialog);
    }

    /**
     * Re-reads the stored mode text into the mode row and rebinds only that row. The
     * ReminderModeDialog confirm button calls it after saving the new mode.
     */
    private void refreshReminderMode() {
        if (adapter != null) {
            items.get(itemPositions.get("ITEM_TYPE_REMINDER_MODE")).value = DrinkSettings.getReminderModeText(this);
            adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_REMINDER_MODE"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful backup/restore is passed on as this activity's own RESULT_OK, so whichever
        // screen opened settings can react.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }

        // After a unit change, every row whose text depends on units is rebuilt from stored values
        // and rebound one by one: units, weight, target weight, height, drink target, wake-up time
        // and sleep time.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            items.get(itemPositions.get("ITEM_TYPE_UNIT")).value = getUnitSummary();
            adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_UNIT"));

            items.get(itemPositions.get("ITEM_TYPE_WEIGHT")).value = DrinkSettings.formatWeightWithUnit(this, DrinkSettings.getUserWeight());
            adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_WEIGHT"));

            items.get(itemPositions.get("ITEM_TYPE_TARGET_WEIGHT")).value = DrinkSettings.formatWeightWithUnit(this, WeightUtils.getTargetWeight());
            adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_TARGET_WEIGHT"));

            items.get(itemPositions.get("ITEM_TYPE_HEIGHT")).value = DrinkSettings.getHeightText(this);
            adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_HEIGHT"));

            items.get(itemPositions.get("ITEM_TYPE_DRINK_TARGET")).value =
                    DrinkSettings.formatVolumeWithUnit(this, DrinkSettings.getDrinkTarget());
            adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_DRINK_TARGET"));

            items.get(itemPositions.get("ITEM_TYPE_WAKE_UP_TIME")).value =
                    DateUtils.formatTime(DateUtils.getDayStartMillis() + DrinkSettings.getWakeUpTime());
            adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_WAKE_UP_TIME"));

            items.get(itemPositions.get("ITEM_TYPE_SLEEP_TIME")).value =
                    DateUtils.formatTime(DateUtils.getDayStartMillis() + DrinkSettings.getSleepTime());
            adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_SLEEP_TIME"));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb);
        Toolbar toolbar = (Toolbar) findViewById(R.id.ve);
        setToolbar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation arrow closes this screen.
                finish();
            }
        });

        buildItems();

        // Reads the system 12/24-hour setting once; the wake-up and sleep pickers reuse this
        // value. It is 24-hour only when the stored string is exactly "24", and an unset value
        // means 12-hour.
        boolean is24Format = false;
        String timeFormat = Settings.System.getString(getContentResolver(),
                Settings.System.TIME_12_24);
        if (!TextUtils.isEmpty(timeFormat) && timeFormat.equals("24")) {
            is24Format = true;
        }

        recyclerView = (RecyclerView) findViewById(R.id.sr);
        recyclerView.setHasFixedSize(true);
        // A span count of 1 makes the grid a single-column list.
        recyclerView.setLayoutManager(new SmoothScrollGridLayoutManager(this, 1));
        recyclerView.setAdapter(adapter = new SettingsAdapter());
        // A final copy so the anonymous listener below can capture the flag.
        boolean finalIs24Format = is24Format;
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int action, final int position) {
                // Rejects positions outside the list, for example a tap delivered after rows were
                // removed.
                if (position < 0 || position > items.size() - 1) {
                    return;
                }

                // Dispatches on the row's key, not its index, so the handler works whichever
                // conditional rows are present.
                switch (items.get(position).key) {
                    // 常见问题
                    case "ITEM_TYPE_RATE_FAQ":
                        Intent intent = new Intent(SettingsActivity2.this, FaqActivity.class);
                        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target
                        // screen in the task instead of stacking a second copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        AnalyticsLogger.logEvent("Settings_FAQ_Clicked");
                        break;

                    // 备份/恢复
                    case "ITEM_TYPE_BACKUP_AND_RESTORE":
                        Intent backupRestoreIntent = new Intent(SettingsActivity2.this, BackupRestoreActivity.class);
                        backupRestoreIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Request code 100 matches the backup/restore branch in onActivityResult.
                        startActivityForResult(backupRestoreIntent, 100);
                        AnalyticsLogger.logEvent("Backup_Restore_Clicked");
                        break;

                    // 通知栏开关
                    case "ITEM_TYPE_NOTIFICATION_TOGGLE":
                        // Toggle pattern: flip the in-memory flag, save it, then rebind the row so
                        // the switch shows the new state.
                        items.get(position).checked = !items.get(position).checked;
                        DrinkSettings.setNotificationToggleOpened(items.get(position).checked);
                        adapter.notifyItemChanged(position);
                        break;

                    // 隐私政策
                    case "ITEM_TYPE_PRIVACY_POLICY":
                        Intent privacyPolicyIntent = new Intent(SettingsActivity2.this, WebPageActivity.class);
                        privacyPolicyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(privacyPolicyIntent);
                        AnalyticsLogger.logEvent("Settings_PrivacyPolicy_Clicked");
                        break;

                    // 隐私设置
                    case "ITEM_TYPE_GDPR":
                        startActivity(new Intent(SettingsActivity2.this, PrivacySettingsActivity.class));
                        AnalyticsLogger.logEvent("GDPR_Clicked");
                        break;

                    // 服务条款
                    case "ITEM_TYPE_TERMS_OF_SERVICE":
                        Intent termsOfServiceIntent = new Intent(SettingsActivity2.this, TermsActivity.class);
                        termsOfServiceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(termsOfServiceIntent);
                        AnalyticsLogger.logEvent("Settings_TermsOfService_Clicked");
                        break;

                    // 去广告
                    case "ITEM_TYPE_REMOVE_ADS":
                        Intent removeAdsIntent = new Intent(SettingsActivity2.this, RemoveAdsActivity.class);
                        removeAdsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(removeAdsIntent);
                        AnalyticsLogger.logEvent("Setting_Removeads_Clicked");
                        break;

                    // 起床时间
                    case "ITEM_TYPE_WAKE_UP_TIME":
                        // Splits the stored offset into hour and minute for the picker. For
                        // example, 27,000,000 ms divided by 3,600,000 gives 7, and the remainder
                        // 1,800,000 divided by 60,000 gives 30, so the picker opens at 7:30.
                        long wakeUpTime = DrinkSettings.getWakeUpTime();
                        int wakeUpHour = (int) (wakeUpTime / 3600000L);
                        int wakeUpMinute = (int) ((wakeUpTime % 3600000L) / 60000L);
                        TimePickerDialog wakeUpTimePickerDialog = new TimePickerDialog(SettingsActivity2.this,
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                        // Saves the picked time as a midnight offset, then formats
                                        // that same offset against today's start for the row text.
                                        // The captured position is reused, so the row must not
                                        // move while the picker is open.
                                        DrinkSettings.setWakeUpTime(DateUtils.toMillis(selectedHour, selectedMinute));
                                        items.get(position).value =
                                                DateUtils.formatTime(DateUtils.getDayStartMillis() + DateUtils.toMillis(selectedHour, selectedMinute));
                                        adapter.notifyItemChanged(position);
                                    }
                                }, wakeUpHour, wakeUpMinute, finalIs24Format);
                        showDialog(wakeUpTimePickerDialog);
                        AnalyticsLogger.logEvent("Settings_Awake_Clicked");
                        break;

                    // 睡觉时间
                    case "ITEM_TYPE_SLEEP_TIME":
                        long sleepTime = DrinkSettings.getSleepTime();
                        int sleepHour = (int) (sleepTime / 3600000L);
                        int sleepMinute = (int) ((sleepTime % 3600000L) / 60000L);
                        TimePickerDialog sleepTimePickerDialog = new TimePickerDialog(SettingsActivity2.this,
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                        // Same flow as the wake-up picker, writing the sleep time
                                        // instead.
                                        DrinkSettings.setSleepTime(DateUtils.toMillis(selectedHour, selectedMinute));
                                        items.get(position).value =
                                                DateUtils.formatTime(DateUtils.getDayStartMillis() + DateUtils.toMillis(selectedHour, selectedMinute));
                                        adapter.notifyItemChanged(position);
                                    }
                                }, sleepHour, sleepMinute, finalIs24Format);
                        showDialog(sleepTimePickerDialog);
                        AnalyticsLogger.logEvent("Settings_Sleep_Clicked");
                        break;

                    // 单位设置
                    case "ITEM_TYPE_UNIT":
                        Intent unitIntent = new Intent(SettingsActivity2.this, UnitActivity.class);
                        unitIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Request code 1 triggers the unit-dependent refresh in onActivityResult.
                        startActivityForResult(unitIntent, 1);
                        AnalyticsLogger.logEvent("Settings_Unit_Clicked");
                        break;

                    // 饮水目标
                    case "ITEM_TYPE_DRINK_TARGET":
                        // The goal dialog saves the target itself. onSave only re-reads the stored
                        // target, formats it with the current unit and rebinds the drink target
                        // row.
                        WaterGoalDialog goalDialog = new WaterGoalDialog(SettingsActivity2.this, new WaterGoalDialog.OnGoalSaveListener() {
                            @Override
                            public void onSave() {
                                items.get(itemPositions.get("ITEM_TYPE_DRINK_TARGET")).value =
                                        DrinkSettings.formatVolumeWithUnit(SettingsActivity2.this, DrinkSettings.getDrinkTarget());
                                adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_DRINK_TARGET"));
                            }
                        });
                        showDialog(goalDialog);
                        break;

                    // 性别
                    case "ITEM_TYPE_GENDER":
                        // GenderDialog writes the gender and updates the gender and drink target
                        // rows itself on confirm.
                        GenderDialog genderDialog = new GenderDialog(SettingsActivity2.this, GenderDialog.TYPE_GENDER);
                        genderDialog.setCanceledOnTouchOutside(false);
                        showDialog(genderDialog);
                        AnalyticsLogger.logEvent("Settings_Gender_Clicked");
                        break;

                    // 体重
                    case "ITEM_TYPE_WEIGHT":
                        // Any weight unit other than kilograms is shown to the picker as pounds.
                        int weightUnit = DrinkSettings.getWeightUnit() == DrinkSettings.WEIGHT_UNIT_KG ? DrinkSettings.WEIGHT_UNIT_KG : DrinkSettings.WEIGHT_UNIT_POUND;
                        // The picker starts from the stored weight converted to the display unit,
                        // and the callback receives the value in that same unit.
                        NumberPickerDialog weightDialog = new NumberPickerDialog(SettingsActivity2.this, weightUnit,
                                DrinkSettings.toWeightUnit(DrinkSettings.getUserWeight()), getString(R.string.lm),
                                new NumberPickerDialog.ValueSelectedListener() {
                                    @Override
                                    public void onValueSelected(float value) {
                                        // Values picked in pounds are rounded to a whole pound
                                        // before conversion, so stored weights are kilograms
                                        // derived from whole-pound picks.
                                        if (DrinkSettings.getWeightUnit() != DrinkSettings.WEIGHT_UNIT_KG) {
                                            value = DrinkSettings.poundsToKg(Math.round(value));
                                        }
                                        DrinkSettings.setUserWeight(value);
                                        // An uncustomized drink target is recalculated from the
                                        // new weight; a target the user set is kept.
                                        if (!DrinkSettings.isDrinkTargetCustomized()) {
                                            DrinkSettings.setDrinkTarget(DrinkSettings.getDefaultDrinkTarget());
                                        }
                                        // Each confirmed pick also adds a weight record stamped
                                        // with the current time, in kilograms.
                                        WeightRecordRepository.getInstance().insertRecord(
                                                SettingsActivity2.this, new WeightRecord(System.currentTimeMillis(), value));
                                        // The weight, height and drink target rows are updated in
                                        // memory first and then rebound together.
                                        items.get(itemPositions.get("ITEM_TYPE_WEIGHT")).value =
                                                DrinkSettings.formatWeightWithUnit(SettingsActivity2.this, value);
                                        items.get(itemPositions.get("ITEM_TYPE_HEIGHT")).value =
                                                DrinkSettings.getHeightText(SettingsActivity2.this);
                                        items.get(itemPositions.get("ITEM_TYPE_DRINK_TARGET")).value =
                                                DrinkSettings.formatVolumeWithUnit(SettingsActivity2.this, DrinkSettings.getDrinkTarget());
                                        adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_WEIGHT"));
                                        adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_HEIGHT"));
                                        adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_DRINK_TARGET"));
                                    }
                                });
                        showDialog(weightDialog);
                        AnalyticsLogger.logEvent("Settings_Weight_Clicked");
                        break;

                    // 身高
                    case "ITEM_TYPE_HEIGHT":
                        // Height units are either centimeters or feet-and-inches. The picker
                        // always receives the stored value in centimeters, and the picked value is
                        // stored unchanged.
                        int heightUnit = DrinkSettings.getHeightUnit() == DrinkSettings.HEIGHT_UNIT_CM ? DrinkSettings.HEIGHT_UNIT_CM : DrinkSettings.HEIGHT_UNIT_FT_IN;
                        NumberPickerDialog heightDialog = new NumberPickerDialog(SettingsActivity2.this, heightUnit,
                                DrinkSettings.getUserHeightCm(), getString(R.string.f8),
                                new NumberPickerDialog.ValueSelectedListener() {
                                    @Override
                                    public void onValueSelected(float value) {
                                        DrinkSettings.setUserHeight(value);
                                        items.get(itemPositions.get("ITEM_TYPE_HEIGHT")).value =
                                                DrinkSettings.getHeightText(SettingsActivity2.this);
                                        adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_HEIGHT"));
                                    }
                                });
                        showDialog(heightDialog);
                        break;

                    // 目标体重
                    case "ITEM_TYPE_TARGET_WEIGHT":
                        // Same unit handling as the weight row, but it writes only the target
                        // weight and adds no weight record.
                        int targetWeightUnit = DrinkSettings.getWeightUnit() == DrinkSettings.WEIGHT_UNIT_KG ? DrinkSettings.WEIGHT_UNIT_KG : DrinkSettings.WEIGHT_UNIT_POUND;
                        NumberPickerDialog targetWeightDialog = new NumberPickerDialog(SettingsActivity2.this, targetWeightUnit,
                                DrinkSettings.toWeightUnit(WeightUtils.getTargetWeight()), getString(R.string.kb),
                                new NumberPickerDialog.ValueSelectedListener() {
                                    @Override
                                    public void onValueSelected(float value) {
                                        if (DrinkSettings.getWeightUnit() != DrinkSettings.WEIGHT_UNIT_KG) {
                                            value = DrinkSettings.poundsToKg(Math.round(value));
                                        }
                                        WeightUtils.setTargetWeight(value);
                                        items.get(itemPositions.get("ITEM_TYPE_TARGET_WEIGHT")).value =
                                                DrinkSettings.formatWeightWithUnit(SettingsActivity2.this, value);
                                        adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_TARGET_WEIGHT"));
                                    }
                                });
                        showDialog(targetWeightDialog);
                        break;

                    // 提醒 - 提醒时间
                    case "ITEM_TYPE_REMINDER_SCHEDULE":
                        startActivity(new Intent(SettingsActivity2.this, ReminderScheduleActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        AnalyticsLogger.logEvent("Setting_Reminderschedule_Clicked");
                        break;

                    // 提醒 - 提醒音效
                    case "ITEM_TYPE_REMINDER_SOUND":
                        startActivity(new Intent(SettingsActivity2.this, SoundPickerActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        AnalyticsLogger.logEvent("Setting_Remindersound_Clicked");
                        break;

                    // 提醒 - 提醒模式
                    case "ITEM_TYPE_REMINDER_MODE":
                        // The mode row is refreshed by the dialog's confirm button, not here.
                        showReminderModeDialog();
                        AnalyticsLogger.logEvent("Settings_RemindMode_Clicked");
                        break;

                    // 提醒 - 解锁提醒
                    case "ITEM_TYPE_REMINDER_ALERT":
                        // Toggles the unlock alert flag and logs the new state as "on" or "off".
                        items.get(position).checked = !items.get(position).checked;
                        DrinkSettings.setUnlockAlertReminderEnabled(items.get(position).checked);
                        adapter.notifyItemChanged(position);
                        AnalyticsLogger.logEvent("Setting_Reminderalert_Changed",
                                new String[]{"enable", items.get(position).checked ? "on" : "off"});
                        break;

                    // 提醒 - 后续提醒
                    case "ITEM_TYPE_FURTHER_REMINDER":
                        // Besides saving the flag, this marks further reminders as checked and
                        // reschedules the reminder alarm so the change applies right away.
                        items.get(position).checked = !items.get(position).checked;
                        DrinkSettings.setFurtherReminderEnabled(items.get(position).checked);
                        DrinkSettings.setHasCheckedFurtherRemind(true);
                        ReminderManager.updateRemindAlarm();
                        adapter.notifyItemChanged(position);
                        AnalyticsLogger.logEvent("Setting_Furtherreminder_Changed",
                                new String[]{"enable", items.get(position).checked ? "on" : "off"});
                        break;

                    // 提醒 - 提醒不生效？
                    case "ITEM_TYPE_REMINDER_TROUBLESHOOTING":
                        Intent livingGuideIntent = new Intent(SettingsActivity2.this, TroubleshootingActivity.class);
                        livingGuideIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(livingGuideIntent);
                        break;

                    // 语言设置
                    case "ITEM_TYPE_LANGUAGE":
                        Intent languageIntent = new Intent(SettingsActivity2.this, LanguageActivity.class);
                        languageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(languageIntent);
                        break;

                    // 体重记录设置 - 晨起提醒
                    case "ITEM_TYPE_IN_MORNING":
                        // Action codes come from the view holders: 1000 is a whole-row tap in
                        // ItemViewHolder, 1001 is the switch and 1002 is the time row in
                        // SwitchViewHolder. These rows use SwitchViewHolder, so 1001 and 1002 are
                        // the ones delivered here.
                        switch (action) {
                            case 1000:
                            case 1001:
                                // Turning the reminder on fills the subtitle with its time, and
                                // turning it off clears it. The bound row's height depends on that
                                // subtitle.
                                items.get(position).checked = !items.get(position).checked;
                                items.get(position).description = items.get(position).checked ?
                                        getString(R.string.m3, WeightUtils.getMorningRemindTimeText()) : "";
                                WeightUtils.setMorningRemindEnabled(items.get(position).checked);
                                adapter.notifyItemChanged(position);
                                break;

                            case 1002:
                                // The time picker opens only while the morning reminder is
                                // enabled. Taps on the time row do nothing otherwise.
                                if (WeightUtils.isMorningRemindEnabled()) {
                                    // Reads the 24-hour setting again at tap time rather than
                                    // reusing the value captured in onCreate.
                                    boolean is24Format = false;
                                    String timeFormat = Settings.System.getString(getContentResolver(),
                                            Settings.System.TIME_12_24);
                                    if (!TextUtils.isEmpty(timeFormat) && timeFormat.equals("24")) {
                                        is24Format = true;
                                    }

                                    // Converts the stored millisecond offset to hour and minute.
                                    // For example, 25,200,000 ms gives 25,200,000 / 1000 / 60 =
                                    // 420 minutes, so minute 420 % 60 = 0 and hour 420 / 60 = 7.
                                    int minute = (int) (WeightUtils.getMorningRemindTime() / 1000 / 60 % 60);
                                    int hour = (int) (WeightUtils.getMorningRemindTime() / 1000 / 60 / 60);
                                    TimePickerDialog inMornTimePickerDialog = new TimePickerDialog(SettingsActivity2.this,
                                            new TimePickerDialog.OnTimeSetListener() {
                                                @Override
                                                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                                    WeightUtils.setMorningRemindTime(DateUtils.toMillis(selectedHour, selectedMinute));
                                                    // Re-checks the enabled flag when writing the
                                                    // subtitle, so a reminder switched off while the
                                                    // picker was open keeps an empty subtitle.
                                                    items.get(position).description = WeightUtils.isMorningRemindEnabled() ?
                                                            getString(R.string.m3, WeightUtils.getMorningRemindTimeText()) : "";
                                                    adapter.notifyItemChanged(position);
                                                }
                                            }, hour, minute, is24Format);
                                    inMornTimePickerDialog.show();
                                }
                                break;
                        }
                        break;

                    // 体重记录设置 - 晚安体重
                    case "ITEM_TYPE_AT_NIGHT":
                        // Mirrors the morning branch, using the night reminder getters and
                        // setters.
                        switch (action) {
                            case 1000:
                            case 1001:
                                items.get(position).checked = !items.get(position).checked;
                                items.get(position).description = items.get(position).checked ?
                                        getString(R.string.m3, WeightUtils.getNightRemindTimeText()) : "";
                                WeightUtils.setNightRemindEnabled(items.get(position).checked);
                                adapter.notifyItemChanged(position);
                                break;

                            case 1002:
                                if (WeightUtils.isNightWeightRemindEnabled()) {
                                    boolean is24Format = false;
                                    String timeFormat = Settings.System.getString(getContentResolver(),
                                            Settings.System.TIME_12_24);
                                    if (!TextUtils.isEmpty(timeFormat) && timeFormat.equals("24")) {
                                        is24Format = true;
                                    }

                                    int minute = (int) (WeightUtils.getNightRemindTime() / 1000 / 60 % 60);
                                    int hour = (int) (WeightUtils.getNightRemindTime() / 1000 / 60 / 60);
                                    TimePickerDialog atNightTimePickerDialog = new TimePickerDialog(SettingsActivity2.this,
                                            new TimePickerDialog.OnTimeSetListener() {
                                                @Override
                                                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                                    WeightUtils.setNightRemindTime(DateUtils.toMillis(selectedHour, selectedMinute));
                                                    items.get(position).description = WeightUtils.isNightWeightRemindEnabled() ?
                                                            getString(R.string.m3, WeightUtils.getNightRemindTimeText()) : "";
                                                    adapter.notifyItemChanged(position);
                                                }
                                            }, hour, minute, is24Format);
                                    atNightTimePickerDialog.show();
                                }
                                break;
                        }
                        break;

                    // These keys are never added by buildItems, so they fall through to the no-op
                    // default.
                    case "ITEM_TYPE_RATE_US":
                    case "ITEM_TYPE_DEBUG_DORAEMON_KIT":
                    default:
                        break;
                }
            }
        });

        // Registers only once per activity instance. onDestroy unregisters the observer and resets
        // the field to null.
        if (furtherReminderObserver == null) {
            PrefStore.registerObserver(this, furtherReminderObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    // Re-reads the stored flag instead of toggling, so the switch matches storage
                    // however many changes arrive.
                    int index = itemPositions.get("ITEM_TYPE_FURTHER_REMINDER");
                    items.get(index).checked = DrinkSettings.isFurtherReminderEnabled();
                    adapter.notifyItemChanged(index);
                }
            }, "health_setting", "PREF_FURTHER_REMINDER_ENABLE");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the observer so the store stops calling back into a destroyed activity.
        PrefStore.unregisterObserver(this, furtherReminderObserver);
        furtherReminderObserver = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("EXTRA_START_FROM_UNLOCK_ALERT", false)) {
            scrollToReminderSettingFromUnlockAlert();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (IapManager.getInstance().hasPurchasedRemoveAds() && itemPositions.containsKey("ITEM_TYPE_REMOVE_ADS")) {
            int index = itemPositions.get("ITEM_TYPE_REMOVE_ADS");
            // index is an unboxed int, so List.remove(int) removes by position rather than by
            // object.
            items.remove(index);
            itemPositions.remove("ITEM_TYPE_REMOVE_ADS");
            // Items after the removed one move up by one
            for (Map.Entry<String, Integer> entry : itemPositions.entrySet()) {
                if (entry.getValue() > index) {
                    entry.setValue(entry.getValue() - 1);
                }
            }
            // A removal notification, rather than a full refresh, lets the list animate the row
            // out and keeps other bound rows in place.
            recyclerView.getAdapter().notifyItemRemoved(index);
        }

        if (!BatteryOptimizationUtils.shouldShowBatteryPrompt() && itemPositions.containsKey("ITEM_TYPE_REMINDER_TROUBLESHOOTING")) {
            int index = itemPositions.get("ITEM_TYPE_REMINDER_TROUBLESHOOTING");
            items.remove(index);
            itemPositions.remove("ITEM_TYPE_REMINDER_TROUBLESHOOTING");
            // Items after the removed one move up by one
            for (Map.Entry<String, Integer> entry : itemPositions.entrySet()) {
                if (entry.getValue() > index) {
                    entry.setValue(entry.getValue() - 1);
                }
            }
            recyclerView.getAdapter().notifyItemRemoved(index);
        }

        // Logs "unlockalert" once after an unlock-alert entry and clears the flag, so later
        // resumes log "app".
        if (fromUnlockAlert) {
            fromUnlockAlert = false;
            AnalyticsLogger.logEvent("Setting_Page_Viewed", new String[]{"from", "unlockalert"});
        } else {
            AnalyticsLogger.logEvent("Setting_Page_Viewed", new String[]{"from", "app"});
        }

        EventTracker.trackEvent("topic-76stbpk8f", "settings_page_viewed");
    }

    @Override
    protected void applyToolbarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTransparentStatusBar(this);
            AppBarLayout appBarLayout = findViewById(R.id.b2);
            appBarLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * Marks the visit as coming from an unlock alert and scrolls to the reminder header. The
     * scroll is posted to the handler so it runs after work already queued, such as a pending
     * layout, rather than inside the current call.
     */
    public void scrollToReminderSettingFromUnlockAlert() {
        fromUnlockAlert = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(itemPositions.get("ITEM_TYPE_REMINDER_SETTING"));
            }
        });
    }

    /**
     * Binds SettingItem rows by view type and reports taps as an action code plus position to the
     * listener set from onCreate.
     */
    class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private OnItemClickListener listener;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            View itemView = null;
            switch (viewType) {
                case 0x65:
                    itemView = LayoutInflater.from(SettingsActivity2.this).inflate(R.layout.dt, parent, false);
                    itemView.getLayoutParams().height = DimenUtils.dpToPx(48);
                    holder = new HeaderViewHolder(itemView);

                    break;

                case 0x66:
                    itemView = LayoutInflater.from(SettingsActivity2.this).inflate(R.layout.dt, parent, false);
                    holder = new HeaderViewHolder(itemView);

                    break;

                case 0x67:
                    itemView = LayoutInflater.from(SettingsActivity2.this).inflate(R.layout.ds, parent, false);
                    holder = new SwitchViewHolder(itemView);

                    break;

                default:
                    itemView = LayoutInflater.from(SettingsActivity2.this).inflate(R.layout.ds, parent, false);
                    holder = new ItemViewHolder(itemView);

                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof HeaderViewHolder) {
                // item_type == 0x65
                if (viewHolder.getItemViewType() == 0x65) {
                    ((HeaderViewHolder) viewHolder).dividerView.setVisibility(View.GONE);
                } else {
                    ((HeaderViewHolder) viewHolder).dividerView
                            .setVisibility(View.VISIBLE);
                }

                ((HeaderViewHolder) viewHolder).titleView
                        .setText(items.get(position).title);

            } else if (viewHolder instanceof ItemViewHolder) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                SettingItem item = items.get(position);
                itemViewHolder.titleView.setText(item.title);
                // A switch row shows its checked state and hides the value text, while a plain row
                // shows the value and hides the switch.
                if (item.hasSwitch) {
                    itemViewHolder.toggleSwitch.setChecked(item.checked);
                    itemViewHolder.toggleSwitch.setVisibility(View.VISIBLE);
                    itemViewHolder.contentView.setVisibility(View.GONE);
                } else {
                    itemViewHolder.contentView.setText(item.value);
                    itemViewHolder.contentView.setVisibility(View.VISIBLE);
                    itemViewHolder.toggleSwitch.setVisibility(View.GONE);
                }
                // Rows built with the short constructor have a null description, which counts as
                // empty here. They get a fixed 50dp height with no padding, while rows with a
                // subtitle wrap their content with 17dp padding above and below.
                if (TextUtils.isEmpty(item.description)) {
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(50));
                    itemViewHolder.row.setLayoutParams(layoutParams);
                    itemViewHolder.row.setPadding(0, 0, 0, 0);

                    itemViewHolder.subtitleView.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    itemViewHolder.row.setLayoutParams(layoutParams);
                    itemViewHolder.row.setPadding(0, DimenUtils.dpToPx(17), 0, DimenUtils.dpToPx(17));
                    itemViewHolder.subtitleView.setText(item.description);
                    itemViewHolder.subtitleView.setVisibility(View.VISIBLE);
                }
            } else if (viewHolder instanceof SwitchViewHolder) {
                // Switch rows have a fixed 72dp container, and the action row stays visible
                // whatever the switch state.
                SwitchViewHolder switchViewHolder = (SwitchViewHolder) viewHolder;
                SettingItem item = items.get(position);
                switchViewHolder.titleView.setText(item.title);
                switchViewHolder.actionRow.setVisibility(View.VISIBLE);

                // Update height of container
                ViewGroup.LayoutParams layoutParams =
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(72));
                switchViewHolder.container.setLayoutParams(layoutParams);
                switchViewHolder.container.setPadding(0, 0, 0, 0);

                if (item.hasSwitch) {
                    switchViewHolder.toggleSwitch.setChecked(item.checked);
                    switchViewHolder.toggleSwitch.setVisibility(View.VISIBLE);
                    switchViewHolder.contentView.setVisibility(View.GONE);
                } else {
                    switchViewHolder.contentView.setText(item.value);
                    switchViewHolder.contentView.setVisibility(View.VISIBLE);
                    switchViewHolder.toggleSwitch.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(item.description)) {
                    switchViewHolder.subtitleView.setVisibility(View.GONE);
                } else {
                    switchViewHolder.subtitleView.setText(item.description);
                    switchViewHolder.subtitleView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Called once from onCreate. Holders check for null before calling the listener.
         */
        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * Each row's stored viewType drives the mapping in onCreateViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            return items.get(position).viewType;
        }

        /**
         * Holder for plain and switch rows of view type 0x64. The whole row is the tap target and
         * reports action 1000; its switch gets no click listener of its own, so switch rows change
         * state through their row.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            View row;
            TextView titleView;
            TextView subtitleView;
            TextView contentView;
            SwitchCompat toggleSwitch;

            ItemViewHolder(View itemView) {
                super(itemView);
                row = itemView.findViewById(R.id.f2);
                row.setOnClickListener(this);
                titleView = (TextView) itemView.findViewById(R.id.v4);
                subtitleView = (TextView) itemView.findViewById(R.id.tt);
                contentView = (TextView) itemView.findViewById(R.id.content);
                toggleSwitch = itemView.findViewById(R.id.switch_button);
            }

            @Override
            public void onClick(View v) {
                // Skips taps on holders whose position is not known, such as a row being removed.
                if (listener != null && getLayoutPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(itemView, 1000, getLayoutPosition());
                }
            }
        }

        /**
         * Holder for rows with a separate switch and action row. Each reports its own action code,
         * and the outer container is made non-clickable so taps reach those two targets instead of
         * the container.
         */
        class SwitchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView titleView;
            TextView subtitleView;
            TextView contentView;
            SwitchCompat toggleSwitch;
            View container;
            View actionRow;

            SwitchViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.v4);
                subtitleView = (TextView) itemView.findViewById(R.id.tt);
                contentView = (TextView) itemView.findViewById(R.id.content);
                toggleSwitch = itemView.findViewById(R.id.switch_button);
                toggleSwitch.setOnClickListener(this);
                actionRow = itemView.findViewById(R.id.v7);
                actionRow.setOnClickListener(this);
                container = itemView.findViewById(R.id.f2);
                container.setClickable(false);
                container.setFocusable(false);
            }

            @Override
            public void onClick(View v) {
                if (listener != null && getLayoutPosition() != RecyclerView.NO_POSITION) {
                    // The clicked view's id selects the action: the switch sends 1001 and the
                    // action row sends 1002.
                    switch (v.getId()) {
                        case R.id.switch_button:
                            listener.onItemClick(v, 1001, getLayoutPosition());
                            break;

                        case R.id.v7:
                            listener.onItemClick(v, 1002, getLayoutPosition());
                            break;

                        default:
                            break;
                    }
                }
            }
        }

        /**
         * Holder for section headers; the bind code sets the divider visibility per view type.
         */
        class HeaderViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            View dividerView;

            HeaderViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.v4);
                dividerView = itemView.findViewById(R.id.t_);
            }
        }
    }

    /**
     * One settings row. key identifies the row in the click handler and in itemPositions, viewType
     * selects the holder, and value, checked and description are changed in place by the
     * callbacks.
     */
    class SettingItem {
        boolean hasSwitch;
        boolean checked;
        String title;
        String description;
        String value;
        int viewType;
        String key;

        /**
         * Full form used by switch rows. Note that description comes before value in the argument
         * order.
         */
        public SettingItem(boolean hasSwitch, boolean checked, int viewType, String title, String description, String value, String key) {
            this.hasSwitch = hasSwitch;
            this.checked = checked;
            this.key = key;
            this.viewType = viewType;
            this.value = value;
            this.title = title;
            this.description = description;
        }

        /**
         * Short form for plain rows and headers: hasSwitch and checked stay false and description
         * stays null, which the binder treats as no subtitle.
         */
        public SettingItem(int viewType, String title, String value, String key) {
            this.key = key;
            this.viewType = viewType;
            this.value = value;
            this.title = title;
        }
    }

    /**
     * Row tap callback. action is one of the codes the view holders send (1000, 1001 or 1002), and
     * position is the layout position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int action, int position);
    }

    /**
     * Dialog that reuses a four-radio layout for a chosen dialog type. Only TYPE_GENDER is
     * handled: it shows two choices and writes the result back to the settings store and the
     * screen's rows.
     */
    class GenderDialog extends BaseDialog {
        static final int TYPE_GENDER = 0x01;

        private int dialogType;

        protected GenderDialog(Context context, int dialogType) {
            super(context);
            this.dialogType = dialogType;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.c1);
            // The third and fourth radios are hidden for gender, and only the first two carry
            // meaning.
            final RadioButton firstRadio = (RadioButton) findViewById(R.id.q1);
            final RadioButton secondRadio = (RadioButton) findViewById(R.id.q2);
            final RadioButton thirdRadio = (RadioButton) findViewById(R.id.q3);
            final RadioButton fourthRadio = (RadioButton) findViewById(R.id.q4);

            final TextView titleView = findViewById(R.id.v4);
            switch (dialogType) {
                case TYPE_GENDER:
                    titleView.setText(getString(R.string.eh));
                    // The first radio means female. Any other stored gender preselects the second
                    // radio.
                    if (DrinkSettings.getGender() == DrinkSettings.GENDER_FEMALE) {
                        firstRadio.setChecked(true);
                    } else {
                        secondRadio.setChecked(true);
                    }
                    firstRadio.setText(getString(R.string.dq));
                    secondRadio.setText(getString(R.string.g0));
                    thirdRadio.setVisibility(View.GONE);
                    fourthRadio.setVisibility(View.GONE);
                    break;
            }


            ((Button) findViewById(R.id.dp)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            ((Button) findViewById(R.id.oe)).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    switch (dialogType) {
                        case TYPE_GENDER:
                            // The first radio saves female; anything else saves male. The row text
                            // is set from the same label strings used on the radios.
                            boolean checkedFirst = firstRadio.isChecked();
                            if (checkedFirst) {
                                DrinkSettings.setGender(DrinkSettings.GENDER_FEMALE);
                                items.get(itemPositions.get("ITEM_TYPE_GENDER")).value = getString(R.string.dq);
                            } else {
                                DrinkSettings.setGender(DrinkSettings.GENDER_MALE);
                                items.get(itemPositions.get("ITEM_TYPE_GENDER")).value = getString(R.string.g0);
                            }
                            // Confirming this dialog resets the drink target to the default
                            // unless the user has set a custom target, as the weight picker does.
                            if (!DrinkSettings.isDrinkTargetCustomized()) {
                                DrinkSettings.setDrinkTarget(DrinkSettings.getDefaultDrinkTarget());
                            }
                            items.get(itemPositions.get("ITEM_TYPE_DRINK_TARGET")).value =
                                    DrinkSettings.formatVolumeWithUnit(SettingsActivity2.this, DrinkSettings.getDrinkTarget());
                            adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_GENDER"));
                            adapter.notifyItemChanged(itemPositions.get("ITEM_TYPE_DRINK_TARGET"));
                            break;
                    }

                    if (DrinkSettings.getReminderInterval() == 1800000L) {
                        firstRadio.setChecked(true);
                    } else if (DrinkSettings.getReminderInterval() == 2700000L) {
                        secondRadio.setChecked(true);
                    } else if (DrinkSettings.getReminderInterval() == 3600000L) {
                        thirdRadio.setChecked(true);
                    } else {
                        fourthRadio.setChecked(true);
                    }
                    dismiss();
                }
            });

            // An empty BitmapDrawable replaces the default window background, so only the layout's
            // own background is drawn.
            getWindow().setBackgroundDrawable(new BitmapDrawable());
        }
    }

    /**
     * Dialog for choosing among three reminder modes. The choice is kept locally and saved only
     * when the user confirms.
     */
    class ReminderModeDialog extends BaseDialog {
        private int selectedMode;

        private ReminderModeDialog(Context context) {
            super(context);
            // Starts from the stored mode so the dialog opens with the current choice highlighted.
            selectedMode = DrinkSettings.getReminderMode();
        }

        /**
         * Takes a text color and icon for each of the three options. In every call exactly one
         * option gets R.color.bl and the others get R.color.b0, which marks the chosen option.
         */
        private void setModeColors(int alertRes, int alertImgRes, int soundRes, int soundImgRes, int vibrateRes,int vibrateImgRes) {
            ((TextView) findViewById(R.id.w0)).setTextColor(getResources().getColor(alertRes));
            ((ImageView) findViewById(R.id.vw)).setImageResource(alertImgRes);
            ((TextView) findViewById(R.id.nq)).setTextColor(getResources().getColor(soundRes));
            ((ImageView) findViewById(R.id.nm)).setImageResource(soundImgRes);
            ((TextView) findViewById(R.id.bc)).setTextColor(getResources().getColor(vibrateRes));
            ((ImageView) findViewById(R.id.b9)).setImageResource(vibrateImgRes);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.bx);

            // A stored mode outside 300 to 302 matches no case and leaves the layout's default
            // colors.
            switch (selectedMode) {
                case 300:
                    setModeColors(R.color.bl, R.drawable.aq, R.color.b0, R.drawable.ap, R.color.b0, R.drawable.an);
                    break;
                case 301:
                    setModeColors(R.color.b0, R.drawable.ar, R.color.bl, R.drawable.ao, R.color.b0, R.drawable.an);
                    break;
                case 302:
                    setModeColors(R.color.b0, R.drawable.ar, R.color.b0, R.drawable.ap, R.color.bl, R.drawable.am);
                    break;
            }

            // Each option click only updates the highlight and selectedMode; nothing is saved
            // until confirm.
            findViewById(R.id.vy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setModeColors(R.color.bl, R.drawable.aq, R.color.b0, R.drawable.ap, R.color.b0, R.drawable.an);
                    selectedMode = 300;
                }
            });

            findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setModeColors(R.color.b0, R.drawable.ar, R.color.bl, R.drawable.ao, R.color.b0, R.drawable.an);
                    selectedMode = 301;
                }
            });

            findViewById(R.id.ba).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setModeColors(R.color.b0, R.drawable.ar, R.color.b0, R.drawable.ap, R.color.bl, R.drawable.am);
                    selectedMode = 302;
                }
            });

            // Cancel discards the local choice, so the stored mode is unchanged.
            findViewById(R.id.dp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            findViewById(R.id.oe).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // The mode is saved before refreshReminderMode, because that method reads the
                    // stored mode text back from DrinkSettings.
                    DrinkSettings.setReminderMode(selectedMode);
                    refreshReminderMode();
                    dismiss();
                    // Vibration is turned on only for mode 302; modes 300 and 301 turn it off.
                    // Each mode is logged with its own label.
                    switch (selectedMode) {
                        case 300:
                            DrinkSettings.setReminderVibrationEnabled(false);
                            AnalyticsLogger.logEvent("Home_NotificationMode_Modified", new String[]{"mode", "turn off"});
                            break;
                        case 301:
                            DrinkSettings.setReminderVibrationEnabled(false);
                            AnalyticsLogger.logEvent("Home_NotificationMode_Modified", new String[]{"mode", "mute"});
                            break;
                        case 302:
                            DrinkSettings.setReminderVibrationEnabled(true);
                            AnalyticsLogger.logEvent("Home_NotificationMode_Modified", new String[]{"mode", "auto"});
                            break;
                    }
                }
            });

            getWindow().setBackgroundDrawable(new BitmapDrawable());
        }
    }
}
