/*
 * Presents a RecyclerView list with title rows placed among the rows of a wrapped adapter.
 * setSections sorts the headers by wrapped position and gives each a sectioned position, shifted
 * by the number of headers before it. Every later call maps a sectioned position back by counting
 * headers at or before it. Changes reported by the wrapped adapter are passed on as full
 * refreshes, and a grid's span lookup gives title rows every span.
 */
package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Wraps an item adapter and inserts a title row before given item positions. Positions seen by
 * the RecyclerView ("sectioned" positions) count the title rows; the wrapped adapter sees its own.
 * In a grid a title row takes the whole width.
 */
public class SectionHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Wrapped view types are passed out plus one and taken back minus one, so a wrapped type of
     * zero or more never equals -1.
     */
    private static final int VIEW_TYPE_SECTION = -1;

    private final Context context;
    private final RecyclerView.Adapter baseAdapter;
    /**
     * Keyed by sectioned position, in ascending order.
     */
    private final SparseArray<SectionHeader> sections = new SparseArray<>();

    public SectionHeaderAdapter(Context context, RecyclerView recyclerView, RecyclerView.Adapter baseAdapter) {
        this.context = context;
        this.baseAdapter = baseAdapter;

        // Each change becomes a full refresh because a wrapped range no longer maps to one
        // sectioned range once title rows sit inside it. Headers keep their sectioned positions,
        // so if inserts move them, setSections has to be called again.
        baseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });

        // The layout manager is read once, here, so it must be set on the RecyclerView before this
        // adapter is built; a grid set later gets no span lookup.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With 3 spans a title row takes 3 and each item takes 1.
                    return isSectionHeader(position) ? layoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Each header goes before the item at its firstPosition; two headers at one position are kept
     * in the given order.
     */
    public void setSections(SectionHeader[] headers) {
        sections.clear();
        // The copy leaves the caller's array order alone. Arrays.sort on objects is stable, which
        // is what keeps headers that share a position in their given order.
        SectionHeader[] sorted = headers.clone();
        Arrays.sort(sorted, new Comparator<SectionHeader>() {
            @Override
            public int compare(SectionHeader o1, SectionHeader o2) {
                return Integer.compare(o1.firstPosition, o2.firstPosition);
            }
        });
        // Each earlier header pushes later ones down by one. For example, headers at 0 and 3 get
        // sectioned positions 0 and 4, so items 0 to 2 sit at 1 to 3 and item 3 sits at 5. Keys
        // rise strictly even for equal firstPositions, which keeps append in order.
        int offset = 0;
        for (SectionHeader header : sorted) {
            header.sectionedPosition = header.firstPosition + offset;
            sections.append(header.sectionedPosition, header);
            offset++;
        }
        notifyDataSetChanged();
    }

    public SparseArray<SectionHeader> getSections() {
        return sections;
    }

    public boolean isSectionHeader(int position) {
        return sections.get(position) != null;
    }

    /**
     * The wrapped adapter's position for a sectioned position, or NO_POSITION for a title row.
     */
    public int sectionedPositionToPosition(int sectionedPosition) {
        if (isSectionHeader(sectionedPosition)) {
            return RecyclerView.NO_POSITION;
        }
        // Subtracts one for each header at or before the position; the break relies on the
        // ascending keys. For example, with headers at 0 and 4, position 5 passes both, giving
        // offset -2 and wrapped item 3.
        int offset = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).sectionedPosition > sectionedPosition) {
                break;
            }
            offset--;
        }
        return sectionedPosition + offset;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? VIEW_TYPE_SECTION
                : baseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_SECTION) {
            TextView titleView = (TextView) LayoutInflater.from(context).inflate(R.layout.section_header, parent, false);
            return new SectionViewHolder(titleView);
        }
        return baseAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isSectionHeader(position)) {
            ((SectionViewHolder) holder).titleView.setText(sections.get(position).title);
        } else {
            // The holder came from the wrapped adapter, because title rows alone get
            // VIEW_TYPE_SECTION, so the raw call is unchecked only in type.
            baseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemCount() {
        return baseAdapter.getItemCount() + sections.size();
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        SectionViewHolder(TextView titleView) {
            super(titleView);
            this.titleView = titleView;
        }
    }

    /**
     * firstPosition is in wrapped positions; sectionedPosition stays 0 until setSections fills it
     * in.
     */
    public static class SectionHeader {
        final int firstPosition;
        public int sectionedPosition;
        final CharSequence title;

        public SectionHeader(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }
}
