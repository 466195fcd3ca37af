/*
 * Reacts to app session start and end broadcasts. On start it refreshes the reminder alarm, tracks
 * early-retention events and pre-fetches missing badge icons through Glide. On end it clears the
 * obtained-animation flag on every badge. Badges are read and written through BadgeManager, and
 * both badge steps run only when the achievement system is enabled.
 */
package com.health.lab.drink.water.tracker;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bridazo.test.module.water.badge.bean.Badge;

import java.util.List;

public class BadgeSessionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent || null == intent.getAction()) {
            return;
        }

        switch (intent.getAction()) {
            case "hs.app.session.SESSION_START":
                // Reminder mode 300 skips the alarm refresh; every other mode refreshes it.
                if (DrinkSettings.getReminderMode() != 300) {
                    ReminderManager.updateRemindAlarm();
                }

                // This is the time elapsed since first install. For example, 50 hours falls
                // between 48 and 72 and tracks app_opened_3d, while anything from 24 to 48 hours
                // tracks nothing. The events fire on each session start inside a window, not just
                // once.
                long time = System.currentTimeMillis() - InstallUtils.getFirstInstallTime(context);
                if (time < AlarmManager.INTERVAL_DAY) {
                    AnalyticsTracker.track("app_opened_1d");
                } else if (time > 2 * AlarmManager.INTERVAL_DAY && time < 3 * AlarmManager.INTERVAL_DAY) {
                    AnalyticsTracker.track("app_opened_3d");
                }
                if (BadgeManager.isAchievementSystemEnabled()) {
                    List<Badge> badges = BadgeManager.loadBadges();
                    for (final Badge badge : badges) {
                        if (!BadgeManager.isBrightIconReady(badge)) {
                            // The target only logs, so the bitmap itself is discarded; with
                            // DiskCacheStrategy.ALL, the effect of the load is a filled Glide disk
                            // cache. Using the application context keeps the request from being
                            // tied to an activity lifecycle.
                            Glide.with(AppContext.getAppContext()).asBitmap()
                                    .load(badge.getBrightIconUri())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource,
                                                @Nullable Transition<? super Bitmap> transition) {
                                            Logger.debug("XYZ", badge.getName() + " BrightIcon onResourceReady");
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {
                                            Logger.debug("XYZ", badge.getName() + " BrightIcon onLoadCleared");
                                        }
                                    });
                        }
                        // The dark icon is checked and fetched separately from the bright one, so
                        // a badge can trigger zero, one or two requests.
                        if (!BadgeManager.isDarkIconReady(badge)) {
                            Glide.with(AppContext.getAppContext()).asBitmap()
                                    .load(badge.getDarkIconUri())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource,
                                                @Nullable Transition<? super Bitmap> transition) {
                                            Logger.debug("XYZ", badge.getName() + " DarkIcon onResourceReady");
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {
                                            Logger.debug("XYZ", badge.getName() + " DarkIcon onLoadCleared");
                                        }
                                    });
                        }
                    }
                }
                break;
            case "hs.app.session.SESSION_END":
                // The flag is cleared on every loaded badge and the whole list is saved back, so
                // an obtained animation is not replayed in a later session.
                if (BadgeManager.isAchievementSystemEnabled()) {
                    List<Badge> badges = BadgeManager.loadBadges();
                    for (Badge badge :  badges) {
                        badge.setShouldShowObtainedAnim(false);
                    }
                    BadgeManager.saveBadges(badges);
                }
                break;
        }

    }
}
