/*
 * Shows a single non-scrolling row of seven day toggles backed by a WeekInfo. Tapping a cell flips
 * that day in the WeekInfo, rebinds only that cell, and passes the new day flag to the listener.
 * The adapter reads the outer weekInfo field directly, so setWeekInfo must supply it before cells
 * are bound or tapped. The listener is called without a null check, so it must be set before the
 * first tap.
 */
package com.bridazo.test.main2.settings.remind.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.lab.drink.water.tracker.R;
import com.bridazo.test.module.water.remind.data.bean.WeekInfo;

public class DaysOfWeekSettingNewUIView extends FrameLayout {

    private Context context;
    private WeekInfo weekInfo;

    private OnDaySelectedListener listener;
    private DayAdapter adapter;

    public DaysOfWeekSettingNewUIView(Context context) {
        this(context, null);
    }

    public DaysOfWeekSettingNewUIView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaysOfWeekSettingNewUIView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.ed, this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.ql);

        adapter = new DayAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps outside this range are ignored.
                if (position < 0 || position > 7) {
                    return;
                }

                // the only remaining selected day cannot be toggled off
                if (weekInfo.getDaysFlag() == WeekInfo.DAY_VALUES[position]) {
                    return;
                }

                // Toggles the day: it is removed if already present and added otherwise.
                if (weekInfo.getDayList().contains(WeekInfo.DAY_VALUES[position])) {
                    weekInfo.removeDay(WeekInfo.DAY_VALUES[position]);
                } else {
                    weekInfo.addDay(WeekInfo.DAY_VALUES[position]);
                }

                // Only the tapped cell is rebound; the other six keep their views.
                adapter.notifyItemChanged(position);
                // Reports the combined flag after the change rather than the single tapped day.
                listener.onDaySelected(weekInfo.getDaysFlag());
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // The RecyclerView's default DefaultItemAnimator is a SimpleItemAnimator.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);

        // Seven spans for seven items gives exactly one row. Vertical scrolling is disabled so the
        // grid never scrolls inside its parent.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 7, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }

    public void setOnDaysOfWeekSettingChangedListener(OnDaySelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds all seven cells so they reflect the new selection.
     */
    public void setWeekInfo(WeekInfo weekInfo) {
        this.weekInfo = weekInfo;
        adapter.notifyDataSetChanged();
    }

    public interface OnDaySelectedListener {
        void onDaySelected(int selectedDay);
    }

    class DayAdapter extends RecyclerView.Adapter {

        private OnItemClickListener itemClickListener;

        private DayAdapter() {
        }

        private void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public int getItemCount() {
            // Fixed at seven, one for each of DAY_VALUES indices 0 to 6.
            return 7;
        }

        /**
         * Called by onCreateViewHolder; every cell uses the same layout, so viewType is not used.
         */
        public DayViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View root;
            root = LayoutInflater.from(context).inflate(R.layout.de, parent, false);
            return new DayViewHolder(root);
        }

        /**
         * A day shows the selected icon and colour when its DAY_VALUES entry is in the WeekInfo
         * day list, and the other pair when it is not.
         */
        public void bindItemViewHolder(final DayAdapter.DayViewHolder holder, int position) {
            if (position < 0 || position > 7) {
                return;
            }

            if (weekInfo.getDayList().contains(WeekInfo.DAY_VALUES[position])) {
                holder.icon.setImageResource(R.drawable.c9);
                holder.label.setTextColor(context.getResources().getColor(R.color.hx));

            } else {
                holder.icon.setImageResource(R.drawable.c_);
                holder.label.setTextColor(context.getResources().getColor(R.color.dk));
            }

            // The label comes from the string array at the same index, so that array needs at
            // least seven entries in DAY_VALUES order.
            holder.label.setText(context.getResources().getStringArray(R.array.o)[position]);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItemViewHolder((DayViewHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        class DayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ImageView icon;
            private TextView label;
            private ViewGroup container;

            DayViewHolder(View root) {
                super(root);

                icon = (ImageView) root.findViewById(R.id.bm);
                label = (TextView) root.findViewById(R.id.g2);
                container = (ViewGroup) root.findViewById(R.id.f2);
                // Only the inner container receives clicks, but the whole item view is passed on
                // to the listener.
                container.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // NO_POSITION is skipped because the holder may have no layout position during a
                // layout change.
                if (itemClickListener != null && getLayoutPosition() != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(itemView, getLayoutPosition());
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
