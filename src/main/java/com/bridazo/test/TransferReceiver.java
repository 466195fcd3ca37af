/*
 * Handles clicks on the drink-reminder notification and on the full-screen reminder. When
 * DeviceLock reports a restricted keyguard, it first starts the lock-screen activity. On a secure,
 * restricted keyguard it registers dynamic content with UserPresentPlacementProvider. Otherwise it
 * opens MainActivity if running, else SplashActivity, passing the click source and the
 * delay-remind flag. A notification click also stores the next allowed user-present remind time,
 * closes system dialogs and reports "push_clicked".
 */
package com.bridazo.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ihs.commons.e.i;
import com.bridazo.test.guide.SplashActivity;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.water.remind.DrinkRemindManager;
import com.bridazo.test.module.water.remind.DrinkRemindUserPresentDynamicContent;
import com.health.lab.drink.water.tracker.DeviceLock;
import com.health.lab.drink.water.tracker.InstallUtils;
import com.health.lab.drink.water.tracker.UserPresentPlacementProvider;

public class TransferReceiver extends BroadcastReceiver {
    public TransferReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        // This runs for every non-empty action, including ones the switch below ignores.
        if (DeviceLock.isKeyguardRestricted()) {
            DeviceLock.startLockScreenActivity(context);
        }

        switch (intent.getAction()) {
            case "com.health.lab.drink.water.tracker.remind.DRINK_REMIND_NOTIFICATION_DRINK_CLICKED": {
                // Both checks must hold. A restricted but insecure keyguard opens the activity
                // directly.
                if (DeviceLock.isKeyguardRestricted()
                        && DeviceLock.isKeyguardSecure(context)) {

                    UserPresentPlacementProvider.registerDynamicContent(
                            new DrinkRemindUserPresentDynamicContent(
                                    "EXTRA_VALUE_START_FROM_NOTIFICATION_REMIND_CLICKED_DRINK",
                                    intent.getBooleanExtra("EXTRA_IS_DELAY_REMIND", false)
                            )
                    );
                } else {
                    startMainActivity("EXTRA_VALUE_START_FROM_NOTIFICATION_REMIND_CLICKED_DRINK",
                            intent.getBooleanExtra("EXTRA_IS_DELAY_REMIND", false));
                }
                // Written after either branch, so the stored time is updated whether the activity
                // opened or content was registered.
                i.a(com.ihs.app.framework.a_2.a(),
                        "health_drink_remind").d("PREF_KEY_ALLOWED_USER_PRESENT_REMIND_TIME",
                        DrinkRemindManager.nextAllowedRemindTime());
                // close notification bar
                com.ihs.app.framework.a_2.a().sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
                net.appcloudbox.autopilot.c_2.a("topic-1523699801736-175", "push_clicked");
                break;
            }
            // Same handling as the notification case, but with no stored time, dialog close or
            // Autopilot event.
            case "com.health.lab.drink.water.tracker.remind.DRINK_REMIND_FULL_SCREEN_DRINK_CLICKED": {
                if (DeviceLock.isKeyguardRestricted()
                        && DeviceLock.isKeyguardSecure(context)) {

                    UserPresentPlacementProvider.registerDynamicContent(
                            new DrinkRemindUserPresentDynamicContent(
                                    "EXTRA_VALUE_START_FROM_FULL_SCREEN_REMIND_CLICKED_DRINK",
                                    intent.getBooleanExtra("EXTRA_IS_DELAY_REMIND", false)
                            )
                    );
                } else {
                    startMainActivity("EXTRA_VALUE_START_FROM_FULL_SCREEN_REMIND_CLICKED_DRINK",
                            intent.getBooleanExtra("EXTRA_IS_DELAY_REMIND", false));
                }
                break;
            }
            default: {
                //do nothing
            }
        }

    }

    /**
     * When MainActivity is running, CLEAR_TOP with SINGLE_TOP delivers the intent to that instance
     * through onNewIntent instead of stacking a new one. NEW_TASK is required because the start
     * comes from an application context, not an activity.
     */
    private static void startMainActivity(String startFrom, boolean isDelayRemind) {
        Class<?> cls;
        if (InstallUtils.isActivityRunning(com.ihs.app.framework.a_2.a(), MainActivity.class)) {
            cls = MainActivity.class;
        } else {
            cls = SplashActivity.class;
        }
        Intent mIntent = new Intent(com.ihs.app.framework.a_2.a(), cls);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mIntent.putExtra("EXTRA_KEY_START_FROM", startFrom);
        mIntent.putExtra("EXTRA_IS_DELAY_REMIND", isDelayRemind);
        com.ihs.app.framework.a_2.a().startActivity(mIntent);
    }
}
