/*
 * Lets the user pick the reminder sound from two ViewPager pages: sounds bundled as raw resources,
 * and the device's notification ringtones. Both pages use SoundListAdapter. The selection lives in
 * two indices, and currentSoundUri derives the chosen URI from them, falling back to the stored
 * setting. Tapping a row plays it on the notification stream and moves the check mark, and the
 * choice is written to DrinkSettings only when the user leaves through the toolbar or back. If a
 * system sound throws SecurityException without storage permission, the activity records that
 * need, shows a dialog and a prompt, and requests the permission. After a permanent denial it may
 * open app settings and poll with a Handler until the permission is granted, then starts itself
 * again.
 */
package com.health.lab.drink.water.tracker;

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
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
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

/**
 * Page 0 is the bundled list and page 1 the system list; that order is fixed by how pageViews is
 * filled, and selectCurrentSound and onPageSelected rely on it.
 */
public class SoundPickerActivity extends ToolbarActivity {

    /**
     * Each instance wraps one list and marks the row whose URI equals currentSoundUri(). After
     * changing a selection index, callers must notifyItemChanged both the old row and the new row
     * so the check icon moves.
     */
    class SoundListAdapter extends RecyclerView.Adapter {

        class SoundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public ImageView iconView;
            public TextView titleView;

            SoundViewHolder(View view) {
                super(view);
                // The click listener sits on a child view of the row, not on the whole item view.
                view.findViewById(R.id.f2).setOnClickListener(this);
                this.titleView = (TextView) view.findViewById(R.id.qx);
                this.iconView = (ImageView) view.findViewById(R.id.e1);
            }

            @Override
            public void onClick(View view) {
                // getLayoutPosition returns -1 (RecyclerView.NO_POSITION) while the holder has no
                // laid-out position, so such clicks are dropped.
                if (SoundListAdapter.this.clickListener != null && getLayoutPosition() != -1) {
                    SoundListAdapter.this.clickListener.onItemClick(this.itemView, getLayoutPosition());
                }
            }
        }

        private OnSoundClickListener clickListener;
        private List<SoundItem> items;

        SoundListAdapter(List<SoundItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        /**
         * createItemHolder and bindItemHolder do the real work; onCreateViewHolder and
         * onBindViewHolder only delegate to them.
         */
        public SoundViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new SoundViewHolder(LayoutInflater.from(SoundPickerActivity.this).inflate(R.layout.d7, parent, false));
        }

        public void setClickListener(OnSoundClickListener listener) {
            this.clickListener = listener;
        }

        public void bindItemHolder(SoundViewHolder holder, final int position) {
            // The check compares against the live selection, not a stored flag. With neither index
            // set, it matches the URI saved in DrinkSettings, and TextUtils.equals treats two
            // nulls as equal.
            holder.iconView.setVisibility(TextUtils.equals(this.items.get(position).uri, SoundPickerActivity.this.currentSoundUri()) ? View.VISIBLE : View.GONE);
            holder.titleView.setText(this.items.get(position).title);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((SoundViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }
    }

    /**
     * Pages are views built up front. instantiateItem adds the view for that position and returns
     * the view itself as the page key, which isViewFromObject compares by identity.
     */
    public class ViewListPagerAdapter extends PagerAdapter {

        private List<View> views;

        ViewListPagerAdapter(List<View> list) {
            this.views = list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached, so the same object can be added again when the pager
            // re-creates the page.
            container.removeView(this.views.get(position));
        }

        @Override
        public int getCount() {
            return this.views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(this.views.get(position));
            return this.views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public interface OnSoundClickListener {
        void onItemClick(View view, int i);
    }

    public class PermissionDialog extends BaseDialog {

        class JumpSys implements View.OnClickListener {

            JumpSys() {
            }

            @Override
            public void onClick(View view) {
                // Below API 23 the button does nothing; on newer versions the answer arrives in
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    SoundPickerActivity.this.requestStoragePermission();
                    AnalyticsLogger.logEvent("Permission_Alert_Clicked");
                }
            }
        }

        PermissionDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.by);
            ((Button) findViewById(R.id.j9)).setOnClickListener(new JumpSys());
            // An empty BitmapDrawable gives the window no visible background of its own.
            getWindow().setBackgroundDrawable(new BitmapDrawable());
            AnalyticsLogger.logEvent("Permission_Alert_Viewed");
        }
    }

    /**
     * title and uri are private but are read directly by the outer class and the adapter, which
     * Java allows inside one top-level class.
     */
    public class SoundItem {
        private String title;
        private String uri;

        SoundItem(String title, String uri) {
            this.title = title;
            this.uri = uri;
        }
    }

    private List<SoundItem> systemSounds = new ArrayList<>();
    private List<View> pageViews;
    private View bundledPageView;
    private RecyclerView systemRecycler;
    private SoundListAdapter systemAdapter;
    private View systemPageView;
    private RecyclerView bundledRecycler;
    private SoundListAdapter bundledAdapter;
    private List<SoundItem> bundledSounds = new ArrayList<>();
    /**
     * -1 means no system row is chosen; currentSoundUri explains how this index and
     * selectedBundledIndex combine.
     */
    private int selectedSystemIndex = -1;
    private int selectedBundledIndex = -1;
    private ViewPager viewPager;
    /**
     * Holds the custom tab views keyed by page index; onPageSelected reads them to dim the
     * inactive tab's label.
     */
    private SparseArray<View> tabViews;
    // 200 polls for the storage permission after returning from settings, 201 stops the polling
    @SuppressLint("HandlerLeak")
    private Handler permissionHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // A 200 message checks every 2000 ms. Once the permission is granted it shows the list
            // and restarts the activity, which also empties this queue; otherwise it posts itself
            // again.
            if (msg.what == 200) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hasStoragePermission()) {
                    showSoundList();
                    restartActivity();
                } else {
                    sendEmptyMessageDelayed(200, 2000);
                }
            }
            // A 201 message is posted 60000 ms after polling starts, so polling ends after one
            // minute even if the permission never arrives.
            if (msg.what == 201) {
                removeCallbacksAndMessages(null);
            }
        }
    };

    /**
     * Fills systemSounds in cursor order, skipping rows whose column 2 is empty. Column 1 gives
     * the title and getRingtoneUri(position) gives the URI, so list indices match cursor positions
     * only when no rows are skipped.
     */
    private void loadSystemRingtones() {
        RingtoneManager manager = new RingtoneManager(this);
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = manager.getCursor();
        try {
            while (cursor.moveToNext()) {
                int position = cursor.getPosition();
                if (!TextUtils.isEmpty(cursor.getString(2))) {
                    this.systemSounds.add(new SoundItem(cursor.getString(1), manager.getRingtoneUri(position).toString()));
                }
            }
        } catch (Exception e) {
            // Debug builds rethrow the error; other builds log it and keep any rows added before
            // the failure.
            if (Logger.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Swaps the system list for the permission layout on the system page; showSoundList undoes
     * both changes.
     */
    private void showPermissionPrompt() {
        this.systemRecycler.setVisibility(View.GONE);
        this.systemPageView.findViewById(R.id.os).setVisibility(View.VISIBLE);
    }

    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasStoragePermission()) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 100);
        }
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A one-shot flag: returns true only on the first call ever for this preference file, then
     * false on every later call. This keeps the first permanent denial from jumping to settings.
     */
    private boolean isFirstPermissionDenial() {
        PrefStore prefs = PrefStore.getPrefs(this, "health_alarm_sound");
        boolean isFirst = prefs.getBoolean("PREF_KEY_IS_FIRST_DENIED_EXTERNAL_STORAGE_PERMISSION", true);
        if (isFirst) {
            prefs.putBoolean("PREF_KEY_IS_FIRST_DENIED_EXTERNAL_STORAGE_PERMISSION", false);
        }
        return isFirst;
    }

    private void openAppSettingsIfDenied() {
        // Once the system no longer shows the request (the user chose not to be asked again), every
        // denial but the first opens the system app details screen to grant the permission there.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE") && !isFirstPermissionDenial()) {
            // The package: URI makes the settings screen open on this app's own details page.
            Intent serviceIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + getPackageName()));
            startActivity(serviceIntent);
        }
    }

    /**
     * Saves currentSoundUri(). The analytics type is "app" when a bundled row is selected and
     * "system" otherwise, including when no index is set.
     */
    private void saveSoundChoice() {
        DrinkSettings.setReminderSoundUri(currentSoundUri());
        if (this.selectedBundledIndex != -1) {
            AnalyticsLogger.logEvent("Reminder_Sound_Changed", new String[]{"type", "app"});
            return;
        }
        AnalyticsLogger.logEvent("Reminder_Sound_Changed", new String[]{"type", "system"});
    }

    private String currentSoundUri() {
        // A system selection wins, then a bundled one, else the stored value. For example, system
        // -1 and bundled 2 yields the "Water drop" URI.
        return this.selectedSystemIndex != -1 ? this.systemSounds.get(this.selectedSystemIndex).uri : this.selectedBundledIndex != -1 ? this.bundledSounds.get(this.selectedBundledIndex).uri : DrinkSettings.getReminderSoundUri();
    }

    private void showSoundList() {
        // Reverses showPermissionPrompt. Called after a grant, and in onCreate when no prompt is
        // needed.
        this.systemPageView.findViewById(R.id.os).setVisibility(View.GONE);
        this.systemRecycler.setVisibility(View.VISIBLE);
        dismissDialog();
    }

    /**
     * Starts this activity again with fixed intent flags, adding one more flag below API 24. It
     * then empties the handler queue so polling stops.
     */
    private void restartActivity() {
        Intent intent = new Intent(this, SoundPickerActivity.class);
        intent.addFlags(603979776);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.addFlags(268435456);
        }
        startActivity(intent);
        this.permissionHandler.removeCallbacksAndMessages(null);
    }

    private void loadSounds() {
        // Bundled sounds come first in a fixed order. Their URIs are built from the package name
        // and raw resource id, the same form that selectCurrentSound compares with the saved
        // setting.
        this.bundledSounds.add(new SoundItem("Water flow", "android.resource://" + getPackageName() + "/" + R.raw.water_flow));
        this.bundledSounds.add(new SoundItem("Classic", "android.resource://" + getPackageName() + "/" + R.raw.classic));
        this.bundledSounds.add(new SoundItem("Water drop", "android.resource://" + getPackageName() + "/" + R.raw.water_drop));
        this.bundledSounds.add(new SoundItem("Drop echo", "android.resource://" + getPackageName() + "/" + R.raw.drop_echo));
        loadSystemRingtones();
    }

    /**
     * The bundled list is searched first, and a match there ends the search. Otherwise matching
     * system rows set the index and move the pager to page 1. With no match, both indices stay -1
     * and currentSoundUri keeps returning the stored value. This needs the adapters and viewPager
     * already set up.
     */
    private void selectCurrentSound() {
        String currentUri = DrinkSettings.getReminderSoundUri();
        for (int i = 0; i < this.bundledSounds.size(); i++) {
            if (TextUtils.equals(this.bundledSounds.get(i).uri, currentUri)) {
                this.viewPager.setCurrentItem(0);
                this.selectedBundledIndex = i;
                this.bundledAdapter.notifyItemChanged(this.selectedBundledIndex);
                this.bundledRecycler.scrollToPosition(this.selectedBundledIndex);
                return;
            }
        }
        for (int i2 = 0; i2 < this.systemSounds.size(); i2++) {
            if (TextUtils.equals(this.systemSounds.get(i2).uri, currentUri)) {
                this.viewPager.setCurrentItem(1);
                this.selectedSystemIndex = i2;
                this.systemAdapter.notifyItemChanged(this.selectedSystemIndex);
                this.systemRecycler.scrollToPosition(this.selectedSystemIndex);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The choice is saved only here and in the toolbar navigation handler.
        saveSoundChoice();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.af);
        Toolbar toolbar = (Toolbar) findViewById(R.id.ve);
        setToolbar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SoundPickerActivity.this.saveSoundChoice();
                SoundPickerActivity.this.finish();
            }
        });
        // Sounds must load before the adapters are built, because the adapters hold these same
        // list objects.
        loadSounds();
        this.pageViews = new ArrayList<>();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        this.bundledPageView = layoutInflater.inflate(R.layout.e1, null);
        this.systemPageView = layoutInflater.inflate(R.layout.ef, null);
        this.bundledAdapter = new SoundListAdapter(this.bundledSounds);
        this.bundledAdapter.setClickListener(new OnSoundClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0 && position <= SoundPickerActivity.this.bundledSounds.size()) {
                    try {
                        // Each tap creates a new player, released in onCompletion. Volume is the
                        // notification stream's level over its maximum; for example, 5 of 7 gives
                        // about 0.71.
                        final MediaPlayer mediaPlayer = new MediaPlayer();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                        mediaPlayer.setDataSource(SoundPickerActivity.this, Uri.parse(SoundPickerActivity.this.bundledSounds.get(position).uri));
                        mediaPlayer.prepare();
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mediaPlayer.release();
                            }
                        });
                        AudioManager audioManager = (AudioManager) SoundPickerActivity.this.getSystemService(Context.AUDIO_SERVICE);
                        float volume = ((float) audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)) / ((float) audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
                        mediaPlayer.setVolume(volume, volume);
                        mediaPlayer.start();
                    } catch (IOException | SecurityException e) {
                        e.printStackTrace();
                    }
                    // Playback errors are only logged and the selection still moves. The old and
                    // new bundled rows are redrawn, and the system index is cleared so one check
                    // shows across both pages.
                    if (SoundPickerActivity.this.selectedBundledIndex != -1) {
                        SoundPickerActivity.this.bundledAdapter.notifyItemChanged(SoundPickerActivity.this.selectedBundledIndex);
                    }
                    SoundPickerActivity.this.bundledAdapter.notifyItemChanged(position);
                    SoundPickerActivity.this.selectedBundledIndex = position;
                    if (SoundPickerActivity.this.selectedSystemIndex != -1) {
                        SoundPickerActivity.this.systemAdapter.notifyItemChanged(SoundPickerActivity.this.selectedSystemIndex);
                        SoundPickerActivity.this.selectedSystemIndex = -1;
                    }
                }
            }
        });
        this.bundledRecycler = (RecyclerView) this.bundledPageView.findViewById(R.id.sr);
        this.bundledRecycler.setAdapter(this.bundledAdapter);
        this.bundledRecycler.setHasFixedSize(true);
        this.bundledRecycler.setLayoutManager(new LinearLayoutManager(this));
        SimpleItemAnimator bundledAnimator = (SimpleItemAnimator) this.bundledRecycler.getItemAnimator();
        // The default item animator is a SimpleItemAnimator. Turning
        // change animations off makes notifyItemChanged swap the check icon without a cross-fade.
        bundledAnimator.setSupportsChangeAnimations(false);
        this.systemAdapter = new SoundListAdapter(this.systemSounds);
        this.systemAdapter.setClickListener(new OnSoundClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Works like the bundled handler, except that a SecurityException while storage
                // permission is missing switches to the permission path instead of selecting the
                // row.
                if (position >= 0 && position <= SoundPickerActivity.this.systemSounds.size()) {
                    final MediaPlayer mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                        mediaPlayer.setDataSource(SoundPickerActivity.this, Uri.parse(SoundPickerActivity.this.systemSounds.get(position).uri));
                        mediaPlayer.prepare();
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mediaPlayer.release();
                            }
                        });
                        AudioManager audioManager = (AudioManager) SoundPickerActivity.this.getSystemService(Context.AUDIO_SERVICE);
                        float volume = ((float) audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)) / ((float) audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
                        mediaPlayer.setVolume(volume, volume);
                        mediaPlayer.start();
                    } catch (SecurityException | IOException e) {
                        e.printStackTrace();
                        mediaPlayer.release();
                        if (e instanceof SecurityException && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !SoundPickerActivity.this.hasStoragePermission()) {
                            // This flag makes onCreate and onPageSelected treat the system page as
                            // needing permission from now on.
                            PrefStore.getPrefs(SoundPickerActivity.this, "health_alarm_sound").putBoolean("PREF_KEY_WHETHER_NEEDED_EXTERNAL_STORAGE_PERMISSION", true);
                            PermissionDialog dialog = new PermissionDialog(SoundPickerActivity.this);
                            // When the dialog closes and the permission is still missing, the
                            // prompt replaces the system list.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !SoundPickerActivity.this.hasStoragePermission()) {
                                        SoundPickerActivity.this.showPermissionPrompt();
                                    }
                                    DialogMessageUtils.clearDismissMessage((Dialog) dialogInterface);
                                }
                            });
                            SoundPickerActivity.this.showDialog(dialog);
                            // The selection falls back to the first bundled sound: both old rows
                            // are redrawn, the system index is cleared and bundled row 0 becomes
                            // selected.
                            if (SoundPickerActivity.this.selectedSystemIndex != -1) {
                                SoundPickerActivity.this.systemAdapter.notifyItemChanged(SoundPickerActivity.this.selectedSystemIndex);
                            }
                            if (SoundPickerActivity.this.selectedBundledIndex != -1) {
                                SoundPickerActivity.this.bundledAdapter.notifyItemChanged(SoundPickerActivity.this.selectedBundledIndex);
                            }
                            SoundPickerActivity.this.selectedSystemIndex = -1;
                            SoundPickerActivity.this.selectedBundledIndex = 0;
                            SoundPickerActivity.this.bundledAdapter.notifyItemChanged(SoundPickerActivity.this.selectedBundledIndex);
                            return;
                        }
                    }
                    // Reached after a successful start, after an IOException, or after a
                    // SecurityException while the permission is held.
                    if (SoundPickerActivity.this.selectedSystemIndex != -1) {
                        SoundPickerActivity.this.systemAdapter.notifyItemChanged(SoundPickerActivity.this.selectedSystemIndex);
                    }
                    SoundPickerActivity.this.systemAdapter.notifyItemChanged(position);
                    SoundPickerActivity.this.selectedSystemIndex = position;
                    if (SoundPickerActivity.this.selectedBundledIndex != -1) {
                        SoundPickerActivity.this.bundledAdapter.notifyItemChanged(SoundPickerActivity.this.selectedBundledIndex);
                        SoundPickerActivity.this.selectedBundledIndex = -1;
                    }
                }
            }
        });
        this.systemRecycler = (RecyclerView) this.systemPageView.findViewById(R.id.sr);
        this.systemRecycler.setAdapter(this.systemAdapter);
        this.systemRecycler.setHasFixedSize(true);
        this.systemRecycler.setLayoutManager(new LinearLayoutManager(this));
        SimpleItemAnimator systemAnimator = (SimpleItemAnimator) this.systemRecycler.getItemAnimator();
        systemAnimator.setSupportsChangeAnimations(false);
        ((Button) this.systemPageView.findViewById(R.id.j9)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    SoundPickerActivity.this.requestStoragePermission();
                    AnalyticsLogger.logEvent("Phone_Permission_Page_Clicked");
                }
            }
        });
        // The list shows unless an earlier SecurityException set the needed flag and the
        // permission is still missing on API 23 or later.
        if (!PrefStore.getPrefs(this, "health_alarm_sound").getBoolean("PREF_KEY_WHETHER_NEEDED_EXTERNAL_STORAGE_PERMISSION", false) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasStoragePermission()) {
            showSoundList();
        } else {
            showPermissionPrompt();
        }
        // This order defines the page indices: 0 for bundled, 1 for system.
        this.pageViews.add(this.bundledPageView);
        this.pageViews.add(this.systemPageView);
        this.viewPager = (ViewPager) findViewById(R.id.wg);
        this.viewPager.setAdapter(new ViewListPagerAdapter(this.pageViews));
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab's label gets alpha 1.0 and the other 0.7. tabViews is assigned
                // later in onCreate, before selectCurrentSound can change the page.
                TextView textView1 = (TextView) ((View) SoundPickerActivity.this.tabViews.get(0)).findViewById(R.id.gb);
                TextView textView2 = (TextView) ((View) SoundPickerActivity.this.tabViews.get(1)).findViewById(R.id.gb);
                switch (position) {
                    case 0:
                        textView1.setAlpha(1.0f);
                        textView2.setAlpha(0.7f);
                        break;
                    case 1:
                        textView1.setAlpha(0.7f);
                        textView2.setAlpha(1.0f);
                        // Logs the permission page view only under the same condition that makes
                        // onCreate show the prompt.
                        if (PrefStore.getPrefs(SoundPickerActivity.this, "health_alarm_sound").getBoolean("PREF_KEY_WHETHER_NEEDED_EXTERNAL_STORAGE_PERMISSION", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !SoundPickerActivity.this.hasStoragePermission()) {
                            AnalyticsLogger.logEvent("Phone_Permission_Page_Viewed");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.ug);
        // setupWithViewPager creates one tab per page; custom views are then attached by index,
        // skipping tabs without a matching key.
        tabLayout.setupWithViewPager(this.viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        View bundledTabView = LayoutInflater.from(this).inflate(R.layout.fw, null);
        View phoneTabView = LayoutInflater.from(this).inflate(R.layout.fy, null);
        this.tabViews = new SparseArray<>();
        this.tabViews.put(0, bundledTabView);
        this.tabViews.put(1, phoneTabView);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && this.tabViews.indexOfKey(i) >= 0) {
                tab.setCustomView(this.tabViews.get(i));
            }
        }
        selectCurrentSound();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending polling messages so the handler does not act on a destroyed activity.
        this.permissionHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, since a single permission is requested. A grant shows the
        // list. A denial the system will not ask about again starts polling every 2 s for up to 60
        // s and may open app settings, so a grant made there is still noticed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length != 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showSoundList();
                AnalyticsLogger.logEvent("Permission_Granted");
                return;
            }
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                this.permissionHandler.sendEmptyMessageDelayed(200, 2000);
                this.permissionHandler.sendEmptyMessageDelayed(201, 60000);
                openAppSettingsIfDenied();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses any open dialog when the activity is no longer visible.
        dismissDialog();
    }

    @Override
    protected void applyToolbarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The status bar is made translucent, and the app bar is padded by the status bar's
            // height so the toolbar is not drawn under it.
            StatusBarUtils.setTranslucent(this);
            ((AppBarLayout) findViewById(R.id.b2)).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }
}
