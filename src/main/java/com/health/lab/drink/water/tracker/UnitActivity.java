/*
 * Settings screen for choosing weight, height and volume units. Each unit is shown as a header row
 * followed by a two-option radio row in a RecyclerView. onCreate builds a flat items list and a
 * tag-to-index map. The adapter reads items for the row count and view types, but reads
 * DrinkSettings to decide which radio option is checked. A radio click reports option 1 or 2, plus
 * the row index, to the activity's listener. The listener stores the unit in DrinkSettings, may
 * move a default cup volume, rebinds the row and sets RESULT_OK.
 */
package com.health.lab.drink.water.tracker;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnitActivity extends BaseActivity {

    private UnitAdapter adapter;
    /**
     * Row order is fixed in onCreate. List indexes double as adapter positions, and rows are not
     * added or removed afterwards.
     */
    private List<ListItem> items = new ArrayList<>();
    /**
     * Maps each row tag to its index in items.
     */
    private Map<String, Integer> itemIndexByKey = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bb);

        Toolbar toolbar = (Toolbar) findViewById(R.id.ve);
        setupToolbar(toolbar);

        getActionBarCompat().setDisplayShowTitleEnabled(false);
        getActionBarCompat().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // items.size() read before the add is the index the new row will get, so the six tags map
        // to 0 through 5 in the order they are added.
        itemIndexByKey.put("ITEM_TYPE_WEIGHT", items.size());
        // Only the weight header uses ITEM_TYPE_TITLE. The height and volume headers use
        // ITEM_TYPE_NOTICE, which binds with a visible divider and without the fixed 48dp height.
        items.add(new ListItem(UnitAdapter.ITEM_TYPE_TITLE, getString(R.string.lm), "ITEM_TYPE_WEIGHT"));
        itemIndexByKey.put("ITEM_TYPE_WEIGHT_UNIT", items.size());
        // checked is computed once here. Binding reads DrinkSettings again instead of this flag.
        items.add(new ListItem(UnitAdapter.ITEM_TYPE_RADIO, DrinkSettings.getWeightUnit() == DrinkSettings.WEIGHT_UNIT_KG, "ITEM_TYPE_WEIGHT_UNIT"));
        itemIndexByKey.put("ITEM_TYPE_HEIGHT", items.size());
        items.add(new ListItem(UnitAdapter.ITEM_TYPE_NOTICE, getString(R.string.f8), "ITEM_TYPE_HEIGHT"));
        itemIndexByKey.put("ITEM_TYPE_HEIGHT_UNIT", items.size());
        items.add(new ListItem(UnitAdapter.ITEM_TYPE_RADIO, DrinkSettings.getHeightUnit() == DrinkSettings.HEIGHT_UNIT_CM, "ITEM_TYPE_HEIGHT_UNIT"));
        itemIndexByKey.put("ITEM_TYPE_VOLUME", items.size());
        items.add(new ListItem(UnitAdapter.ITEM_TYPE_NOTICE, getString(R.string.ld), "ITEM_TYPE_VOLUME"));
        itemIndexByKey.put("ITEM_TYPE_VOLUME_UNIT", items.size());
        items.add(new ListItem(UnitAdapter.ITEM_TYPE_RADIO, DrinkSettings.getVolumeUnit() == DrinkSettings.VOLUME_UNIT_ML, "ITEM_TYPE_VOLUME_UNIT"));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.sr);
        // The row count does not change, so the size can be declared fixed.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new UnitAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int itemPosition) {
                if (itemPosition < 0 || itemPosition > items.size()) {
                    return;
                }

                // Header tags have no case and fall to default, though RESULT_OK is still set
                // below.
                switch (items.get(itemPosition).tag) {
                    case "ITEM_TYPE_WEIGHT_UNIT":
                        // Option 1 is the first radio button, which binding labels as the kg
                        // choice. Any other number selects pounds.
                        DrinkSettings.setWeightUnit(position == 1 ? DrinkSettings.WEIGHT_UNIT_KG : DrinkSettings.WEIGHT_UNIT_POUND);
                        // Rebinding reads the new unit back from DrinkSettings to refresh the
                        // checked state.
                        adapter.notifyItemChanged(itemPosition);
                        break;
                    case "ITEM_TYPE_HEIGHT_UNIT":
                        DrinkSettings.setHeightUnit(position == 1 ? DrinkSettings.HEIGHT_UNIT_CM : DrinkSettings.HEIGHT_UNIT_FT_IN);
                        adapter.notifyItemChanged(itemPosition);
                        break;
                    case "ITEM_TYPE_VOLUME_UNIT":
                        // A default cup size is moved to the matching preset of the new unit
                        if(position == 1) {
                            DrinkSettings.setVolumeUnit(DrinkSettings.VOLUME_UNIT_ML);
                            if(!DrinkSettings.isCupCustomized()) {
                                // Only these rounded preset values move. A cup of 204.6 rounds to
                                // 205 and becomes 200, while 250 or a customized cup is left
                                // unchanged.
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
                            if(!DrinkSettings.isCupCustomized()) {
                                // This table is the inverse of the one above (100 and 88, 200 and
                                // 205, 300 and 293, 400 and 410, 500 and 498), so switching units
                                // back and forth returns the same preset.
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
                        // One rebind covers both branches.
                        adapter.notifyItemChanged(itemPosition);
                        break;
                    default:
                        break;
                }

                // Set after every handled click, including re-selecting the current unit, so the
                // caller sees RESULT_OK whenever any option was tapped.
                setResult(RESULT_OK);
            }
        });

    }

    @Override
    protected void applyToolbarColor() {
        // From API 19 the status bar is translucent, and the app bar is padded by its height to
        // keep the toolbar below it.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatusBar(this);
            AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.b2);
            appBarLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * One row of the list. The tag names the setting, viewType chooses the holder, and title is
     * the text shown on header rows.
     */
    class ListItem {
        String tag;
        int viewType;
        String title;
        boolean checked;

        /**
         * Header row constructor; checked stays false.
         */
        ListItem(int viewType, String title, String tag) {
            this.tag = tag;
            this.viewType = viewType;
            this.title = title;
        }

        /**
         * Radio row constructor. The title is empty because the option labels are set during
         * binding.
         */
        ListItem(int viewType, boolean checked, String tag) {
            this.tag = tag;
            this.viewType = viewType;
            this.title = "";
            this.checked = checked;
        }
    }

    /**
     * An inner class, so it reads the activity's items and string resources directly.
     */
    class UnitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private OnItemClickListener itemClickListener;

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The row's stored type drives the choice of holder in onCreateViewHolder.
            return items.get(position).viewType;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The holder class, not the view type, decides how a row binds. TITLE and NOTICE rows
            // both use TextViewHolder and differ only in divider visibility.
            if(holder instanceof TextViewHolder) {
                ((TextViewHolder) holder).divider.setVisibility(holder.getItemViewType() != ITEM_TYPE_TITLE ? View.VISIBLE : View.GONE);
                ((TextViewHolder) holder).titleView.setText(items.get(position).title);
            } else if(holder instanceof RadioViewHolder) {
                // The checked option comes from DrinkSettings at bind time, not from
                // ListItem.checked.
                switch (items.get(position).tag) {
                    case "ITEM_TYPE_WEIGHT_UNIT":
                        ((RadioViewHolder) holder).firstOption.setText(getString(R.string.fp));
                        ((RadioViewHolder) holder).secondOption.setText(getString(R.string.fv));
                        // kg, cm and ml are always the first option, which matches option number 1
                        // in the activity's click listener.
                        if(DrinkSettings.getWeightUnit() == DrinkSettings.WEIGHT_UNIT_KG) {
                            ((RadioViewHolder) holder).firstOption.setChecked(true);
                        } else {
                            ((RadioViewHolder) holder).secondOption.setChecked(true);
                        }
                        break;
                    case "ITEM_TYPE_HEIGHT_UNIT":
                        ((RadioViewHolder) holder).firstOption.setText(getString(R.string.b_));
                        ((RadioViewHolder) holder).secondOption.setText(getString(R.string.dy));
                        if(DrinkSettings.getHeightUnit() == DrinkSettings.HEIGHT_UNIT_CM) {
                            ((RadioViewHolder) holder).firstOption.setChecked(true);
                        } else {
                            ((RadioViewHolder) holder).secondOption.setChecked(true);
                        }
                        break;
                    case "ITEM_TYPE_VOLUME_UNIT":
                        ((RadioViewHolder) holder).firstOption.setText(getString(R.string.g9));
                        ((RadioViewHolder) holder).secondOption.setText(getString(R.string.ds));
                        if(DrinkSettings.getVolumeUnit() == DrinkSettings.VOLUME_UNIT_ML) {
                            ((RadioViewHolder) holder).firstOption.setChecked(true);
                        } else {
                            ((RadioViewHolder) holder).secondOption.setChecked(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            // Title rows share the notice layout but get a fixed 48dp height. Inflating with the
            // parent and attachToRoot false gives the view layout params to change.
            if (viewType == ITEM_TYPE_TITLE) {
                View view = LayoutInflater.from(UnitActivity.this).inflate(R.layout.dt, parent, false);
                view.getLayoutParams().height = DimenUtils.dpToPx(48);
                viewHolder = new TextViewHolder(view);
            } else if(viewType == ITEM_TYPE_NOTICE) {
                viewHolder = new TextViewHolder(LayoutInflater.from(UnitActivity.this).inflate(R.layout.dt, parent, false));
            } else {
                viewHolder = new RadioViewHolder(LayoutInflater.from(UnitActivity.this).inflate(R.layout.du, parent, false));
            }

            return viewHolder;
        }

        /**
         * Clicks come from each button rather than from the group's checked change, so tapping the
         * option that is already checked still reports.
         */
        class RadioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            RadioGroup unitGroup;
            RadioButton firstOption;
            RadioButton secondOption;

            RadioViewHolder(View itemView) {
                super(itemView);

                unitGroup = (RadioGroup) itemView.findViewById(R.id.q5);
                firstOption = (RadioButton) itemView.findViewById(R.id.q1);
                firstOption.setOnClickListener(this);
                secondOption = (RadioButton) itemView.findViewById(R.id.q2);
                secondOption.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // NO_POSITION means the row is not currently laid out, so the click is dropped.
                if (itemClickListener != null && getLayoutPosition() != RecyclerView.NO_POSITION) {
                    switch (view.getId()) {
                        case R.id.q1:
                            // The option number is fixed per button id, and the activity's
                            // listener treats 1 as the first option.
                            itemClickListener.onItemClick(view, 1, getLayoutPosition());
                            break;
                        case R.id.q2:
                            itemClickListener.onItemClick(view, 2, getLayoutPosition());
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        /**
         * Used for both title and notice rows.
         */
        class TextViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            View divider;

            TextViewHolder(View itemView) {
                super(itemView);

                titleView = (TextView) itemView.findViewById(R.id.v4);
                divider = itemView.findViewById(R.id.t_);
            }
        }

        /**
         * These values only need to differ from each other. ListItem stores them and
         * onCreateViewHolder compares against them.
         */
        static final int ITEM_TYPE_TITLE = 101;
        static final int ITEM_TYPE_RADIO = 100;
        static final int ITEM_TYPE_NOTICE = 102;
    }

    /**
     * Receives radio clicks from the adapter, carrying the option number and the row index.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, int itemPosition);
    }
}
