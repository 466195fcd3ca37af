/*
 * A reminder settings screen with three mode buttons and a list of four setting rows. Each mode
 * button stores a mode code (300, 301 or 302) through DrinkSettings and restyles the mode icons
 * and labels. The rows are built by addItems into the shared items list, which both the adapter
 * and the click listener read and write. A tap on a row goes from ItemViewHolder to the listener
 * set in onCreate, which looks at the row's tag. It either opens another activity or flips a
 * switch, saves the new value, and asks the adapter to redraw that row.
 */
package com.health.lab.drink.water.tracker;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReminderSettingsActivity extends ToolbarActivity {
	private ItemAdapter adapter;
	private List<Item> items = new ArrayList<>();
	/**
	 * Maps each item tag to its position in items. The size is read just before each add, so it
	 * equals the new item's index: sound 0, schedule 1, alert 2, further reminder 3.
	 */
	private Map<String, Integer> itemIndexByTag = new HashMap<>();
	private static final String ITEM_TYPE_REMINDER_SOUND = "ITEM_TYPE_REMINDER_SOUND";
	private static final String ITEM_TYPE_REMINDER_SCHEDULE = "ITEM_TYPE_REMINDER_SCHEDULE";
	private static final String ITEM_TYPE_REMINDER_ALERT = "ITEM_TYPE_REMINDER_ALERT";
	private static final String ITEM_TYPE_FURTHER_REMINDER = "ITEM_TYPE_FURTHER_REMINDER";

	/**
	 * The chosen mode gets color gq and its own drawable, and the other two get color gr and their
	 * unselected drawables. For example, 301 highlights the normal views and dims easy and hard.
	 * Any code other than 300 to 302 leaves all six views unchanged.
	 */
	private void updateReminderModeViews(int mode) {
		ImageView easyMode = (ImageView) findViewById(R.id.vx);
		ImageView normalMode = (ImageView) findViewById(R.id.nn);
		ImageView hardMode = (ImageView) findViewById(R.id.b_);
		TextView easyModeText = (TextView) findViewById(R.id.w0);
		TextView normalModeText = (TextView) findViewById(R.id.nq);
		TextView hardModeText = (TextView) findViewById(R.id.bc);
		switch (mode) {
			case 300:
				easyModeText.setTextColor(getResources().getColor(R.color.gq));
				easyMode.setImageResource(R.drawable.i5);
				normalModeText.setTextColor(getResources().getColor(R.color.gr));
				normalMode.setImageResource(R.drawable.hl);
				hardModeText.setTextColor(getResources().getColor(R.color.gr));
				hardMode.setImageResource(R.drawable.gs);
				break;
			case 301:
				normalModeText.setTextColor(getResources().getColor(R.color.gq));
				normalMode.setImageResource(R.drawable.hk);
				easyModeText.setTextColor(getResources().getColor(R.color.gr));
				easyMode.setImageResource(R.drawable.i6);
				hardModeText.setTextColor(getResources().getColor(R.color.gr));
				hardMode.setImageResource(R.drawable.gs);
				break;
			case 302:
				hardModeText.setTextColor(getResources().getColor(R.color.gq));
				hardMode.setImageResource(R.drawable.gr);
				easyModeText.setTextColor(getResources().getColor(R.color.gr));
				easyMode.setImageResource(R.drawable.i6);
				normalModeText.setTextColor(getResources().getColor(R.color.gr));
				normalMode.setImageResource(R.drawable.hl);
				break;
		}
	}

	/**
	 * Insertion order fixes the row order. Sound and schedule use the three-argument constructor,
	 * so they have no switch. Alert and further reminder start with switches set from
	 * DrinkSettings. This runs once, from onCreate; a second call would append duplicate rows and
	 * point the map at the new copies.
	 */
	private void addItems() {
		itemIndexByTag.put(ITEM_TYPE_REMINDER_SOUND, items.size());
		items.add(new Item(getString(R.string.i8), "", ITEM_TYPE_REMINDER_SOUND));

		itemIndexByTag.put(ITEM_TYPE_REMINDER_SCHEDULE, items.size());
		items.add(new Item(getString(R.string.i6), "", ITEM_TYPE_REMINDER_SCHEDULE));

		itemIndexByTag.put(ITEM_TYPE_REMINDER_ALERT, items.size());
		items.add(new Item(getString(R.string.i2), getString(R.string.i3), true, DrinkSettings
				.isUnlockAlertReminderEnabled(), ITEM_TYPE_REMINDER_ALERT));

		itemIndexByTag.put(ITEM_TYPE_FURTHER_REMINDER, items.size());
		items.add(new Item(getString(R.string.e2), getString(R.string.e3), true, DrinkSettings
				.isFurtherReminderEnabled(), ITEM_TYPE_FURTHER_REMINDER));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, or those lookups return null.
		setContentView(R.layout.b7);

		// add toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.ve);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.et, null));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Shows the stored mode before any click, so the highlight matches the saved setting when
		// the screen opens.
		updateReminderModeViews(DrinkSettings.getReminderMode());
		//click mode
		findViewById(R.id.bb).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DrinkSettings.setReminderMode(302);
				updateReminderModeViews(302);
			}
		});
		findViewById(R.id.np).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DrinkSettings.setReminderMode(301);
				updateReminderModeViews(301);
			}
		});
		findViewById(R.id.vz).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DrinkSettings.setReminderMode(300);
				updateReminderModeViews(300);
			}
		});

		// fill in configure items
		addItems();
		// items is filled before the adapter is attached, so the first layout already sees all
		// four rows.
		RecyclerView itemsList = (RecyclerView) findViewById(R.id.ss);
		itemsList.setHasFixedSize(true);
		itemsList.setLayoutManager(new LinearLayoutManager(this));
		adapter = new ItemAdapter();
		itemsList.setAdapter(adapter);
		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Dispatch uses the row's tag rather than its position, so reordering addItems
				// does not change which action a row triggers.
				switch (items.get(position).tag) {
					case ITEM_TYPE_REMINDER_SOUND:
						// CLEAR_TOP with SINGLE_TOP brings back an existing instance of the target
						// activity in the task instead of stacking a new copy.
						startActivity(new Intent(ReminderSettingsActivity.this,
								AlarmSoundActivity.class).addFlags
								(Intent.FLAG_ACTIVITY_CLEAR_TOP |
										Intent.FLAG_ACTIVITY_SINGLE_TOP));
						AnalyticsLogger.logEvent("Setting_Remindersound_Clicked");
						break;
					case ITEM_TYPE_REMINDER_SCHEDULE:
						startActivity(new Intent(ReminderSettingsActivity.this,
								ReminderScheduleActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
										Intent.FLAG_ACTIVITY_SINGLE_TOP));
						AnalyticsLogger.logEvent("Setting_Reminderschedule_Clicked");
						break;
					case ITEM_TYPE_REMINDER_ALERT:
						// The model value is flipped and saved, then notifyItemChanged rebinds the
						// row, so bindItem sets the switch from checked. The switch widget shows
						// state; checked holds it.
						boolean enable = !items.get(position).checked;
						items.get(position).checked = enable;
						DrinkSettings.setUnlockAlertReminderEnabled(enable);
						adapter.notifyItemChanged(position);
						AnalyticsLogger.logEvent("Setting_Reminderalert_Changed",
								new String[]{"enable", enable ? "on" : "off"});
						break;
					case ITEM_TYPE_FURTHER_REMINDER:
						boolean enbleFurtherReminder = !items.get(position).checked;
						items.get(position).checked = enbleFurtherReminder;
						DrinkSettings.setFurtherReminderEnabled(enbleFurtherReminder);
						// Set on every toggle, whether on or off, to record that the user has made
						// a choice about further reminders.
						DrinkSettings.setHasCheckedFurtherRemind(true);
						adapter.notifyItemChanged(position);
						AnalyticsLogger.logEvent("Setting_Furtherreminder_Changed",
								new String[]{"enable", enbleFurtherReminder ? "on" : "off"});
						break;
				}
			}
		});
	}

	@Override
	protected void applyToolbarColor() {
		// From KitKat on, the status bar is made translucent, so f2 is padded down by the status
		// bar height to keep it below the bar. On older versions nothing is changed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StatusBarUtils.setTranslucent(this);
			View customToolbar = findViewById(R.id.f2);
			((ViewGroup) customToolbar).setPadding(0, StatusBarUtils
					.getStatusBarHeight(this), 0, 0);
		}
	}

	/**
	 * The model for one row. tag selects the click action, and checked matters only when hasSwitch
	 * is true.
	 */
	class Item {
		String tag;
		String title;
		String subtitle;
		boolean checked;
		boolean hasSwitch;

		/**
		 * Leaves hasSwitch and checked false, so bindItem shows the icon and no switch.
		 */
		public Item(String t, String subt, String tg) {
			tag = tg;
			title = t;
			subtitle = subt;
		}

		public Item(String t, String subt, boolean sw, boolean chk, String tg) {
			tag = tg;
			hasSwitch = sw;
			checked = chk;
			title = t;
			subtitle = subt;
		}
	}

	/**
	 * Reads the activity's items list directly and uses one view type. Rows change only through
	 * notifyItemChanged calls made by the click listener.
	 */
	class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
		private OnItemClickListener onItemClickListener;

		@Override
		public int getItemCount() {
			return items.size();
		}

		public ItemViewHolder createItemViewHolder(ViewGroup container, int viewType) {
			// attachToRoot is false because RecyclerView attaches the row view itself; the
			// container only supplies layout parameters.
			return new ItemViewHolder(LayoutInflater.from(ReminderSettingsActivity.this)
					.inflate(R.layout.hm, container, false));
		}

		public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
			this.onItemClickListener = onItemClickListener;
		}

		/**
		 * Every branch sets both visibilities, because recycled holders may still carry a previous
		 * row's state. A null or empty subtitle is hidden with GONE so it takes no space.
		 */
		public void bindItem(ItemViewHolder vh, int pos) {
			Item item = items.get(pos);
			vh.title.setText(item.title);
			if (TextUtils.isEmpty(item.subtitle)) {
				vh.subtitle.setVisibility(View.GONE);
			} else {
				vh.subtitle.setVisibility(View.VISIBLE);
				vh.subtitle.setText(item.subtitle);
			}
			if (item.hasSwitch) {
				vh.switchButton.setChecked(item.checked);
				vh.switchButton.setVisibility(View.VISIBLE);
				vh.icon.setVisibility(View.GONE);
			} else {
				vh.icon.setVisibility(View.VISIBLE);
				vh.switchButton.setVisibility(View.GONE);
			}
		}

		@Override
		public void onBindViewHolder(ReminderSettingsActivity.ItemAdapter.ItemViewHolder holder,
									 int position) {
			bindItem(holder, position);
		}

		@Override
		public ReminderSettingsActivity.ItemAdapter.ItemViewHolder onCreateViewHolder(ViewGroup
																							  parent, int viewType) {
			return createItemViewHolder(parent, viewType);
		}

		class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			SwitchCompat switchButton;
			ImageView icon;
			TextView title;
			TextView subtitle;

			ItemViewHolder(View itemView) {
				super(itemView);
				switchButton = (SwitchCompat) itemView.findViewById(R.id.switch_button);
				icon = (ImageView) itemView.findViewById(R.id.b4);
				title = (TextView) itemView.findViewById(R.id.v4);
				subtitle = (TextView) itemView.findViewById(R.id.tt);
				// Only the child with id f2 gets the click listener, but the callback passes the
				// whole itemView.
				itemView.findViewById(R.id.f2).setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// getLayoutPosition returns -1 while the row is not laid out, and the listener
				// would then call items.get(-1). Clicks at that moment are dropped.
				if (onItemClickListener != null && getLayoutPosition() != -1) {
					onItemClickListener.onItemClick(itemView, getLayoutPosition());
				}
			}
		}

	}

	/**
	 * Receives the tapped row view and its layout position, which indexes items.
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
