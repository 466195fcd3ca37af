/*
 * Shows every badge in a three-column grid with section headers, and clears a badge's red dot once
 * the user has scrolled far enough to see it or has tapped it. Badges are loaded from BadgeManager
 * and sorted. BadgeAdapter binds them by index, and SectionHeaderAdapter wraps it and inserts the
 * header rows, so grid positions include headers and are converted before they index into badges.
 * A scroll listener keeps maxViewedIndex at the furthest badge index seen. onBackPressed and
 * onDestroy clear the red dots from index 0 up to that value and save the list, and tapping a
 * badge opens BadgeDetailActivity with its id.
 */
package com.health.lab.drink.water.tracker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bridazo.test.module.water.badge.bean.Badge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BadgeListActivity extends ToolbarActivity {
    private GridLayoutManager layoutManager;
    private SectionHeaderAdapter adapter;
    private List<Badge> badges = new ArrayList<>();
    /**
     * The highest badge index, headers excluded, that has been the last visible item so far. It
     * starts at 0, so badge 0 counts as seen before any scroll.
     */
    private int maxViewedIndex;


    /**
     * Turns the last visible adapter position into a badge index by subtracting one for each
     * header at or above it. Sections are read in order, and the loop stops at the first header
     * past that position. Example: with headers at sectioned positions 0 and 9 and a last visible
     * position of 10, both headers count, giving 10 - 2 = 8.
     */
    private int computeViewedIndex() {
        int sumHeader = 0;
        for (int i = 0; i < adapter.getSections().size(); i++) {
            SectionHeaderAdapter.SectionHeader header = (SectionHeaderAdapter.SectionHeader) adapter.getSections().valueAt(i);
            if (header.sectionedPosition <= layoutManager.findLastVisibleItemPosition()) {
                sumHeader--;
            } else {
                break;
            }
        }
        return layoutManager.findLastVisibleItemPosition() + sumHeader;
    }

    /**
     * Runs only when no network is available. It shows the toast at most once, for the first badge
     * that needs a downloaded icon whose bright variant (obtained) or dark variant (unobtained) is
     * not ready.
     */
    private void warnOfMissingIconsOffline() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            for (Badge badge : badges) {
                if (badge.getNeedDownloadIcon()) {
                    if (badge.isObtained() && !BadgeManager.isBrightIconReady(badge)) {
                        Toast.makeText(this, R.string.l0, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (!badge.isObtained() && !BadgeManager.isDarkIconReady(badge)) {
                        Toast.makeText(this, R.string.l0, Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Adds the current viewport to maxViewedIndex, so badges visible on exit count as seen
        // even if no scroll event reported them.
        int lastIndex = computeViewedIndex();
        if (computeViewedIndex() > maxViewedIndex) {
            maxViewedIndex = lastIndex;
        }
        // Walks down from maxViewedIndex to 0, so every badge up to the furthest one seen loses
        // its red dot; the whole list is then saved.
        for (int i = maxViewedIndex; i >= 0; i--) {
            badges.get(i).setShowRedDot(false);
        }
        BadgeManager.saveBadges(badges);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aj);
        Toolbar toolbar = findViewById(R.id.ve);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.ca);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        badges = BadgeManager.loadBadges();
        // Sorting uses Badge's own natural order. BadgeAdapter indexes this sorted list, so the
        // sort must come before the adapter is built.
        Collections.sort(badges);
        BadgeAdapter itemAdapter = new BadgeAdapter();
        itemAdapter.setItemClickListener(new OnBadgeClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position includes header rows; sectionedPositionToPosition maps it
                // back to an index into badges, and negative results are ignored.
                int badgePosition = adapter.sectionedPositionToPosition(position);
                if (badgePosition < 0 || badgePosition > badges.size()) {
                    return;
                }
                Badge badge = badges.get(badgePosition);
                badge.setShowRedDot(false);
                // The cleared red dot is saved at once, and only the clicked row is rebound, using
                // the sectioned position the grid knows.
                BadgeManager.saveBadges(badges);
                adapter.notifyItemChanged(position);

                startActivity(new Intent(BadgeListActivity.this, BadgeDetailActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("EXTRA_BADGE_ID", badge.getId()));
            }
        });
        adapter = new SectionHeaderAdapter(this, recyclerView, itemAdapter);
        List<SectionHeaderAdapter.SectionHeader> data = new ArrayList<>();
        // Two section headers are built from the position values 0 and 8 and localized titles;
        // setSections receives them as an array.
        data.add(new SectionHeaderAdapter.SectionHeader(0, getString(R.string.l3)));
        data.add(new SectionHeaderAdapter.SectionHeader(8, getString(R.string.b5)));

        adapter.setSections(data.toArray(new SectionHeaderAdapter.SectionHeader[data.size()]));
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Recomputed on every scroll event, so maxViewedIndex only grows; scrolling back
                // up never lowers it.
                int lastIndex = computeViewedIndex();
                if (computeViewedIndex() > maxViewedIndex) {
                    maxViewedIndex = lastIndex;
                }
            }
        });

        warnOfMissingIconsOffline();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the save done in onBackPressed. Leaving through the toolbar's finish() skips
        // onBackPressed, so the red dots of seen badges are still cleared here.
        int lastIndex = computeViewedIndex();
        if (computeViewedIndex() > maxViewedIndex) {
            maxViewedIndex = lastIndex;
        }
        for (int i = maxViewedIndex; i >= 0; i--) {
            badges.get(i).setShowRedDot(false);
        }
        BadgeManager.saveBadges(badges);
    }

    @Override
    protected void applyToolbarColor() {
        // Same status-bar handling as the detail screen, applied to this layout's toolbar
        // container.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        StatusBarUtils.setStatusBarTransparent(this);
        ViewGroup toolbarContainer = findViewById(R.id.f2);
        toolbarContainer.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        if (AppSettings.isTestMode()) {
            toolbarContainer.setBackgroundColor(DimenUtils.getColor2(R.color.g2));
        }
    }

    /**
     * Item adapter whose positions are used directly as indices into badges; SectionHeaderAdapter
     * wraps it in onCreate.
     */
    class BadgeAdapter extends RecyclerView.Adapter {
        private OnBadgeClickListener listener;

        private BadgeAdapter() {
        }

        private void setItemClickListener(OnBadgeClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return badges.size();
        }

        public BadgeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(BadgeListActivity.this).inflate(R.layout.d9, parent, false);
            return new BadgeViewHolder(itemView);
        }

        public void bindBadgeView(final BadgeViewHolder holder, int position) {
            final Badge badge = badges.get(position);

            // Each bind resets the placeholder and clears the row's previous Glide request first.
            // A recycled row therefore cannot receive the icon of the badge it showed before.
            holder.iconView.setImageResource(R.drawable.svg_badge_placeholder);
            Glide.with(BadgeListActivity.this).clear(holder.iconTarget);
            holder.iconTarget = Glide.with(BadgeListActivity.this)
                    .asBitmap()
                    .load(badge.getIconUri())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            showBitmap(resource, transition);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }

                        // Alpha is set in both branches because rows are recycled; otherwise an
                        // unobtained badge's 0.8 would carry over to an obtained one.
                        public void showBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (badge.isObtained()) {
                                holder.iconView.setAlpha(1f);
                            } else {
                                holder.iconView.setAlpha(0.8f);
                            }
                            holder.iconView.setImageBitmap(resource);
                        }
                    });

            // A hidden-reward badge shows the hidden label as both title and description; any
            // other badge shows its name in both.
            if (TextUtils.equals(badge.getDesc(), getString(R.string.badge_hidden_reward_desc))) {
                holder.titleView.setText(getString(R.string.badge_hidden_reward));
                holder.descView.setText(getString(R.string.badge_hidden_reward));
            } else {
                holder.titleView.setText(badge.getName());
                holder.descView.setText(badge.getName());
            }
            int obtainCount = badge.getObtainedCount();
            // The count overlay appears only from two obtainings upward; a count of 0 or 1 hides
            // it.
            if (obtainCount < 2) {
                holder.countBadgeView.setVisibility(View.GONE);
                holder.countView.setVisibility(View.GONE);

            } else {
                holder.countBadgeView.setVisibility(View.VISIBLE);
                holder.countView.setVisibility(View.VISIBLE);

                holder.countView.setText(String.valueOf(obtainCount));
            }
            // For these four ids the hint is hidden with INVISIBLE, which keeps its space in the
            // layout, unlike GONE.
            if (badge.getId() == 205 || badge.getId() == 206 || badge.getId() == 1100 || badge.getId() == 1200) {
                holder.hintView.setVisibility(View.INVISIBLE);
            } else {
                holder.hintView.setVisibility(View.VISIBLE);
            }

            holder.redDotView.setVisibility(badge.getShowRedDot() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindBadgeView((BadgeViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public class BadgeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView iconView;
            ImageView redDotView;
            TextView titleView;
            TextView descView;
            TextView countView;
            TextView countBadgeView;
            View hintView;
            View clickArea;
            /**
             * The last Glide target issued for this row, kept so the next bind can clear it.
             */
            CustomTarget<Bitmap> iconTarget;

            BadgeViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.c1);
                redDotView = itemView.findViewById(R.id.qm);
                titleView = itemView.findViewById(R.id.c4);
                descView = itemView.findViewById(R.id.m0);
                countView = itemView.findViewById(R.id.c5);
                countBadgeView = itemView.findViewById(R.id.nl);
                hintView = itemView.findViewById(R.id.t_);

                // Only this sub-view takes clicks, not the whole row.
                clickArea = itemView.findViewById(R.id.f2);
                clickArea.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getLayoutPosition counts header rows. NO_POSITION, reported while the layout is
                // changing, is skipped.
                if (null != listener && getLayoutPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(itemView, getLayoutPosition());
                }
            }
        }
    }

    /**
     * Receives the sectioned position, including headers, of the clicked row.
     */
    public interface OnBadgeClickListener {
        void onItemClick(View view, int position);
    }
}
