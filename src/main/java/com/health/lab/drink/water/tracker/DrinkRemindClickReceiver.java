/*
 * Handles taps on drink and weight reminder notifications. Each recognised action either opens
 * SplashActivity with a start-from extra naming its source, or, when the keyguard is restricted
 * and secure, registers dynamic content with UserPresentPlacementProvider instead. Drink actions
 * then store a timestamp in the health_drink_remind preferences. Every handled action closes
 * system dialogs, and the weight action also logs two analytics events.
 */
package com.health.lab.drink.water.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bridazo.test.guide.SplashActivity;
import com.bridazo.test.module.water.remind.DrinkRemindUserPresentDynamicContent;
import com.bridazo.test.module.weight.remind.WeightUserPresentDynamicContent;

public class DrinkRemindClickReceiver extends BroadcastReceiver {
    /**
     * Behaves the same as openSplashFrom called with "EXTRA_VALUE_START_FROM_WEIGHT_REMIND".
     */
    private void openWeightRemindSplash(){
        Intent intent = new Intent(AppContext.getAppContext(), SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("EXTRA_KEY_START_FROM", "EXTRA_VALUE_START_FROM_WEIGHT_REMIND");
        AppContext.getAppContext().startActivity(intent);
    }

    private void openSplashFrom(String extraValueFrom) {
        Intent intent = new Intent(AppContext.getAppContext(), SplashActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TOP with
        // SINGLE_TOP reuses an existing SplashActivity in the task, clearing any activities above
        // it and delivering the intent to its onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("EXTRA_KEY_START_FROM", extraValueFrom);
        AppContext.getAppContext().startActivity(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        // The lock screen activity starts whenever the keyguard is restricted, before the switch
        // runs, so this happens even for actions no case handles.
        if (DeviceLock.isKeyguardRestricted()) {
            DeviceLock.startLockScreenActivity(context);
        }

        switch (intent.getAction()) {
            case "com.health.lab.drink.water.tracker.remind.DRINK_REMIND_NOTIFICATION_BACKGROUND_CLICKED": {
                // The splash opens directly unless the keyguard is both restricted and secure; in
                // that case the dynamic content is registered instead. Every case below follows
                // this rule.
                if (DeviceLock.isKeyguardRestricted() && DeviceLock.isKeyguardSecure(context)) {
                    UserPresentPlacementProvider.registerDynamicContent(new DrinkRemindUserPresentDynamicContent("EXTRA_VALUE_START_FROM_NOTIFICATION_REMIND_CLICKED_BACKGROUND"));
                } else {
                    openSplashFrom("EXTRA_VALUE_START_FROM_NOTIFICATION_REMIND_CLICKED_BACKGROUND");
                }
                // The background click stores the click time itself, while the three drink-clicked
                // actions store the next reminder time instead.
                PrefStore.getPrefs(AppContext.getAppContext(), "health_drink_remind").putLong("PREF_KEY_CLICK_DRINK_NOTIFICATION_BACKGROUND_TIME",
                        System.currentTimeMillis());
                // ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade and any other
                // system dialogs.
                AppContext.getAppContext().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                break;
            }
            case "com.health.lab.drink.water.tracker.remind.DRINK_REMIND_NORMAL_NOTIFICATION_DRINK_CLICKED": {
                if (DeviceLock.isKeyguardRestricted() && DeviceLock.isKeyguardSecure(context)) {
                    UserPresentPlacementProvider.registerDynamicContent(new DrinkRemindUserPresentDynamicContent("EXTRA_VALUE_START_FROM_NORMAL_NOTIFICATION_REMIND_CLICKED_DRINK"));
                } else {
                    openSplashFrom("EXTRA_VALUE_START_FROM_NORMAL_NOTIFICATION_REMIND_CLICKED_DRINK");
                }
                // Stores ReminderManager.getNextRemindTime under the allowed-user-present key, so
                // the value is the next scheduled reminder rather than the current time.
                PrefStore.getPrefs(AppContext.getAppContext(), "health_drink_remind").putLong("PREF_KEY_ALLOWED_USER_PRESENT_REMIND_TIME",
                        ReminderManager.getNextRemindTime());
                AppContext.getAppContext().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                break;
            }
            case "com.health.lab.drink.water.tracker.remind.DRINK_REMIND_SUPPLY_HALF_SCREEN_REMIND_NOTIFICATION_DRINK_CLICKED": {
                if (DeviceLock.isKeyguardRestricted() && DeviceLock.isKeyguardSecure(context)) {
                    UserPresentPlacementProvider.registerDynamicContent(new DrinkRemindUserPresentDynamicContent("EXTRA_VALUE_START_FROM_SUPPLY_HALF_SCREEN_REMIND_NOTIFICATION_REMIND_CLICKED_DRINK"));
                } else {
                    openSplashFrom("EXTRA_VALUE_START_FROM_SUPPLY_HALF_SCREEN_REMIND_NOTIFICATION_REMIND_CLICKED_DRINK");
                }
                PrefStore.getPrefs(AppContext.getAppContext(), "health_drink_remind").putLong("PREF_KEY_ALLOWED_USER_PRESENT_REMIND_TIME",
                        ReminderManager.getNextRemindTime());
                AppContext.getAppContext().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                break;
            }
            case "com.health.lab.drink.water.tracker.remind.DRINK_REMIND_SENT_BY_HALF_SCREEN_REMIND_NOTIFICATION_DRINK_CLICKED": {
                if (DeviceLock.isKeyguardRestricted() && DeviceLock.isKeyguardSecure(context)) {
                    UserPresentPlacementProvider.registerDynamicContent(new DrinkRemindUserPresentDynamicContent("EXTRA_VALUE_START_FROM_SENT_BY_HALF_SCREEN_REMIND_NOTIFICATION_REMIND_CLICKED_DRINK"));
                } else {
                    openSplashFrom("EXTRA_VALUE_START_FROM_SENT_BY_HALF_SCREEN_REMIND_NOTIFICATION_REMIND_CLICKED_DRINK");
                }
                PrefStore.getPrefs(AppContext.getAppContext(), "health_drink_remind").putLong("PREF_KEY_ALLOWED_USER_PRESENT_REMIND_TIME",
                        ReminderManager.getNextRemindTime());
                AppContext.getAppContext().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                break;
            }
            // Weight clicks store no timestamp; instead they report through both EventTracker and
            // AnalyticsLogger.
            case "com.health.lab.drink.water.tracker.weight.ACTION_WEIGHT_RECORD_REMIND_NOTIFICATION_CLICKED": {
                if (DeviceLock.isKeyguardRestricted() && DeviceLock.isKeyguardSecure(context)) {
                    UserPresentPlacementProvider.registerDynamicContent(new WeightUserPresentDynamicContent("EXTRA_VALUE_START_FROM_WEIGHT_REMIND"));
                } else {
                    openWeightRemindSplash();
                }
                AppContext.getAppContext().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                EventTracker.track("topic-76stbpk8f", "weight_push_clicked");
                // A missing EXTRA_WEIGHT_RECORD_REMIND_TYPE defaults to 0 and is reported as
                // "morning"; any non-zero value is reported as "night".
                AnalyticsLogger.logEvent("Weight_Reminder_Push_Clicked",
                        "timing", intent.getIntExtra("EXTRA_WEIGHT_RECORD_REMIND_TYPE", 0) == 0 ? "morning" : "night");
                break;
            }
        }
    }
}
