/*
 * Shows a full-screen drink reminder that can appear over the lock screen, using the intent's
 * EXTRA_IS_DELAY_REMIND flag to choose primary or supplementary texts and event labels. The drink
 * area sends a click broadcast, dismisses the keyguard, saves the next allowed reminder time and
 * finishes. Two receivers, registered in onCreate and unregistered in onDestroy, refresh the clock
 * every minute and close the screen when Home is pressed. A showing flag is set to true in
 * onCreate and back to false in onDestroy, where a finish timestamp is also written.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.lab.drink.water.tracker.R;
import com.ihs.commons.e.i;
import com.bridazo.test.BaseThemeActivity;
import com.bridazo.test.OptimizerApplication;
import com.bridazo.test.TransferReceiver;
import com.bridazo.test.ads.express.AdManager;
import com.bridazo.test.ads.express.ExpressAdView;
import com.bridazo.test.module.water.remind.DrinkRemindManager;
import com.bridazo.test.utils.ActivityHelper;
import com.bridazo.test.utils.BitmapLoader;
import com.bridazo.test.utils.EventTracker;
import com.health.lab.drink.water.tracker.DeviceStatus;
import com.health.lab.drink.water.tracker.StatusBarUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.appcloudbox.autopilot.c_2;

/**
 * Full-screen drink reminder that can wake the device and show above the lock screen. Every exit
 * path finishes it, and a postpone happens only for a primary reminder that DrinkRemindManager
 * still reports as due.
 */
public class ExternalFullScreenUnlockedRemindActivity extends BaseThemeActivity {
    private ImageView backgroundImage;
    private TextView timeText;
    private ExpressAdView adView;
    private boolean isDelayRemind;

    /**
     * ACTION_TIME_TICK is delivered once a minute and only to receivers registered at runtime,
     * which is why it is registered in onCreate rather than declared in the manifest.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                updateTime();
            }
        }
    };

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS fires for several reasons. Only the "homekey" reason closes the
     * reminder; a missing or different reason returns early and leaves the screen up.
     */
    private BroadcastReceiver closeDialogsReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(final Context context, Intent intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra("reason");
                if(reason == null || !reason.equals("homekey")){
                    return;
                }
                // Only a primary reminder that is still due is reported as ignored. A
                // supplementary reminder just closes.
                if(!isDelayRemind && DrinkRemindManager.shouldRemind()) {
                    DrinkRemindManager.onRemindIgnored();
                }
                finish();
                // Passing 0 for both animations removes the exit animation, so the screen vanishes
                // at once behind the home screen.
                overridePendingTransition(0,0);
                EventTracker.logEvent("DrinkReminder_FSAlert_Home_Clicked", "type", isDelayRemind ? "Supplementary" : "Primary");
            }
        }
    };

    @Override
    protected final int getThemeResource() {
        return R.style.i5;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the window draw above the keyguard and switch the display on. They are
        // added before the content view is set.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams
                        .FLAG_TURN_SCREEN_ON
        );
        setContentView(R.layout.g1_remind_full_screen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.makeTranslucent(this);
            StatusBarUtils.setNavigationTranslucent(this);
            // With a translucent status bar the layout extends under it, so the root view is
            // padded by the status bar height to keep content below it.
            findViewById(R.id.cv).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        // A missing extra defaults to false, which means a primary reminder.
        isDelayRemind = getIntent().getBooleanExtra("EXTRA_IS_DELAY_REMIND", false);
        // For example, a supplementary reminder shown while the device is locked logs type
        // "Sup_lock".
        final String type = (isDelayRemind ? "Sup" : "Primary") + "_" + (DeviceStatus.isScreenOnUnlocked() ? "unlock" : "lock");
        EventTracker.logEvent("DrinkReminder_FullScreenAlert_Viewed", "type", type);

        TextView quickInputText = (TextView) findViewById(R.id.jd);
        TextView floatingWindowText = (TextView) findViewById(R.id.f5);
        TextView messageInfoText = (TextView) findViewById(R.id.e6);
        ImageView lockRemindCup = (ImageView) findViewById(R.id.e5);

        FrameLayout layout = (FrameLayout) findViewById(R.id.e4);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Below Android O an implicit broadcast is sent, and it carries no delay flag.
                // From O on, manifest receivers no longer get implicit broadcasts, so an explicit
                // intent to TransferReceiver is sent through a PendingIntent with request code 2.
                // FLAG_UPDATE_CURRENT replaces the extras of any existing matching PendingIntent.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    com.ihs.app.framework.a_2.a().sendBroadcast(new Intent("com.health.lab.drink.water.tracker.remind.DRINK_REMIND_FULL_SCREEN_DRINK_CLICKED"));
                } else {
                    Intent intent = new Intent(com.ihs.app.framework.a_2.a(), TransferReceiver.class);
                    intent.setAction("com.health.lab.drink.water.tracker.remind.DRINK_REMIND_FULL_SCREEN_DRINK_CLICKED");
                    intent.putExtra("EXTRA_IS_DELAY_REMIND", isDelayRemind);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(com.ihs.app.framework.a_2.a(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        // A cancelled PendingIntent is only printed. The keyguard is still
                        // dismissed and the activity still finishes.
                        e.printStackTrace();
                    }
                }
                ActivityHelper.dismissKeyguard(ExternalFullScreenUnlockedRemindActivity.this);
                // The time from nextAllowedRemindTime is taken when the button is clicked and
                // stored under PREF_KEY_ALLOWED_USER_PRESENT_REMIND_TIME.
                i.a(ExternalFullScreenUnlockedRemindActivity.this, "health_drink_remind").d("PREF_KEY_ALLOWED_USER_PRESENT_REMIND_TIME", DrinkRemindManager.nextAllowedRemindTime());
                finish();
                c_2.a("topic-1521428880094-63", "fullxfullscreen_full_btn_clicked");
                EventTracker.logEvent("DrinkReminder_FSAlert_Btn_Clicked", "type", type);
            }
        });


        // Both reminder kinds share the same views. Only the texts and the cup image change; in
        // the primary case the quick input button reads as "later".
        if (isDelayRemind) {
            floatingWindowText.setText(getString(R.string.cs));
            messageInfoText.setText(getString(R.string.g1_remind_drink_again));
            quickInputText.setText(getString(R.string.bq));
            lockRemindCup.setImageResource(R.drawable.f3);
        } else {
            floatingWindowText.setText(getString(R.string.g1_remind_title));
            messageInfoText.setText(getString(R.string.bw));
            quickInputText.setText(getString(R.string.g1_remind_later));
            lockRemindCup.setImageResource(R.drawable.g1_remind_cup);
        }

        quickInputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The same due-primary check as the Home path decides whether this click counts as
                // "Later" (reminder ignored) or only "Exit".
                if(!isDelayRemind && DrinkRemindManager.shouldRemind()) {
                    DrinkRemindManager.onRemindIgnored();
                    EventTracker.logEvent("DrinkReminder_FSAlert_Later_Clicked");
                } else {
                    EventTracker.logEvent("DrinkReminder_FSAlert_Exit_Clicked");
                }
                finish();
            }
        });

        timeText = findViewById(R.id.time);
        // The first tick arrives only at the next minute boundary, so the clock is filled in right
        // away.
        updateTime();

        backgroundImage = findViewById(R.id.it);
        BitmapLoader.loadBitmap(this, new BitmapLoader.BitmapCallback() {
            @Override
            public final void onLoaded(Bitmap bitmap) {
                // A null bitmap leaves the layout's default background. A loaded one is tinted
                // with a colour filter so the foreground text stays readable.
                if (bitmap != null) {
                    backgroundImage.setImageBitmap(bitmap);
                    backgroundImage.setColorFilter(getResources().getColor(R.color.a7));
                }
            }
        });

        // Each receiver registered here must be unregistered in onDestroy. Unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        registerReceiver(closeDialogsReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        if (adView == null) {
            AdManager.preloadAd("WaterRemind");
            adView = new ExpressAdView(this, "WaterRemind");
            adView.setAutoSwitchAd(3);
            adView.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
                @Override
                public final void onAdViewed() {
                    c_2.a("topic-1521428880094-63", "fullxfullscreen_full_ad_viewed");
                    c_2.a("ad_card_viewed");
                    EventTracker.logEvent("DrinkReminder_Full_Ad_Express_Viewed");
                }

                @Override
                public final void onAdClicked() {
                    // Clicking the ad leaves the reminder, so a due primary reminder is marked as
                    // ignored, just as with the Home key.
                    if (!isDelayRemind && DrinkRemindManager.shouldRemind()) {
                        DrinkRemindManager.onRemindIgnored();
                    }
                    finish();
                    c_2.a("topic-1521428880094-63", "fullxfullscreen_full_ad_clicked");
                    c_2.a("ad_card_clicked");
                    EventTracker.logEvent("DrinkReminder_Full_Ad_Express_Clicked");
                }
            });

            adView.setLoadListener(new net.appcloudbox.ads.expressad.c_2.b_2() {
                @Override
                public final void a() {
                    // The load callback can fire again when a new ad loads. The parent check keeps
                    // the view from being added twice, which would throw because a view can have
                    // only one parent.
                    if (adView.getParent() == null) {
                        ((FrameLayout) findViewById(R.id.f4)).addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                }
            });

        }

        // This flag stays true while the activity exists and is reset in onDestroy.
        i.a(this, "health_drink_remind").d("PREF_KEY_IS_FULL_SCREEN_REMIND_ACTIVITY_SHOWING", true);
        AdManager.showAd("DonePageExpress");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeDialogsReceiver);
        unregisterReceiver(timeTickReceiver);
        // The ad view is destroyed and then cleared so the activity holds no reference to it after
        // teardown.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        i.a(this, "health_drink_remind").d("PREF_KEY_IS_FULL_SCREEN_REMIND_ACTIVITY_SHOWING", false);
        // Stored in epoch milliseconds when the activity is torn down, whichever exit path led to
        // it.
        i.a(this, "health_drink_remind").d("PREF_KEY_USER_PRESENT_REMIND_FINISHED_TIME", System.currentTimeMillis());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed so the reminder cannot be dismissed with it
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the event, so the default back handling that would finish
            // the activity never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void updateTime() {
        // When the system setting is unset this returns null. Null fails the "24" check and falls
        // back to the 12-hour pattern.
        String fmt = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
        final SimpleDateFormat sdf = new SimpleDateFormat();

        String time;
        // For example, at 14:05 the 24-hour setting gives "14" and "05", and otherwise "hh" gives
        // "02" and "05". Both parts are passed to the g1_remind_clock format string.
        if ("24".equals(fmt)) {
            sdf.applyPattern("HH");
            time = sdf.format(new Date());
        } else {
            sdf.applyPattern("hh");
            time = sdf.format(new Date());
        }
        sdf.applyPattern("mm");
        String minute = sdf.format(new Date());
        new SimpleDateFormat("EE LLL dd", OptimizerApplication.getInstance().locale);

        timeText.setText(getString(R.string.g1_remind_clock, time,minute));
    }
}
