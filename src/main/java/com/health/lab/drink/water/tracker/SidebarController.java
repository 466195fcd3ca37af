/*
 * Runs the app's navigation drawer menu. The constructor sets up the list view, routes toolbar
 * navigation clicks to opening the drawer, and registers both the toggle and an own drawer
 * listener. It then fills the item list and attaches the adapter that renders it. A row click does
 * not act right away: it gives the toggle a Runnable and closes the drawer, and the Runnable later
 * maps the row's id to an activity start and an analytics event. The drawer listener and the
 * toolbar click share headerAnimated to play the header animation once per opening. drawerOpen
 * mirrors the last open or close callback.
 */
package com.health.lab.drink.water.tracker;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sidebar drawer: item list, adapter, lottie header animation and drawer listener.
 */
public class SidebarController {
    private Activity activity;
    private DrawerLayout drawerLayout;
    private RecyclerView recyclerView;
    private DrawerDeferredToggle drawerToggle;

    /**
     * Written only by onDrawerOpened and onDrawerClosed, so it keeps its previous value while the
     * drawer is sliding.
     */
    private boolean drawerOpen;
    /**
     * Ensures the header animation is started at most once per open. It is cleared on close, on
     * toggle click, and by the slide callback after it cancels the animation.
     */
    private boolean headerAnimated;
    /**
     * Rebuilt by buildItems; the adapter reads type, title, icon and badge from it by position.
     */
    private List<SidebarItem> items;
    /**
     * Maps each item id to its index in items, recorded just before the item is added so the two
     * always match.
     */
    private Map<String, Integer> itemPositions;

    public SidebarController(Activity activity, DrawerLayout drawerLayout,
                             DrawerDeferredToggle toggle) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.drawerToggle = toggle;

        recyclerView = (RecyclerView) drawerLayout.findViewById(R.id.n5);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // Keeps up to six off-screen row views attached to their data, so they come back without
        // being bound again.
        recyclerView.setItemViewCacheSize(6);

        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SidebarController.this.drawerLayout.openDrawer(Gravity.START);
                // Clearing the flag lets onDrawerOpened play the header animation again for this
                // opening.
                headerAnimated = false;
            }
        });
        // Both listeners receive every drawer event: the toggle first, then the listener that
        // drives the header animation and analytics.
        SidebarController.this.drawerLayout.addDrawerListener(drawerToggle);
        drawerLayout.addDrawerListener(createDrawerListener());

        // Both collections must exist before buildItems, which does nothing when either is null.
        // The adapter is attached afterwards, so its first layout sees the full list.
        items = new ArrayList<>();
        itemPositions = new HashMap<>();
        buildItems();
        recyclerView.setAdapter(createAdapter());
    }

    private SidebarAdapter createAdapter() {
        SidebarAdapter adapter = new SidebarAdapter();
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final View v, final int position) {
                // Ignores positions outside the current list, such as a stale position after the
                // list has been rebuilt.
                if (position < 0 || position >= items.size()) {
                    return;
                }
                // The chosen action is handed to the toggle instead of being run here, and the
                // drawer is closed right after.
                drawerToggle.setPendingAction(new Runnable() {
                    @Override
                    public void run() {
                        // The list can be rebuilt between the click and the deferred run, so the
                        // bounds are checked again. The id is read at run time.
                        if (position >= items.size()) {
                            return;
                        }
                        // The header and empty rows have no case and fall to default. History and
                        // daily records start for a result with request code 1000, and FAQ and
                        // achievements log no event. SINGLE_TOP with CLEAR_TOP reuses an existing
                        // instance of the target in the task and removes the activities above it.
                        switch (items.get(position).id) {
                            case "SIDEBAR_ITEM_HISTORY":
                                activity.startActivityForResult(new Intent(activity, DrinkHistoryActivity2.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP), 1000);
                                EventTracker.logTopicEvent("topic-72tydwof4", "history_clicked");
                                break;
                            case "SIDEBAR_ITEM_DAILY_RECORDS":
                                activity.startActivityForResult(new Intent(activity, DrinkHistoryActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP), 1000);
                                EventTracker.logTopicEvent("topic-72tydwof4", "daily_record_sidebar_clicked");
                                break;
                            case "SIDEBAR_ITEM_SETTING":
                                activity.startActivity(new Intent(activity, SettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                EventTracker.logTopicEvent("topic-72tydwof4", "settings_clicked");
                                break;
                            case "SIDEBAR_ITEM_FAQ":
                                activity.startActivity(new Intent(activity, UnmonitoredAppsFaqActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                break;
                            case "SIDEBAR_ITEM_REMOVE_AD":
                                activity.startActivity(new Intent(activity, RemoveAdsSecondActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                EventTracker.logTopicEvent("topic-72tydwof4", "remove_ads_clicked");
                                break;
                            case "SIDEBAR_ITEM_REMINDERS":
                                activity.startActivity(new Intent(activity, ReminderSettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                EventTracker.logTopicEvent("topic-72tydwof4", "reminder_clicked");
                                break;
                            case "SIDEBAR_ITEM_ACHIEVEMENT":
                                activity.startActivity(new Intent(activity, BadgeListActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                break;
                            default:
                                break;
                        }
                    }
                });
                drawerLayout.closeDrawers();
            }
        });
        return adapter;
    }

    private DrawerLayout.DrawerListener createDrawerListener() {
        // Captured once and used by all callbacks. Every callback scans only the rows currently
        // laid out, and finds the header by the presence of its animation view, not by its
        // position.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return new DrawerLayout.DrawerListener() {

            // Holds the header animation view found by the latest callback; each use looks it up
            // again first.
            private LottieAnimationView animationView;

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Only rows currently on screen are checked. If the header is scrolled off,
                // nothing happens. The header animation is cancelled once per started animation.
                for (int n = layoutManager.findFirstVisibleItemPosition(); n <= layoutManager.findLastVisibleItemPosition(); n++) {
                    View view = layoutManager.findViewByPosition(n);
                    if (view != null && view.findViewById(R.id.sy) != null) {
                        // Cancels only an animation that onDrawerOpened started, then clears the
                        // flag so later slide events of the same close do nothing. While the
                        // drawer is opening the flag is already false, so sliding open cancels
                        // nothing.
                        if (headerAnimated) {
                            animationView = ((LottieAnimationView) view.findViewById(R.id.sy));
                            animationView.cancelAnimation();
                            headerAnimated = false;
                        }
                    }
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerOpen = true;
                for (int n = layoutManager.findFirstVisibleItemPosition(); n <= layoutManager.findLastVisibleItemPosition(); n++) {
                    View view = layoutManager.findViewByPosition(n);
                    if (view != null && view.findViewById(R.id.sy) != null) {
                        // Plays once from frame 0 without looping. Setting the flag first means
                        // one opening starts at most one playback, even across several scanned
                        // rows.
                        if (!headerAnimated) {
                            headerAnimated = true;
                            animationView = ((LottieAnimationView) view.findViewById(R.id.sy));
                            animationView.loop(false);
                            animationView.setProgress(0f);
                            animationView.playAnimation();
                        }
                    }
                }
                // Two events are logged on every full opening, whether it came from the toolbar or
                // a swipe.
                AnalyticsLogger.logEvent("Sidebar_Viewed");
                EventTracker.logTopicEvent("topic-72tydwof4", "side_bar_viewed");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerOpen = false;
                // Resetting the flag and rewinding a visible header to frame 0 make the next
                // opening play from the start.
                headerAnimated = false;
                for (int n = layoutManager.findFirstVisibleItemPosition(); n <= layoutManager.findLastVisibleItemPosition(); n++) {
                    View view = layoutManager.findViewByPosition(n);
                    if (view != null && view.findViewById(R.id.sy) != null) {
                        animationView = ((LottieAnimationView) view.findViewById(R.id.sy));
                        animationView.setProgress(0f);
                    }
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        };
    }

    /**
     * Clears both collections and adds the rows in a fixed order. Each entry's map index is taken
     * from items.size() before the add. Optional rows shift the ones after them: with achievements
     * and remove-ads both shown, FAQ is at 7 and the empty row at 8, and with neither FAQ is at 5
     * and the empty row at 6. Types used: 0 header, 1 menu row, 3 trailing empty row.
     */
    public void buildItems() {
        if (itemPositions != null && items != null) {
            itemPositions.clear();
            items.clear();

            itemPositions.put("SIDEBAR_ITEM_HEADER", items.size());
            items.add(new SidebarItem("SIDEBAR_ITEM_HEADER", 0));
            itemPositions.put("SIDEBAR_ITEM_HISTORY", items.size());
            items.add(new SidebarItem("SIDEBAR_ITEM_HISTORY", activity.getString(R.string.f9), R.drawable.hz, 1));
            itemPositions.put("SIDEBAR_ITEM_DAILY_RECORDS", items.size());
            items.add(new SidebarItem("SIDEBAR_ITEM_DAILY_RECORDS", activity.getString(R.string.cp), R.drawable.i0, 1));
            itemPositions.put("SIDEBAR_ITEM_REMINDERS", items.size());
            items.add(new SidebarItem("SIDEBAR_ITEM_REMINDERS", activity.getString(R.string.ic), R.drawable.i1, 1));

            itemPositions.put("SIDEBAR_ITEM_SETTING", items.size());
            items.add(new SidebarItem("SIDEBAR_ITEM_SETTING", activity.getString(R.string.jq), R.drawable.i3, 1));
            if (BadgeManager.isAchievementSystemEnabled()) {
                itemPositions.put("SIDEBAR_ITEM_ACHIEVEMENT", items.size());
                // This row's badge flag is set only here, so a red-dot change shows after the next
                // rebuild.
                items.add(new SidebarItem("SIDEBAR_ITEM_ACHIEVEMENT", activity.getString(R.string.a5), R.drawable.hx, 1, BadgeManager.hasAnyRedDot()));
            }
            // Added only while billing is both supported and available and the remove-ads purchase
            // is not yet owned.
            if (IapManager.getInstance().isBillingSupported() && IapManager.getInstance().isBillingAvailable() && !IapManager.getInstance().hasPurchasedRemoveAds()) {
                itemPositions.put("SIDEBAR_ITEM_REMOVE_AD", items.size());
                items.add(new SidebarItem("SIDEBAR_ITEM_REMOVE_AD", activity.getString(R.string.id), R.drawable.i2, 1));
            }
            itemPositions.put("SIDEBAR_ITEM_FAQ", items.size());
            items.add(new SidebarItem("SIDEBAR_ITEM_FAQ", activity.getString(R.string.dg), R.drawable.hy, 1));

            itemPositions.put("SIDEBAR_ITEM_EMPTY", items.size());
            items.add(new SidebarItem("SIDEBAR_ITEM_EMPTY", 3));

            // On the constructor's first call no adapter is attached yet, so nothing is notified.
            if (recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Writes the formatted count into any laid-out row that has the header's title view. If the
     * header is scrolled off, nothing changes, and bindViewHolder does not set this text.
     */
    void updateCount(int currentCount){
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        for (int n = layoutManager.findFirstVisibleItemPosition(); n <= layoutManager.findLastVisibleItemPosition(); n++) {
            View view = layoutManager.findViewByPosition(n);
            if (view != null && view.findViewById(R.id.sz) != null) {
                TextView count = (TextView)view.findViewById(R.id.sz);
                count.setText(activity.getString(R.string.d0, currentCount));
            }
        }
    }

    void closeDrawer() {
        // Only starts the close; drawerOpen stays true until onDrawerClosed runs.
        drawerLayout.closeDrawers();
    }

    boolean isDrawerOpen() {
        return drawerOpen;
    }

    /**
     * A raw adapter whose holders are always created as SidebarViewHolder, which makes the cast in
     * onBindViewHolder hold.
     */
    public class SidebarAdapter extends RecyclerView.Adapter  {
        private OnItemClickListener itemClickListener;

        @Override
        public int getItemViewType(int position) {
            // The item's type is used directly as the view type, which selects the layout in
            // inflateViewHolder.
            return items.get(position).type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindViewHolder((SidebarViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public SidebarViewHolder inflateViewHolder(ViewGroup parent, final int viewType) {
            SidebarViewHolder holder;
            // Type 1 uses the menu row layout, type 0 the header, and any other type, here the
            // empty row of type 3, the remaining layout.
            if (viewType == 1) {
                holder = new SidebarViewHolder(LayoutInflater.from(activity).inflate(R.layout.dv, parent, false), viewType);
            } else if (viewType == 0) {
                holder = new SidebarViewHolder(LayoutInflater.from(activity).inflate(R.layout.ez, parent, false), viewType);
            } else {
                holder = new SidebarViewHolder(LayoutInflater.from(activity).inflate(R.layout.dw, parent, false), viewType);
            }
            return holder;
        }

        public void bindViewHolder(final SidebarViewHolder holder, final int position) {
            // Only menu rows get icon, title and badge. The empty row is left as inflated, and the
            // header's title text is not set here.
            if (holder.viewType == 1) {
                holder.icon.setImageResource(items.get(position).iconRes);
                holder.title.setText(items.get(position).title);
                holder.badge.setVisibility(items.get(position).badge ? View.VISIBLE : View.GONE);
            }
            if (holder.viewType == 0) {
                try {
                    // The header's animation is loaded from assets on every bind. When it has
                    // loaded, the callback sets it on the view, rewinds it to frame 0 and points
                    // image lookups at the lottie/images folder. Any exception thrown while
                    // starting the load is printed and the header stays without animation.
                    LottieComposition.Factory.fromAssetFileName(activity, "lottie/side_bar_header.json", new OnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(LottieComposition composition) {
                            holder.animation.setComposition(composition);
                            holder.animation.setProgress(0f);
                            holder.animation.setImageAssetsFolder("lottie/images");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        class SidebarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView title;
            ImageView icon, badge;
            LottieAnimationView animation;
            int viewType;

            SidebarViewHolder(View itemView, int viewType) {
                super(itemView);
                // Every layout must contain this container, because the click listener is set on
                // it for all view types.
                View container = itemView.findViewById(R.id.f2);
                // Views are looked up only for the type that has them; the other fields stay null.
                if (viewType == 1) {
                    title = (TextView) itemView.findViewById(R.id.m6);
                    icon = (ImageView) itemView.findViewById(R.id.m5);
                    badge = (ImageView) itemView.findViewById(R.id.qm);
                }
                if (viewType == 0) {
                    animation = (LottieAnimationView) itemView.findViewById(R.id.sy);
                    title = (TextView) itemView.findViewById(R.id.sz);
                }
                this.viewType = viewType;
                container.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // -1 means the holder is not laid out at a position, so the click is dropped.
                    // Otherwise the whole row view is passed on, not the container that was
                    // clicked.
                    if (getLayoutPosition() == -1) {
                        return;
                    }
                    itemClickListener.onItemClick(itemView, getLayoutPosition());
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Plain holder for one row. The two-argument constructor, used for the header and the empty
     * row, leaves the title null, the icon 0 and the badge false. The four-argument one also
     * leaves the badge false.
     */
    public class SidebarItem {
        String id;
        String title;
        int iconRes;
        boolean badge;
        int type;

        SidebarItem(String id, String title, int iconRes, int type) {
            this.id = id;
            this.title = title;
            this.iconRes = iconRes;
            this.type = type;
        }

        SidebarItem(String id, String title, int iconRes, int type, boolean badge) {
            this.id = id;
            this.title = title;
            this.iconRes = iconRes;
            this.type = type;
            this.badge = badge;
        }

        SidebarItem(String id, int type) {
            this.id = id;
            this.type = type;
        }
    }
}
