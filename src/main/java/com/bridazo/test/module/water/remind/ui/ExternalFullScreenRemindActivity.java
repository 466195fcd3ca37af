/*
 * Shows a full-screen drink reminder that can appear above the lock screen and wake the display,
 * with a live clock, a loaded background image and drink or later actions. onCreate reads the
 * delay flag from the intent, logs a view event whose type combines reminder kind and lock state,
 * sets the texts, wires the drink icon and later button, starts the clock, then registers the
 * home-key and minute-tick receivers. onDestroy unregisters both receivers and makes the closing
 * calls under the remind keys. The back key is swallowed, so the screen closes through the drink
 * icon, the later button, the home key or finishing on another path.
 */
package com.bridazo.test.module.water.remind.ui;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.lab.drink.water.tracker.R;
import com.ihs.commons.e.i;
import com.bridazo.test.BaseThemeActivity;
import com.bridazo.test.OptimizerApplication;
import com.bridazo.test.TransferReceiver;
import com.bridazo.test.ad.express.AdManager;
import com.bridazo.test.module.water.remind.DrinkRemindManager;
import com.bridazo.test.utils.ActivityHelper;
import com.bridazo.test.utils.BitmapLoader;
import com.bridazo.test.utils.EventTracker;
import com.health.lab.drink.water.tracker.DeviceStatus;
import com.health.lab.drink.water.tracker.StatusBarUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.appcloudbox.autopilot.c_2;

public class ExternalFullScreenRemindActivity extends BaseThemeActivity {
    private ImageView backgroundView;
    private TextView timeView;
    /**
     * 广播接收器：更新时间
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // ACTION_TIME_TICK arrives once a minute and only reaches receivers registered at
            // runtime, which is how the clock stays current while the screen is shown.
            if (Intent.ACTION_TIME_TICK.equals(action)) {
                updateTime();
            }
        }
    };
    /**
     * Read from "EXTRA_IS_DELAY_REMIND" in onCreate, before either receiver is registered, so the
     * home-key handler always sees the final value.
     */
    private boolean isDelayRemind;
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra("reason");

                if (reason != null) {
                    if (reason.equals("homekey")) {
                        if (!isDelayRemind && DrinkRemindManager.shouldRemind()) {
                            DrinkRemindManager.onRemindIgnored();
                        }
                        finish();
                        overridePendingTransition(0, 0);
                        // Logs "Supplementary" for a delay remind and "Primary" otherwise.
                        EventTracker.logEvent("DrinkReminder_FSAlert_Home_Clicked", "type", isDelayRemind ? "Supplementary" : "Primary");
                    }
                }
            }
        }
    };

    /**
     * Picks 24-hour or 12-hour hours from the system TIME_12_24 setting; any value other than
     * "24", including null, gives 12-hour. At 15:07, "24" yields "15" and "07", otherwise "03" and
     * "07", which are passed into the clock string. timeView must be assigned before the first
     * call.
     */
    private void updateTime() {
        String timeFormat = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
        SimpleDateFormat sdf = new SimpleDateFormat();
        String hour;
        String minute;
        if ("24".equals(timeFormat)) {
            sdf.applyPattern("HH");
            hour = sdf.format(new Date());
        } else {
            sdf.applyPattern("hh");
            hour = sdf.format(new Date());
        }

        sdf.applyPattern("mm");
        minute = sdf.format(new Date());

        new SimpleDateFormat("EE LLL dd", OptimizerApplication.getInstance().locale);
        timeView.setText(getString(R.string.g1_remind_clock, hour, minute));
    }


    @Override
    protected final int getThemeResource() {
        return R.style.i5;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window show above the keyguard and turn the screen on when it starts.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.g1_remind_full_screen);
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucent(this);
            StatusBarUtils.setLightStatusBar(this);
            // With a translucent status bar the content would sit under it, so the root view is
            // padded down by the status bar height.
            findViewById(R.id.cv).setPadding(0, StatusBarUtils.getStatusBarHeight((Context) this), 0, 0);
        }

        isDelayRemind = getIntent().getBooleanExtra("EXTRA_IS_DELAY_REMIND", false);
        boolean isUnlocked = DeviceStatus.isScreenOnUnlocked();
        // For example, a delay remind on a locked device gives "Sup_lock", and a primary reminder
        // on an unlocked screen gives "Primary_unlock".
        String type = (isDelayRemind ? "Sup_" : "Primary_") + (isUnlocked ? "unlock" : "lock");

        EventTracker.logEvent("DrinkReminder_FullScreenAlert_Viewed", "type", type);


        TextView laterBtn = (TextView)findViewById(R.id.jd);
        ImageView icon = (ImageView)findViewById(R.id.e5);
        TextView title = (TextView)findViewById(R.id.f5);
        TextView actionBtn = (TextView)findViewById(R.id.e6);
        FrameLayout iconLayout = (FrameLayout) findViewById(R.id.e4);
        iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below API 26 an implicit broadcast is sent without the delay extra; from 26 on,
                // implicit broadcasts do not reach manifest-declared receivers, so
                // TransferReceiver is targeted explicitly through a PendingIntent that also
                // carries the delay extra.
                if (Build.VERSION.SDK_INT < 26) {
                    com.ihs.app.framework.a_2.a().sendBroadcast(new Intent("com.health.lab.drink.water.tracker.remind.DRINK_REMIND_FULL_SCREEN_DRINK_CLICKED"));
                } else {
                    Intent intent = new Intent(com.ihs.app.framework.a_2.a(), TransferReceiver.class);
                    intent.setAction("com.health.lab.drink.water.tracker.remind.DRINK_REMIND_FULL_SCREEN_DRINK_CLICKED");
                    intent.putExtra("EXTRA_IS_DELAY_REMIND", isDelayRemind);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(com.ihs.app.framework.a_2.a(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        // A cancelled PendingIntent is only printed; the rest of the click still
                        // runs, so the screen closes either way.
                        e.printStackTrace();
                    }
                }
                // Asks for the keyguard to be dismissed before finishing, so the drink flow is not
                // left behind the lock screen.
                ActivityHelper.dismissKeyguard(ExternalFullScreenRemindActivity.this);
                i.a(ExternalFullScreenRemindActivity.this, "health_drink_remind").d("PREF_KEY_ALLOWED_USER_PRESENT_REMIND_TIME", DrinkRemindManager.nextAllowedRemindTime());
                finish();
                // A config integer with default 0 selects the event label: 1 and 2 have their own
                // labels, and any other value uses the push label.
                switch (com.ihs.commons.config.a_2.a(0, new String[]{"Application", "Modules", "DrinkReminder", "RemindType"})) {
                    case 1:
                        c_2.a("topic-1521428880094-63", "alertxfullscreen_fullscreen_btn_clicked");
                        break;
                    case 2:
                        c_2.a("topic-1521428880094-63", "fullxfullscreen_fullscreen_btn_clicked");
                        break;
                    default:
                        c_2.a("topic-1521428880094-63", "pushxfullscreen_fullscreen_btn_clicked");
                }

                EventTracker.logEvent("DrinkReminder_FSAlert_Btn_Clicked", "type", type);
            }
        });


        boolean delay = isDelayRemind;
        if (delay) {
            title.setText(getString(R.string.cs));
            actionBtn.setText(getString(R.string.g1_remind_drink_again));
            laterBtn.setText(getString(R.string.bq));
            icon.setImageResource(R.drawable.f3);
        } else {
            title.setText(getString(R.string.g1_remind_title));
            actionBtn.setText(getString(R.string.bw));
            laterBtn.setText(getString(R.string.g1_remind_later));
            icon.setImageResource(R.drawable.g1_remind_cup);
        }

        // Logs a "later" event only when the click actually counts as an ignored primary reminder;
        // otherwise, including every delay remind, it logs an exit event.
        laterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDelayRemind && DrinkRemindManager.shouldRemind()) {
                    DrinkRemindManager.onRemindIgnored();
                    EventTracker.logEvent("DrinkReminder_FSAlert_Later_Clicked");
                } else {
                    EventTracker.logEvent("DrinkReminder_FSAlert_Exit_Clicked");
                }
                finish();
            }
        });

        // Assigned before the first updateTime call and before the tick receiver is registered, so
        // no tick can reach a null view.
        this.timeView = (TextView) findViewById(R.id.time);
        updateTime();

        backgroundView = (ImageView)findViewById(R.id.it);
        BitmapLoader.loadBitmap(this, new BitmapLoader.BitmapCallback() {
            @Override
            public void onLoaded(final Bitmap bitmap) {
                // A null bitmap is skipped, leaving the background the layout defines; a loaded
                // one is tinted with a color filter.
                if (bitmap != null) {
                    backgroundView.setImageBitmap(bitmap);
                    backgroundView.setColorFilter(getResources().getColor(R.color.a7));
                }
            }
        });

        // Both receivers are registered only after every view they touch exists, and onDestroy
        // unregisters both.
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        i.a(this, "health_drink_remind").d("PREF_KEY_IS_FULL_SCREEN_REMIND_ACTIVITY_SHOWING", true);

        AdManager.showAd("DonePageExpress");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(homeKeyReceiver);
        unregisterReceiver(timeTickReceiver);
        i.a(this, "health_drink_remind").d("PREF_KEY_IS_FULL_SCREEN_REMIND_ACTIVITY_SHOWING", false);
        i.a(this, "health_drink_remind").d("PREF_KEY_USER_PRESENT_REMIND_FINISHED_TIME", System.currentTimeMillis());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so it never closes the reminder.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
