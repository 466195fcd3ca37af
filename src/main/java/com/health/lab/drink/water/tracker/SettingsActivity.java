/*
 * Builds a settings screen as a RecyclerView list of header, clickable and divider rows, and edits
 * each setting through a dialog, a time picker or another activity. addSettingItems fills the
 * shared items list in display order and records each row's index in itemPositions by key. The
 * adapter reads items directly, and each dialog writes the new setting to DrinkSettings, rewrites
 * the value text of the rows it finds through itemPositions, then calls notifyItemChanged on them.
 * Weight and gender edits also reset the daily drink target and refresh its row. Badge pop-ups
 * after the goal and weight dialogs rely on the badge view that onResume inflates.
 */
package com.health.lab.drink.water.tracker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.bridazo.test.module.water.badge.bean.Badge;
import com.bridazo.test.module.water.badge.view.BadgeObtainedView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsActivity extends BaseActivity {
    private static final String ITEM_TYPE_PERSONAL_DATA = "ITEM_TYPE_PERSONAL_DATA";
    private static final String ITEM_TYPE_GENERAL = "ITEM_TYPE_GENERAL";
    private static final String ITEM_TYPE_GENDER = "ITEM_TYPE_GENDER";
    private static final String ITEM_TYPE_WEIGHT = "ITEM_TYPE_WEIGHT";
    private static final String ITEM_TYPE_LANGUAGE = "ITEM_TYPE_LANGUAGE";
    private static final String ITEM_TYPE_RATE_FAQ = "ITEM_TYPE_RATE_FAQ";
    private static final String ITEM_TYPE_PRIVACY_POLICY = "ITEM_TYPE_PRIVACY_POLICY";
    private static final String ITEM_TYPE_TERMS_OF_SERVICE = "ITEM_TYPE_TERMS_OF_SERVICE";
    private static final String ITEM_TYPE_WAKE_UP_TIME = "ITEM_TYPE_WAKE_UP_TIME";
    private static final String ITEM_TYPE_SLEEP_TIME = "ITEM_TYPE_SLEEP_TIME";
    private static final String ITEM_TYPE_OTHERS = "ITEM_TYPE_OTHERS";
    private static final String ITEM_TYPE_UNIT = "ITEM_TYPE_UNIT";
    private static final String ITEM_TYPE_DRINK_TARGET = "ITEM_TYPE_DRINK_TARGET";
    private static final String ITEM_TYPE_SPLIT = "ITEM_TYPE_SPLIT";
    private static final String ITEM_TYPE_GDPR = "ITEM_TYPE_GDPR";
    /**
     * Backing list for the adapter, filled once in onCreate; row value strings are overwritten in
     * place by the dialogs, and no row is ever added or removed afterwards.
     */
    private List<SettingItem> items = new ArrayList<>();
    /**
     * Maps a row key to its index in items, so dialogs can find a row without scanning; a key
     * stored twice keeps only its last index.
     */
    private Map<String, Integer> itemPositions = new HashMap<>();
    private ItemAdapter adapter;
    private RecyclerView recyclerView;
    private BadgeObtainedView badgeView;

    /**
     * Joins the weight unit label and the volume unit label with ", "; it is used both when the
     * list is built and after the unit dialog saves.
     */
    private String getUnitSummary() {
        return DrinkSettings.getWeightUnitLabel(this) + ", " + DrinkSettings.getVolumeUnitLabel(this);
    }

    /**
     * Each row's index is recorded as items.size() just before the add, so the stored index is
     * exactly where that row lands even when an optional row shifts later ones.
     */
    private void addSettingItems() {
        itemPositions.put(ITEM_TYPE_GENERAL, items.size());
        items.add(new SettingItem(ItemAdapter.VIEW_TYPE_HEADER, getString(R.string.ei), "", ITEM_TYPE_GENERAL));

        itemPositions.put(ITEM_TYPE_UNIT, items.size());
        items.add(new SettingItem(ItemAdapter.VIEW_TYPE_NORMAL, getString(R.string.l_),
                getUnitSummary(), ITEM_TYPE_UNIT));



        itemPositions.put(ITEM_TYPE_DRINK_TARGET, items.size());
        items.add(new SettingItem(ItemAdapter.VIEW_TYPE_NORMAL, getString(R.string.fm),
                DrinkSettings.formatVolumeWithUnit(this, DrinkSettings.getDrinkTarget()), ITEM_TYPE_DRINK_TARGET));

        itemPositions.put(ITEM_TYPE_LANGUAGE, items.size());
        // When the saved language's display name equals "中文", the row shows "简体中文" instead; any
        // other display name is shown as returned.
        if (TextUtils.equals(LanguageUtils.getLanguageDisplayName(LanguageUtils.getSavedLanguage()), "中文")) {
            items.add(new SettingItem(ItemAdapter.VIEW_TYPE_NORMAL, getString(R.string.jr), "简体中文", ITEM_TYPE_LANGUAGE));
        } else {
            items.add(new SettingItem(ItemAdapter.VIEW_TYPE_NORMAL, getString(R.string.jr), LanguageUtils.getLanguageDisplayName(LanguageUtils.getSavedLanguage()), ITEM_TYPE_LANGUAGE));
        }

        // Divider rows carry no title or value; this key is stored again below, so the map ends up
        // holding the second divider's index.
        itemPositions.put(ITEM_TYPE_SPLIT, items.size());
        items.add(new SettingItem(ItemAdapter.VIEW_TYPE_SPLIT, "", "", ITEM_TYPE_SPLIT));

        itemPositions.put(ITEM_TYPE_PERSONAL_DATA, items.size());
        items.add(new SettingItem(ItemAdapter.VIEW_TYPE_HEADER, getString(R.string.hc), "", ITEM_TYPE_PERSONAL_DATA));

        itemPositions.put(ITEM_TYPE_GENDER, items.size());
        items.add(new SettingItem(ItemAdapter.VIEW_TYPE_NORMAL, getString(R.string.eh),
                DrinkSettings.getGenderText(this), ITEM_TYPE_GENDER));

        itemPositions.put(ITEM_TYPE_WEIGHT, items.size());
        items.add(new SettingItem(ItemAdapter.VIEW_TYPE_NORMAL, getString(R.string.lm),
                DrinkSettings.formatWeightWithUnit(this, DrinkSettings.getUserWeight()), ITEM_TYPE_WEIGHT));

        itemPositions.put(ITEM_TYPE_WAKE_UP_TIME, items.size());
        // The stored wake-up time is shifted by the zone offset before formatting with the app
        // locale, the same way the sleep row and the time-picker callbacks build their text.
        items.add(new SettingItem(ItemAdapter.VIEW_TYPE_NORMAL, getString(R.string.le),
                DateUtils.formatTime(DateUtils.getZoneOffset() + DrinkSettings.getWakeUpTime(), AppSettings.getInstance().getLocale()), ITEM_TYPE_WAKE_UP_TIME));

        itemPositions.put(ITEM_TYPE_SLEEP_TIME, items.size());
        items.add(new SettingItem(ItemAdapter.VIEW_TYPE_NORMAL, getString(R.string.jt),
                DateUtils.formatTime(DateUtils.getZoneOffset() + DrinkSettings.getSleepTime(), AppSettings.getInstance().getLocale()), ITEM_TYPE_SLEEP_TIME));

        itemPositions.put(ITEM_TYPE_SPLIT, items.size());
        items.add(new SettingItem(ItemAdapter.VIEW_TYPE_SPLIT, "", "", ITEM_TYPE_SPLIT));

        itemPositions.put(ITEM_TYPE_OTHERS, items.size());
        items.add(new SettingItem(ItemAdapter.VIEW_TYPE_HEADER, getString(R.string.h3), "", ITEM_TYPE_OTHERS));
        itemPositions.put(ITEM_TYPE_RATE_FAQ, items.size());
        items.add(new SettingItem(ItemAdapter.VIEW_TYPE_NORMAL, getString(R.string.dg), "", ITEM_TYPE_RATE_FAQ));
        // The consent row exists only when GDPR is required; because positions are taken from
        // items.size(), the privacy and terms rows after it still get correct indices whether or
        // not it is added.
        if (GdprHelper.isGdprRequired()) {
            itemPositions.put(ITEM_TYPE_GDPR, items.size());
            items.add(new SettingItem(ItemAdapter.VIEW_TYPE_NORMAL, getString(R.string.jo), "", ITEM_TYPE_GDPR));
        }

        itemPositions.put(ITEM_TYPE_PRIVACY_POLICY, items.size());
        items.add(new SettingItem(ItemAdapter.VIEW_TYPE_NORMAL, getString(R.string.hj), "", ITEM_TYPE_PRIVACY_POLICY));
        itemPositions.put(ITEM_TYPE_TERMS_OF_SERVICE, items.size());
        items.add(new SettingItem(ItemAdapter.VIEW_TYPE_NORMAL, getString(R.string.ke), "", ITEM_TYPE_TERMS_OF_SERVICE));
    }

    @Override
    public void onBackPressed() {
        // A visible badge pop-up takes the back press and is dismissed instead of closing the
        // screen.
        if (badgeView != null && badgeView.getVisibility() == View.VISIBLE) {
            badgeView.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b1);
        Toolbar toolbar = findViewById(R.id.ve);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The up arrow is a vector drawable loaded through the compat library; tapping it finishes
        // the activity rather than navigating to a parent.
        final Drawable upArrow = VectorDrawableCompat.create(getResources(), R.drawable.et, null);
        toolbar.setNavigationIcon(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run before the adapter is attached, because the adapter reads items directly and
        // setHasFixedSize assumes the list does not change size.
        addSettingItems();

        // Read once here and captured by both time pickers, so a change to the system clock format
        // while this screen is open is not picked up until it is recreated.
        boolean is24HourFormat = DateFormat.is24HourFormat(this);

        recyclerView = findViewById(R.id.sr);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ItemAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Dispatches on the row key rather than the position, so reordering rows in
                // addSettingItems needs no change here; header and divider rows never reach this
                // listener because only clickable holders call it.
                switch (items.get(position).key) {
                    case ITEM_TYPE_LANGUAGE:
                        Intent intent = new Intent(SettingsActivity.this, LanguageActivity.class);
                        // SINGLE_TOP with CLEAR_TOP reuses an existing instance of the target
                        // activity and drops anything above it in the task instead of stacking a
                        // duplicate.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    case ITEM_TYPE_UNIT:
                        UnitDialog volumeWeightDialog = new UnitDialog(SettingsActivity.this);
                        // The unit, gender and weight dialogs can only be closed by their buttons
                        // or back, not by a tap outside.
                        volumeWeightDialog.setCanceledOnTouchOutside(false);
                        showDialog(volumeWeightDialog);
                        Analytics.logEvent("Settings_Unit_Clicked");
                        break;
                    case ITEM_TYPE_DRINK_TARGET:
                        WaterGoalDialog dialog = new WaterGoalDialog(SettingsActivity.this, new WaterGoalDialog.OnGoalSaveListener() {
                            @Override
                            public void onSave() {
                                // On save, the goal row's text is rebuilt from the stored target
                                // in the current volume unit and only that row is redrawn.
                                items.get(itemPositions.get(ITEM_TYPE_DRINK_TARGET)).value = DrinkSettings.formatVolumeWithUnit(SettingsActivity.this, DrinkSettings.getDrinkTarget());
                                adapter.notifyItemChanged(itemPositions.get(ITEM_TYPE_DRINK_TARGET));
                            }
                        });
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // With achievements off, no badge is requested, but the dismiss
                                // message is still cleared on this path as on the other.
                                if (!BadgeManager.isAchievementSystemEnabled()) {
                                    DialogMessageUtils.clearDismissMessage((Dialog) dialog);
                                    return;
                                }
                                // The badge is requested asynchronously; only a non-null result is
                                // shown, through the badge view that onResume inflated when
                                // achievements are enabled.
                                BadgeManager.requestBadge(103, new BadgeManager.BadgeCallback() {
                                    @Override
                                    public void onBadgeReady(final Badge badge) {
                                        if (badge != null) {
                                            badgeView.showBadge(badge, null);
                                        }
                                    }
                                });
                                DialogMessageUtils.clearDismissMessage((Dialog) dialog);

                            }
                        });
                        showDialog(dialog);
                        break;
                    case ITEM_TYPE_GENDER:
                        GenderDialog genderDialog = new GenderDialog(SettingsActivity.this, GenderDialog.SET_GENDER);
                        genderDialog.setCanceledOnTouchOutside(false);
                        showDialog(genderDialog);
                        Analytics.logEvent("Settings_Gender_Clicked");
                        break;
                    case ITEM_TYPE_WEIGHT:
                        WeightDialog weightDialog = new WeightDialog(SettingsActivity.this);
                        // Same dismiss flow as the goal dialog, but requesting badge 104.
                        weightDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (!BadgeManager.isAchievementSystemEnabled()) {
                                    DialogMessageUtils.clearDismissMessage((Dialog) dialog);
                                    return;
                                }
                                BadgeManager.requestBadge(104, new BadgeManager.BadgeCallback() {
                                    @Override
                                    public void onBadgeReady(final Badge badge) {
                                        if (badge != null) {
                                            badgeView.showBadge(badge, null);
                                        }
                                    }
                                });
                                DialogMessageUtils.clearDismissMessage((Dialog) dialog);
                            }
                        });
                        weightDialog.setCanceledOnTouchOutside(false);
                        showDialog(weightDialog);
                        Analytics.logEvent("Settings_Weight_Clicked");
                        break;
                    case ITEM_TYPE_WAKE_UP_TIME:
                        // Times are stored as milliseconds from midnight. For example, 27,000,000
                        // ms gives hour 27,000,000 / 3,600,000 = 7 and minute (27,000,000 %
                        // 3,600,000) / 60,000 = 30, so the picker opens at 7:30.
                        long wakeUpTime = DrinkSettings.getWakeUpTime();
                        int hour = (int) (wakeUpTime / 3600000L);
                        int minute = (int) (wakeUpTime % 3600000L / 60000L);
                        TimePickerDialog timeDialog = new TimePickerDialog(SettingsActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // The picked hour and minute are converted back to milliseconds
                                // and stored; the row text then adds the zone offset before
                                // formatting, and only the clicked position is redrawn.
                                DrinkSettings.setWakeUpTime(DateUtils.hourMinuteToMillis(hourOfDay, minute));
                                items.get(position).value = DateUtils.formatTime(DateUtils.getZoneOffset() + DateUtils.hourMinuteToMillis(hourOfDay, minute));
                                adapter.notifyItemChanged(position);
                            }
                        }, hour, minute, is24HourFormat);
                        showDialog(timeDialog);
                        Analytics.logEvent("Settings_Awake_Clicked");
                        break;
                    case ITEM_TYPE_SLEEP_TIME:
                        // Reuses the hour, minute and timeDialog locals declared in the wake-up
                        // case, since both cases share one switch scope.
                        long sleepTime = DrinkSettings.getSleepTime();
                        hour = (int) (sleepTime / 3600000L);
                        minute = (int) (sleepTime % 3600000L / 60000L);
                        timeDialog = new TimePickerDialog(SettingsActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                DrinkSettings.setSleepTime(DateUtils.hourMinuteToMillis(hourOfDay, minute));
                                items.get(position).value = DateUtils.formatTime(DateUtils.getZoneOffset() + DateUtils.hourMinuteToMillis(hourOfDay, minute));
                                adapter.notifyItemChanged(position);
                            }
                        }, hour, minute, is24HourFormat);
                        showDialog(timeDialog);
                        Analytics.logEvent("Settings_Sleep_Clicked");
                        break;
                    case ITEM_TYPE_RATE_FAQ:
                        // The FAQ, privacy and terms rows open other activities with the same
                        // reuse flags, while the consent row starts a plain new activity.
                        startActivity(new Intent(SettingsActivity.this, UnmonitoredAppsFaqActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        Analytics.logEvent("Settings_FAQ_Clicked");
                        break;
                    case ITEM_TYPE_GDPR:
                        startActivity(new Intent(SettingsActivity.this, AgreementActivity.class));
                        Analytics.logEvent("GDPR_Clicked");
                        break;
                    case ITEM_TYPE_PRIVACY_POLICY:
                        startActivity(new Intent(SettingsActivity.this, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        Analytics.logEvent("Settings_PrivacyPolicy_Clicked");
                        break;
                    case ITEM_TYPE_TERMS_OF_SERVICE:
                        startActivity(new Intent(SettingsActivity.this, HelpWebActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        Analytics.logEvent("Settings_TermsOfService_Clicked");
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Badge view inflation is deferred to onResume and done at most once; the null check stops
        // a second inflate of the ViewStub, which has already been replaced in the layout after
        // the first.
        if (badgeView == null && BadgeManager.isAchievementSystemEnabled()) {
            ((ViewStub) findViewById(R.id.c7)).inflate();
            badgeView = findViewById(R.id.c6);
            badgeView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void applyToolbarColor() {
        // From KitKat on, the status bar is made transparent and the root view is padded by its
        // height so the toolbar is not drawn underneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTransparentStatusBar(this);
            ViewGroup root = findViewById(R.id.f2);
            root.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * Callback from clickable rows to the activity, passing the row view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * One list row: key identifies the setting for dispatch and lookup, viewType picks the holder
     * layout, title is fixed, and value is the mutable summary text shown on clickable rows.
     */
    class SettingItem {
        String key;
        int viewType;
        String value;
        String title;

        public SettingItem(int viewType, String title, String value, String key) {
            this.key = key;
            this.viewType = viewType;
            this.value = value;
            this.title = title;
        }
    }

    class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Row kinds share this one adapter; any view type other than normal or divider is inflated
         * as a title-only header row.
         */
        static final int VIEW_TYPE_HEADER = 101;
        static final int VIEW_TYPE_NORMAL = 100;
        static final int VIEW_TYPE_SPLIT = 102;
        private OnItemClickListener listener;

        @Override
        public int getItemViewType(int position) {
            return items.get(position).viewType;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Headers bind only the title, clickable rows bind title and value, and divider
            // holders bind nothing.
            if (holder instanceof TextViewHolder) {
                TextViewHolder textViewHolder = (TextViewHolder) holder;
                textViewHolder.titleView.setText(items.get(position).title);
            } else if (holder instanceof ClickableViewHolder) {
                SettingItem item = items.get(position);
                ClickableViewHolder clickableViewHolder = (ClickableViewHolder) holder;
                clickableViewHolder.titleView.setText(item.title);
                clickableViewHolder.valueView.setText(item.value);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            switch (viewType) {
                case VIEW_TYPE_NORMAL:
                    holder = new ClickableViewHolder(LayoutInflater.from(SettingsActivity.this).inflate(R.layout.dp, parent, false));
                    break;
                case VIEW_TYPE_SPLIT:
                    holder = new SplitViewHolder(LayoutInflater.from(SettingsActivity.this).inflate(R.layout.dr, parent, false));
                    break;
                default:
                    holder = new TextViewHolder(LayoutInflater.from(SettingsActivity.this).inflate(R.layout.dq, parent, false));
                    break;
            }

            return holder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class TextViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            TextViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.v4);
            }
        }

        /**
         * Clicks are taken on the inner root view found in the layout rather than on itemView
         * itself.
         */
        class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            View root;
            TextView titleView;
            TextView valueView;

            ClickableViewHolder(View itemView) {
                super(itemView);
                root = itemView.findViewById(R.id.f2);
                root.setOnClickListener(this);

                titleView = itemView.findViewById(R.id.v4);
                valueView = itemView.findViewById(R.id.content);
            }

            @Override
            public void onClick(View v) {
                // Clicks before a listener is set do nothing, and clicks during a layout pass,
                // when the holder has no position, are ignored so the listener never gets
                // NO_POSITION.
                if (listener != null) {
                    int position = getLayoutPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(itemView, getLayoutPosition());
                    }
                }
            }
        }

        class SplitViewHolder extends RecyclerView.ViewHolder {

            SplitViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Radio-button dialog whose behaviour depends on mode; for a mode other than SET_GENDER the
     * title and buttons are left as inflated and OK just dismisses.
     */
    class GenderDialog extends BaseDialog {
        static final int SET_GENDER = 0x01;
        private int mode;

        protected GenderDialog(Context context, int mode) {
            super(context);
            this.mode = mode;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.c2);
            final RadioButton maleButton = (RadioButton) findViewById(R.id.q1);
            final RadioButton femaleButton = (RadioButton) findViewById(R.id.q2);
            RadioButton otherButton = (RadioButton) findViewById(R.id.q3);
            RadioButton preferButton = (RadioButton) findViewById(R.id.q4);
            TextView titleView = (TextView) findViewById(R.id.v4);

            // In gender mode only the first two buttons are used; the other two are hidden and
            // their labels come from the same strings the OK handler writes into the gender row.
            switch (mode) {
                case SET_GENDER:
                    titleView.setText(getString(R.string.eh));
                    // Whichever button the stored gender pre-checks is the one that saves that
                    // same gender on OK, so opening and confirming without a change keeps the
                    // setting.
                    if (DrinkSettings.getGender() == DrinkSettings.GENDER_FEMALE) {
                        maleButton.setChecked(true);
                    } else {
                        femaleButton.setChecked(true);
                    }
                    maleButton.setText(getString(R.string.dq));
                    femaleButton.setText(getString(R.string.g0));
                    otherButton.setVisibility(View.GONE);
                    preferButton.setVisibility(View.GONE);
                    break;
            }

            Button cancelButton = (Button) findViewById(R.id.dp);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            Button okButton = (Button) findViewById(R.id.oe);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (mode) {
                        case SET_GENDER:
                            if (maleButton.isChecked()) {
                                DrinkSettings.setGender(DrinkSettings.GENDER_FEMALE);
                                items.get(itemPositions.get(ITEM_TYPE_GENDER)).value = getString(R.string.dq);
                            } else {
                                DrinkSettings.setGender(DrinkSettings.GENDER_MALE);
                                items.get(itemPositions.get(ITEM_TYPE_GENDER)).value = getString(R.string.g0);
                            }
                            // Changing gender resets the daily drink target to the default, so
                            // both the gender row and the goal row are refreshed.
                            DrinkSettings.setDrinkTarget(DrinkSettings.getDefaultDrinkTarget());
                            items.get(itemPositions.get(ITEM_TYPE_DRINK_TARGET)).value = DrinkSettings.formatVolumeWithUnit(SettingsActivity.this, DrinkSettings.getDrinkTarget());
                            adapter.notifyItemChanged(itemPositions.get(ITEM_TYPE_GENDER));
                            adapter.notifyItemChanged(itemPositions.get(ITEM_TYPE_DRINK_TARGET));
                            break;
                    }
                    dismiss();
                }
            });
            // An empty bitmap drawable replaces the dialog window's default background, leaving
            // only the layout's own background visible; the unit and weight dialogs do the same.
            getWindow().setBackgroundDrawable(new BitmapDrawable());

        }
    }

    /**
     * Number-picker dialog for body weight. It shows whole numbers in the current weight unit,
     * while the setting is always stored in kilograms.
     */
    class WeightDialog extends BaseDialog {
        protected WeightDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.bu);
            getWindow().setBackgroundDrawable(new BitmapDrawable());
            TextView typeView = findViewById(R.id.xr);
            typeView.setText(DrinkSettings.getWeightUnitLabel(SettingsActivity.this));
            final NumberPickerView picker = findViewById(R.id.pa);
            picker.setContentTextTypeface(Typeface.createFromAsset(getAssets(), "fonts/Barlow-Bold.ttf"));

            // Picker index i displays the value i + 1, giving 1 to 400 for kilograms and 1 to 880
            // for pounds.
            List<String> listKg = new ArrayList<>();
            for (int i = 1; i <= 400; i++) {
                listKg.add(String.valueOf(i));
            }
            final String[] kgContent = listKg.toArray(new String[listKg.size()]);

            List<String> listLb = new ArrayList<>();
            for (int i = 1; i <= 880; i++) {
                listLb.add(String.valueOf(i));
            }
            final String[] lbContent = listLb.toArray(new String[listLb.size()]);

            // The picker starts in the kilogram range, and the branch below then sets the range
            // for the stored unit.
            picker.setWrapSelectorWheel(false);
            picker.setDisplayedValues(kgContent);
            picker.setMinValue(0);
            picker.setMaxValue(kgContent.length - 1);

            if (DrinkSettings.getWeightUnit() == DrinkSettings.WEIGHT_UNIT_KG) {
                picker.setMinValue(0);
                picker.setMaxValue(kgContent.length - 1);
                picker.setDisplayedValues(kgContent);
                // The stored weight is in kilograms; 70.4 kg gives round(69.4) = 69, which shows
                // "70".
                picker.setValue(Math.round(DrinkSettings.getUserWeight() - 1));
            } else {
                picker.setDisplayedValues(lbContent);
                picker.setMinValue(0);
                picker.setMaxValue(lbContent.length - 1);
                // Kilograms are converted to pounds before picking the index; 70 kg × 2.2046225 =
                // 154.32, which rounds to 154 and gives index 153.
                picker.setValue(Math.round(DrinkSettings.getUserWeight() * 2.2046225f) - 1);
            }

            Button cancelButton = (Button) findViewById(R.id.dp);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            Button okButton = (Button) findViewById(R.id.oe);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    float weightKg;
                    // The picked value is index + 1 in the current unit, converted back to
                    // kilograms. A pound index of 153 stores 154 / 2.2046225 ≈ 69.85 kg, so a
                    // pound round trip may not return the exact kilograms shown before.
                    if (DrinkSettings.getWeightUnit() == DrinkSettings.WEIGHT_UNIT_KG) {
                        weightKg = picker.getValue() + 1;
                    } else {
                        weightKg = (picker.getValue() + 1) / 2.2046225f;
                    }
                    DrinkSettings.setUserWeight(weightKg);
                    // As with gender, a new weight resets the drink target to the default, and
                    // both rows are redrawn from the stored values.
                    DrinkSettings.setDrinkTarget(DrinkSettings.getDefaultDrinkTarget());
                    items.get(itemPositions.get(ITEM_TYPE_WEIGHT)).value = DrinkSettings.formatWeightWithUnit(SettingsActivity.this, weightKg);
                    items.get(itemPositions.get(ITEM_TYPE_DRINK_TARGET)).value = DrinkSettings.formatVolumeWithUnit(SettingsActivity.this, DrinkSettings.getDrinkTarget());
                    adapter.notifyItemChanged(itemPositions.get(ITEM_TYPE_WEIGHT));
                    adapter.notifyItemChanged(itemPositions.get(ITEM_TYPE_DRINK_TARGET));
                    dismiss();
                }
            });
        }
    }

    /**
     * Two-picker dialog that chooses the weight unit and the volume unit together and, on OK,
     * converts preset cup sizes and redraws the unit-dependent rows.
     */
    class UnitDialog extends BaseDialog {

        private Context context;

        protected UnitDialog(Context context) {
            super(context);
            this.context = context;
        }

        // Swaps a private text paint of the picker for a left-aligned one via reflection.
        private void setPickerPaint(NumberPickerView picker) {
            try {
                final Field field = NumberPickerView.class.getDeclaredField("I");
                field.setAccessible(true);
                final TextPaint mPaintValue = new TextPaint();
                mPaintValue.setColor(DimenUtils.getColor2(R.color.ab));
                mPaintValue.setAntiAlias(true);
                mPaintValue.setTextAlign(Paint.Align.LEFT);
                field.set(picker, mPaintValue);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.bs);
            getWindow().setBackgroundDrawable(new BitmapDrawable());

            final NumberPickerView weightPicker = findViewById(R.id.pb);
            setPickerPaint(weightPicker);
            weightPicker.setContentTextTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Barlow-Medium.ttf"));

            // Index 0 of the weight picker is kilograms and index 1 is pounds; the OK handler
            // relies on the same order.
            String[] weightContent = new String[]{context.getString(R.string.fp), context.getString(R.string.fv)};
            weightPicker.setDisplayedValues(weightContent);
            weightPicker.setMinValue(0);
            weightPicker.setMaxValue(1);

            if (DrinkSettings.getWeightUnit() == DrinkSettings.WEIGHT_UNIT_KG) {
                weightPicker.setValue(0);
            } else {
                weightPicker.setValue(1);
            }

            final NumberPickerView volumePicker = findViewById(R.id.ou);
            setPickerPaint(volumePicker);
            volumePicker.setContentTextTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Barlow-Medium.ttf"));

            // Index 0 of the volume picker is millilitres and index 1 is fluid ounces; any stored
            // volume unit other than millilitres opens on index 1.
            String[] volumeContent = new String[]{context.getString(R.string.g9), context.getString(R.string.ds)};
            volumePicker.setDisplayedValues(volumeContent);
            volumePicker.setMinValue(0);
            volumePicker.setMaxValue(1);

            if (DrinkSettings.getVolumeUnit() == DrinkSettings.VOLUME_UNIT_ML) {
                volumePicker.setValue(0);
            } else {
                volumePicker.setValue(1);
            }

            Button cancelButton = (Button) findViewById(R.id.dp);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            Button okButton = (Button) findViewById(R.id.oe);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Index 0 saves kilograms and any other index saves pounds; the stored weight
                    // stays in kilograms, so only its display changes.
                    DrinkSettings.setWeightUnit(weightPicker.getValue() == 0 ? DrinkSettings.WEIGHT_UNIT_KG : DrinkSettings.WEIGHT_UNIT_POUND);

                    // Preset cup sizes follow the chosen volume unit unless the user customized the cup.
                    if (volumePicker.getValue() == 0) {
                        DrinkSettings.setVolumeUnit(DrinkSettings.VOLUME_UNIT_ML);
                        if (!DrinkSettings.isCupCustomized()) {
                            // The cup volume is rounded and only five exact preset values are
                            // swapped; any other volume is left as it is. The two switches mirror
                            // each other: 200↔205, 300↔293, 400↔410, 100↔88 and 500↔498, so for
                            // example 205 becomes 200 here and 200 becomes 205 below.
                            switch (Math.round(DrinkSettings.getCupVolume())) {
                                case 205:
                                    DrinkSettings.setCupVolume(200f);
                                    break;
                                case 293:
                                    DrinkSettings.setCupVolume(300f);
                                    break;
                                case 410:
                                    DrinkSettings.setCupVolume(400f);
                                    break;
                                case 88:
                                    DrinkSettings.setCupVolume(100f);
                                    break;
                                case 498:
                                    DrinkSettings.setCupVolume(500f);
                                    break;
                            }
                        }
                    } else {
                        // Switching to fluid ounces maps the millilitre presets the opposite way,
                        // so toggling units back and forth returns an uncustomized preset cup to
                        // its starting value.
                        DrinkSettings.setVolumeUnit(DrinkSettings.VOLUME_UNIT_FL_OZ);
                        if (!DrinkSettings.isCupCustomized()) {
                            switch (Math.round(DrinkSettings.getCupVolume())) {
                                case 200:
                                    DrinkSettings.setCupVolume(205f);
                                    break;
                                case 300:
                                    DrinkSettings.setCupVolume(293f);
                                    break;
                                case 400:
                                    DrinkSettings.setCupVolume(410f);
                                    break;
                                case 100:
                                    DrinkSettings.setCupVolume(88f);
                                    break;
                                case 500:
                                    DrinkSettings.setCupVolume(498f);
                                    break;
                            }
                        }
                    }

                    // The unit, weight and goal rows carry the unit in their text, so they are
                    // rebuilt in the new units.
                    items.get(itemPositions.get(ITEM_TYPE_UNIT)).value = getUnitSummary();
                    // Unlike the gender and weight dialogs, the goal here is redrawn in the new
                    // unit but not reset; only its text changes.
                    adapter.notifyItemChanged(itemPositions.get(ITEM_TYPE_UNIT));
                    items.get(itemPositions.get(ITEM_TYPE_WEIGHT)).value = DrinkSettings.formatWeightWithUnit(SettingsActivity.this, DrinkSettings.getUserWeight());
                    items.get(itemPositions.get(ITEM_TYPE_DRINK_TARGET)).value = DrinkSettings.formatVolumeWithUnit(SettingsActivity.this, DrinkSettings.getDrinkTarget());
                    adapter.notifyItemChanged(itemPositions.get(ITEM_TYPE_WEIGHT));
                    adapter.notifyItemChanged(itemPositions.get(ITEM_TYPE_DRINK_TARGET));
                    dismiss();
                }
            });
        }
    }
}
