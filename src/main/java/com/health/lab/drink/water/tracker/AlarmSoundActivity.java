/*
 * Lets the user pick the drink reminder sound from two pager pages: sounds bundled with the app
 * (defaultSounds, page 0) and the device's notification tones read through RingtoneManager
 * (appSounds, page 1). Tapping a row previews it on the notification stream and moves the one
 * selection between the two lists; back or the toolbar's up button writes the chosen URI through
 * DrinkSettings. Previewing a device tone can fail with a SecurityException without
 * READ_EXTERNAL_STORAGE, which flags the need in PrefStore, opens a permission dialog and swaps
 * page 1's list for a prompt. After a refusal with no rationale shown, pollHandler checks every 2
 * s, for up to a minute, for a grant made in settings.
 */
package com.health.lab.drink.water.tracker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlarmSoundActivity extends BaseActivity {

	private RecyclerView appRecycler;
	private RecyclerView defaultRecycler;
	private List<SoundItem> appSounds = new ArrayList<>();
	private List<SoundItem> defaultSounds = new ArrayList<>();

	/**
	 * Index into appSounds of the chosen row, or -1. The click handlers and restoreSelection keep
	 * at most one of this and selectedDefaultIndex set.
	 */
	private int selectedAppIndex = -1;
	private SoundAdapter appSoundAdapter;
	private int selectedDefaultIndex = -1;
	private SoundAdapter defaultSoundAdapter;

	private ViewPager viewPager;
	/**
	 * Page 0 is the bundled list and page 1 the device list; the tabs follow this order.
	 */
	private List<View> pageViews;
	private View defaultPage;
	private View appPage;
	/**
	 * Custom tab views keyed by tab index, read back in onPageSelected to dim the unselected
	 * label.
	 */
	private SparseArray<View> tabViews;

	@SuppressLint("HandlerLeak")
	private Handler pollHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				// Once the grant is seen, the device list is shown and the activity relaunched;
				// restartActivity also clears the pending messages, so the poll stops.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hasStoragePermission()) {
					showRingtoneList();
					restartActivity();
				} else {
					// Still no grant: check again in 2 s, until message 201 arrives.
					sendEmptyMessageDelayed(200, 2000);
				}
			}

			if (msg.what == 201) {
				// Posted 60 s after the poll starts; dropping every pending message, including the
				// next 200, ends polling.
				pollHandler.removeCallbacksAndMessages(null);
			}

		}
	};

	@Override public void onBackPressed() {
		super.onBackPressed();

		// Back saves the choice the same way the up button does.
		saveSelectedRingtone();
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ag);
		Toolbar toolbar = (Toolbar) findViewById(R.id.ve);
		setupToolbar(toolbar);
		actionBar().setDisplayHomeAsUpEnabled(true);
		actionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.et, null));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				saveSelectedRingtone();
				finish();
			}
		});

		// Fills both lists before the adapters and restoreSelection read them.
		addDefaultRingtones();
		pageViews = new ArrayList<>();
		LayoutInflater inflater = LayoutInflater.from(this);
		defaultPage = inflater.inflate(R.layout.e1, null);
		appPage = inflater.inflate(R.layout.ef, null);

		defaultSoundAdapter = new SoundAdapter(defaultSounds);
		defaultSoundAdapter.setOnSoundClickListener(new OnSoundClickListener() {
			@Override public void onSoundClick(View view, int position) {
				if (position < 0 || position > defaultSounds.size()) {
					return;
				}

				try {
					// The preview player frees itself on completion. Volume is the notification
					// stream's level over its maximum, cast to float first so the division isn't
					// integer: level 5 of max 7 gives about 0.71 on both channels.
					final MediaPlayer mediaPlayer = new MediaPlayer();
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
					mediaPlayer.setDataSource(AlarmSoundActivity.this, Uri.parse(defaultSounds.get(position).uri));
					mediaPlayer.prepare();
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override public void onCompletion(MediaPlayer mp) {
							mediaPlayer.release();
						}
					});

					final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					float streamVolume =
							(float) audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) / audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
					mediaPlayer.setVolume(streamVolume, streamVolume);
					mediaPlayer.start();
				} catch (IOException | SecurityException e) {
					e.printStackTrace();
				}

				// notifyItemChanged only schedules a rebind, and onBindViewHolder draws the check
				// by comparing URIs with getSelectedRingtoneUri, so setting the index after these
				// calls still shows the new check and clears the old one.
				if (selectedDefaultIndex != -1) {
					defaultSoundAdapter.notifyItemChanged(selectedDefaultIndex);
				}
				defaultSoundAdapter.notifyItemChanged(position);
				selectedDefaultIndex = position;

				// The app-list index takes precedence in getSelectedRingtoneUri, so it must be
				// cleared or this bundled choice would be ignored.
				if (selectedAppIndex != -1) {
					appSoundAdapter.notifyItemChanged(selectedAppIndex);
					selectedAppIndex = -1;
				}
			}
		});
		defaultRecycler = (RecyclerView) defaultPage.findViewById(R.id.sr);
		defaultRecycler.setAdapter(defaultSoundAdapter);
		defaultRecycler.setHasFixedSize(true);
		defaultRecycler.setLayoutManager(new LinearLayoutManager(this));
		((SimpleItemAnimator) defaultRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

		appSoundAdapter = new SoundAdapter(appSounds);
		appSoundAdapter.setOnSoundClickListener(new OnSoundClickListener() {
			@Override public void onSoundClick(View view, int position) {
				if (position < 0 || position > appSounds.size()) {
					return;
				}

				// Created outside the try so the catch block can release it when setup fails.
				final MediaPlayer mediaPlayer = new MediaPlayer();
				try {
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
					mediaPlayer.setDataSource(AlarmSoundActivity.this, Uri.parse(appSounds.get(position).uri));
					mediaPlayer.prepare();
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override public void onCompletion(MediaPlayer mp) {
							mediaPlayer.release();
						}
					});

					final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					float streamVolume =
							(float) audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) / audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
					mediaPlayer.setVolume(streamVolume, streamVolume);
					mediaPlayer.start();
				} catch (IOException | SecurityException e) {
					e.printStackTrace();
					mediaPlayer.release();

					// A SecurityException on API 23+ without the storage permission means the tone
					// lives in storage the app can't read yet.
					if (e instanceof SecurityException && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (!hasStoragePermission()) {
							// First play the ringtone in storage. If failed, then alert dialog will popup
							PrefStore.get(AlarmSoundActivity.this, "health_alarm_sound")
									.putBoolean("PREF_KEY_WHETHER_NEEDED_EXTERNAL_STORAGE_PERMISSION", true);

							final PermissionDialog permissionDialog = new PermissionDialog(AlarmSoundActivity.this);
							permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override public void onDismiss(DialogInterface dialog) {
									// If the user closes the dialog without granting, page 1
									// switches to its prompt.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasStoragePermission()) {
										showPermissionPrompt();
									}

									DialogMessageUtils.clearDismissMessage((Dialog) dialog);
								}
							});
							showDialog(permissionDialog);

							// reset default ring tones selection status
							if (selectedAppIndex != -1) {
								appSoundAdapter.notifyItemChanged(selectedAppIndex);
							}
							selectedAppIndex = -1;
							if (selectedDefaultIndex != -1) {
								defaultSoundAdapter.notifyItemChanged(selectedDefaultIndex);
							}
							// The selection falls back to the first bundled sound, and the return
							// skips the normal update below so the unreadable tone is never
							// marked.
							selectedDefaultIndex = 0;
							defaultSoundAdapter.notifyItemChanged(selectedDefaultIndex);

							return;
						}
					}
				}

				// Same swap as the bundled list's handler: redraw the old and new rows, then clear
				// the other list's choice.
				if (selectedAppIndex != -1) {
					appSoundAdapter.notifyItemChanged(selectedAppIndex);
				}
				appSoundAdapter.notifyItemChanged(position);
				selectedAppIndex = position;

				if (selectedDefaultIndex != -1) {
					defaultSoundAdapter.notifyItemChanged(selectedDefaultIndex);
					selectedDefaultIndex = -1;
				}
			}
		});
		appRecycler = (RecyclerView) appPage.findViewById(R.id.sr);
		appRecycler.setAdapter(appSoundAdapter);
		appRecycler.setHasFixedSize(true);
		appRecycler.setLayoutManager(new LinearLayoutManager(this));
		((SimpleItemAnimator) appRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

		// The prompt's own allow button, shown in place of the device list.
		Button allowPermissionButton = (Button) appPage.findViewById(R.id.j9);
		allowPermissionButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= 23) {
					requestStoragePermission();
					Analytics.logEvent("Phone_Permission_Page_Clicked");
				}
			}
		});

		// Page 1 opens on the prompt only if an earlier preview flagged the permission need and it
		// is still missing; otherwise it opens on the list.
		if (PrefStore.get(this, "health_alarm_sound").getBoolean("PREF_KEY_WHETHER_NEEDED_EXTERNAL_STORAGE_PERMISSION", false) &&
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasStoragePermission()) {
			showPermissionPrompt();
		} else {
			showRingtoneList();
		}

		pageViews.add(defaultPage);
		pageViews.add(appPage);
		viewPager = (ViewPager) findViewById(R.id.wg);
		viewPager.setAdapter(new PageAdapter(pageViews));
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageScrollStateChanged(int state) {

			}

			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			// The selected tab's label is drawn at full opacity and the other at 0.7; reaching
			// page 1 while the prompt conditions hold also logs a view event.
			@Override public void onPageSelected(int position) {
				TextView textView1 = (TextView) tabViews.get(0).findViewById(R.id.gb);
				TextView textView2 = (TextView) tabViews.get(1).findViewById(R.id.gb);

				switch (position) {
					case 0:
						textView1.setAlpha(1.0f);
						textView2.setAlpha(.7f);
						break;
					case 1:
						textView1.setAlpha(.7f);
						textView2.setAlpha(1.0f);

						if (PrefStore.get(AlarmSoundActivity.this, "health_alarm_sound")
								.getBoolean("PREF_KEY_WHETHER_NEEDED_EXTERNAL_STORAGE_PERMISSION", false) &&
								Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasStoragePermission()) {
							Analytics.logEvent("Phone_Permission_Page_Viewed");
						}
						break;
				}
			}
		});
		final TabLayout tabLayout = (TabLayout) findViewById(R.id.ug);
		// setupWithViewPager creates the tabs from the pager adapter, so it must run before the
		// loop below fills in the custom views.
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabMode(TabLayout.MODE_FIXED);

		View singleLineView = LayoutInflater.from(this).inflate(R.layout.fx, null);
		View doubleLineView = LayoutInflater.from(this).inflate(R.layout.fz, null);
		tabViews = new SparseArray<>();
		tabViews.put(0, singleLineView);
		tabViews.put(1, doubleLineView);

		for (int index = 0; index < tabLayout.getTabCount(); index++) {
			TabLayout.Tab tab = tabLayout.getTabAt(index);

			// Only tabs with a view stored under their index get a custom view.
			if (tab != null && tabViews.indexOfKey(index) >= 0) {
				tab.setCustomView(tabViews.get(index));
			}
		}

		// Runs last because it needs the pager, the adapters and the recyclers in place.
		restoreSelection();
	}

	@Override protected void onDestroy() {
		super.onDestroy();

		// Drops pending poll messages so none reach the handler after the activity is gone.
		pollHandler.removeCallbacksAndMessages(null);
	}

	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// An empty result array means the request was interrupted, so nothing is done.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length != 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showRingtoneList();
				Analytics.logEvent("Permission_Granted");
			} else {
				// Poll for the permission for up to a minute
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
					// Polls start 2 s out and the stop message 60 s out; openSettingsIfDenied may
					// then send the user to settings, where a grant is caught by the poll.
					pollHandler.sendEmptyMessageDelayed(200, 2000);
					pollHandler.sendEmptyMessageDelayed(201, 60 * 1000);
					openSettingsIfDenied();
				}
			}
		}
	}

	@Override protected void onStop() {
		super.onStop();

		dismissDialog();
	}

	/**
	 * Appends each notification tone with a non-empty URI column to appSounds, storing its title
	 * and the per-row URI from getRingtoneUri. Errors are rethrown when debug logging is on and
	 * only printed otherwise.
	 */
	private void loadSystemRingtones() {
		RingtoneManager ringtoneManager = new RingtoneManager(this);
		ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
		Cursor cursor = ringtoneManager.getCursor();
		try {
			while (cursor.moveToNext()) {
				String ringUrl = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);

				if (!TextUtils.isEmpty(ringUrl)) {
					appSounds.add(new SoundItem(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX),
							ringtoneManager.getRingtoneUri(cursor.getPosition()).toString()));
				}
			}
		} catch (Exception e) {
			if (Logger.isDebugEnabled()) {
				throw e;
			}
			e.printStackTrace();
		}
	}

	private boolean hasStoragePermission() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	private void requestStoragePermission() {
		if (!hasStoragePermission()) {
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
		}
	}

	/**
	 * On KitKat and later the status bar is made translucent and the app bar padded by its height
	 * so the toolbar sits below it.
	 */
	@Override protected void applyToolbarColor() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StatusBarUtils.setTranslucent(this);
			AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.b2);
			appBarLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
		}
	}

	/**
	 * The prompt and the device list share page 1; exactly one of them is made visible here or in
	 * showRingtoneList.
	 */
	private void showPermissionPrompt() {
		appRecycler.setVisibility(View.GONE);
		appPage.findViewById(R.id.os).setVisibility(View.VISIBLE);
	}

	private void showRingtoneList() {
		appPage.findViewById(R.id.os).setVisibility(View.GONE);
		appRecycler.setVisibility(View.VISIBLE);

		dismissDialog();
	}

	/**
	 * Relaunches this activity with CLEAR_TOP and SINGLE_TOP, adding NEW_TASK below Android N,
	 * then cancels the poll.
	 */
	private void restartActivity() {
		Intent intent = new Intent(this, AlarmSoundActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		startActivity(intent);

		pollHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Returns true only while the stored flag is still at its default of true, and flips it on
	 * that call, so only the first call answers true; openSettingsIfDenied thus skips the settings
	 * page on the first denial.
	 */
	private boolean wasFirstDenied() {
		final PrefStore prefStore = PrefStore.get(this, "health_alarm_sound");
		final boolean wasFirstDenied = prefStore.getBoolean("PREF_KEY_IS_FIRST_DENIED_EXTERNAL_STORAGE_PERMISSION", true);
		if (wasFirstDenied) {
			prefStore.putBoolean("PREF_KEY_IS_FIRST_DENIED_EXTERNAL_STORAGE_PERMISSION", false);
		}

		return wasFirstDenied;
	}

	/**
	 * Once the system no longer shows the request (the user chose not to be asked again), every
	 * denial but the first sends the user to the system settings page, where the poll can notice
	 * a grant.
	 */
	private void openSettingsIfDenied() {
		if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) && !wasFirstDenied()) {
			// A package: URI opens this app's own details page in system settings.
			final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
			startActivity(intent);
		}
	}

	/**
	 * Stores whatever getSelectedRingtoneUri resolves to; the analytics type tag depends only on
	 * whether a bundled row is selected.
	 */
	private void saveSelectedRingtone() {
		DrinkSettings.setReminderSoundUri(getSelectedRingtoneUri());
		if (selectedDefaultIndex != -1) {
			Analytics.logEvent("Reminder_Sound_Changed", new String[] {"type", "app"});
		} else {
			Analytics.logEvent("Reminder_Sound_Changed", new String[] {"type", "system"});
		}
	}

	/**
	 * With nothing tapped, both indexes are -1 and the stored URI comes back, so saving keeps the
	 * current setting.
	 */
	private String getSelectedRingtoneUri() {
		if (selectedAppIndex != -1) {
			return appSounds.get(selectedAppIndex).uri;
		} else if (selectedDefaultIndex != -1) {
			return defaultSounds.get(selectedDefaultIndex).uri;
		}
		return DrinkSettings.getReminderSoundUri();
	}

	/**
	 * Bundled sounds are android.resource URIs built from the package name and raw resource id;
	 * the device tones are then loaded into appSounds.
	 */
	private void addDefaultRingtones() {
		defaultSounds.add(new SoundItem("Water flow", "android.resource://" + getPackageName() + "/" + R.raw.water_flow));
		defaultSounds.add(new SoundItem("Classic", "android.resource://" + getPackageName() + "/" + R.raw.classic));
		defaultSounds.add(new SoundItem("Water drop", "android.resource://" + getPackageName() + "/" + R.raw.water_drop));
		defaultSounds.add(new SoundItem("Drop echo", "android.resource://" + getPackageName() + "/" + R.raw.drop_echo));

		loadSystemRingtones();
	}
	/**
	 * Looks for the stored URI in the bundled list first and returns on a match, for example the
	 * third bundled sound gives page 0 and selectedDefaultIndex 2. Only when no bundled sound
	 * matches is the device list searched, which opens page 1 and scrolls to the row.
	 */
	private void restoreSelection() {
		String currentRingtone = DrinkSettings.getReminderSoundUri();

		for (int i = 0; i < defaultSounds.size(); i++) {
			if (TextUtils.equals(defaultSounds.get(i).uri, currentRingtone)) {
				viewPager.setCurrentItem(0);

				selectedDefaultIndex = i;
				defaultSoundAdapter.notifyItemChanged(selectedDefaultIndex);
				defaultRecycler.scrollToPosition(selectedDefaultIndex);
				return;
			}
		}

		for (int i = 0; i < appSounds.size(); i++) {
			if (TextUtils.equals(appSounds.get(i).uri, currentRingtone)) {
				viewPager.setCurrentItem(1);

				selectedAppIndex = i;
				appSoundAdapter.notifyItemChanged(selectedAppIndex);
				appRecycler.scrollToPosition(selectedAppIndex);
			}
		}
	}

	/**
	 * Its allow button requests the storage permission, and an empty BitmapDrawable replaces the
	 * window background; what happens after it closes is set by the caller's dismiss listener.
	 */
	public class PermissionDialog extends BaseDialog {
		PermissionDialog(Context context) {
			super(context);
		}

		@Override protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.by);
			Button allowPermissionButton = (Button) findViewById(R.id.j9);
			allowPermissionButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if (Build.VERSION.SDK_INT >= 23) {
						requestStoragePermission();
						Analytics.logEvent("Permission_Alert_Clicked");
					}
				}
			});
			getWindow().setBackgroundDrawable(new BitmapDrawable());

			Analytics.logEvent("Permission_Alert_Viewed");
		}
	}

	/**
	 * title is the row label and uri both the preview source and the value saved; the outer class
	 * reads the fields directly.
	 */
	public class SoundItem {
		private String title;
		private String uri;

		SoundItem(String title, String uri) {
			this.title = title;
			this.uri = uri;
		}
	}

	public interface OnSoundClickListener {
		public void onSoundClick(View view, int position);
	}

	/**
	 * Holds the caller's list itself, so rows reflect that list and the click listener gets
	 * positions into it.
	 */
	class SoundAdapter extends RecyclerView.Adapter<SoundAdapter.ViewHolder> {
		private List<SoundItem> items;
		private OnSoundClickListener listener;

		SoundAdapter(List<SoundItem> items) {
			this.items = items;
		}

		@Override public int getItemCount() {
			return items.size();
		}

		@Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ViewHolder(LayoutInflater.from(AlarmSoundActivity.this).inflate(R.layout.d8, parent, false));
		}

		public void setOnSoundClickListener(OnSoundClickListener listener) {
			this.listener = listener;
		}

		@Override public void onBindViewHolder(ViewHolder holder, int position) {
			// The check follows the URI, not the index, so any row whose URI equals the current
			// choice shows it.
			holder.checkView.setVisibility(TextUtils.equals(items.get(position).uri, getSelectedRingtoneUri()) ? View.VISIBLE : View.GONE);
			holder.titleView.setText(items.get(position).title);
		}

		class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			public TextView titleView;
			public ImageView checkView;

			ViewHolder(View itemView) {
				super(itemView);
				itemView.findViewById(R.id.f2).setOnClickListener(this);
				titleView = (TextView) itemView.findViewById(R.id.qx);
				checkView = (ImageView) itemView.findViewById(R.id.e1);
			}

			@Override public void onClick(View v) {
				// NO_POSITION occurs while the row is being laid out or removed; such clicks are
				// ignored.
				if (listener != null && getLayoutPosition() != RecyclerView.NO_POSITION) {
					listener.onSoundClick(itemView, getLayoutPosition());
				}
			}
		}
	}

	/**
	 * Serves views inflated in onCreate: instantiateItem attaches the same view each time and
	 * returns it as the key, which is why isViewFromObject compares by identity.
	 */
	public class PageAdapter extends PagerAdapter {
		private List<View> pages;

		PageAdapter(List<View> pages) {
			this.pages = pages;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pages.get(position));
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
