/*
 * Shows a seven-cell, non-scrolling row of day toggles backed by a WeekInfo. A tap on a
 * DayViewHolder goes to the adapter's click listener, set up in the constructor, which flips that
 * day's flag in the shared weekInfo, rebinds only that cell and reports the new mask through
 * OnDaysChangedListener. setWeekInfo supplies the state and refreshes every cell. The adapter
 * reads weekInfo and context from the enclosing view on each bind, so weekInfo has to be set
 * before the grid binds and the listener before any tap.
 */
package com.bridazo.test.setting.view;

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

public class DaysOfWeekSettingView extends FrameLayout {
    private Context context;
    /**
     * Shared with DayAdapter and changed in place by taps; it is not copied here.
     */
    private WeekInfo weekInfo;
    private OnDaysChangedListener listener;

    private DayAdapter adapter;

    public interface OnDayClickListener {
        void onDayClick(int dayOfWeek);
    }
    public DaysOfWeekSettingView(Context context) {
        this(context,null);
    }

    public DaysOfWeekSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaysOfWeekSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.dj, this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.nj);
        adapter = new DayAdapter();
        adapter.clickListener = new OnDayClickListener() {
            @Override
            public void onDayClick(int dayOfWeek) {
                // The position doubles as the index into WeekInfo.DAY_FLAGS and the adapter item
                // index.
                if (dayOfWeek >= 0 && dayOfWeek <= 7){
                    // When the whole mask equals this one day's flag, the tap is ignored, so that
                    // lone selected day cannot be toggled off.
                    if (weekInfo.daysMask != WeekInfo.DAY_FLAGS[dayOfWeek]){
                        if (weekInfo.getSelectedDays().contains(WeekInfo.DAY_FLAGS[dayOfWeek])) {
                            weekInfo.removeDay(WeekInfo.DAY_FLAGS[dayOfWeek]);
                        } else {
                            weekInfo.addDay(WeekInfo.DAY_FLAGS[dayOfWeek]);
                        }

                        // Only the tapped cell rebinds; together with the disabled change
                        // animations below, the cell switches icon and colour without a
                        // cross-fade.
                        adapter.notifyItemChanged(dayOfWeek);

                        // The listener gets the mask after the toggle, not the day that was
                        // tapped.
                        listener.onDaysChanged(weekInfo.daysMask);
                    }
                }
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Seven spans put all seven days in a single row, and vertical scrolling is turned off so
        // the grid never scrolls inside its parent.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 7, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }

    public void setOnDaysOfWeekSettingChangedListener(OnDaysChangedListener listener) {
        this.listener = listener;
    }


    /**
     * Replaces the backing state and rebinds all seven cells from it.
     */
    public void setWeekInfo(WeekInfo weekInfo){
        this.weekInfo = weekInfo;
        adapter.notifyDataSetChanged();
    }

    public interface OnDaysChangedListener {
        void onDaysChanged(int days);
    }

    final class DayAdapter extends RecyclerView.Adapter<DayAdapter.DayViewHolder> {
        OnDayClickListener clickListener;

        @Override
        public void onBindViewHolder(DayViewHolder holder, int position) {
            if (position >= 0 && position <= 7) {
                // A selected day gets the highlighted icon and text colour; any other day gets the
                // plain pair.
                if (weekInfo.getSelectedDays().contains(WeekInfo.DAY_FLAGS[position])) {
                    holder.icon.setImageResource(R.drawable.br);
                    holder.label.setTextColor(context.getResources().getColor(R.color.gk));
                } else {
                    holder.icon.setImageResource(R.drawable.bu);
                    holder.label.setTextColor(context.getResources().getColor(R.color.d2));
                }

                // Labels come from a string array indexed by position, so its order must match
                // DAY_FLAGS.
                holder.label.setText(context.getResources().getStringArray(R.array.o)[position]);
            }
        }

        @Override
        public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(context).inflate(R.layout.cr, parent, false);
            return new DayViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The count is fixed at one cell per weekday, whatever weekInfo holds.
            return 7;
        }

        final class DayViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
            private ImageView icon;
            private TextView label;
            private ViewGroup container;

            DayViewHolder(View view) {
                super(view);
                this.icon = (ImageView) view.findViewById(R.id.b_);
                this.label = (TextView) view.findViewById(R.id.ev);
                this.container = (ViewGroup) view.findViewById(R.id.e0);
                // Clicks are taken on the inner container rather than the whole item view.
                this.container.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Taps are ignored while the holder has no layout position, for example during a
                // layout pass.
                if (clickListener != null && getLayoutPosition() != RecyclerView.NO_POSITION) {
                    clickListener.onDayClick(getLayoutPosition());
                }
            }
        }
    }
}
