/*
 * Shows a full-screen guide view asking the user to exempt the app from battery optimization. It
 * logs the guide being shown and clicked, and bumps the stored prompt count once per onCreate.
 * Reactions are queued in pendingCallbacks rather than run at once: onWindowFocusChanged runs each
 * one with true on the next focus gain, then removes it. One queued reaction plays the view's
 * animation. The one queued by a guide click closes the activity, first showing a toast and
 * recording success events when the exemption is now in place. Back presses are ignored while the
 * guide is visible, and onStop always finishes the activity.
 */
package com.health.lab.drink.water.tracker;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.bridazo.test.permission.RequestIgnoreBatteryOptimizationPermissionView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BatteryOptimizationGuideActivity extends BaseLocaleActivity {

    private RequestIgnoreBatteryOptimizationPermissionView permissionView;
    /**
     * Drained and emptied on each focus gain, so every listener added here runs at most once.
     */
    private List<StateListener> pendingCallbacks = new ArrayList<>(); // 用于跟踪待执行的回调

    @Override
    public void onBackPressed() {
        // Back passes through only when the view is absent or not VISIBLE; otherwise the press is
        // swallowed and the guide stays up.
        if (permissionView == null || permissionView.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // requestFeature must come before setContentView further down, or Android throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        // API 21+ makes both bars transparent with content drawn behind them, API 19–20 only makes
        // the navigation bar translucent, and older versions keep the default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clear translucent status and navigation bar flags
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Lay out the content behind the status and navigation bars
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            // Let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Set status bar and navigation bar to transparent
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Add translucent navigation bar flag
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.ba);

        permissionView = findViewById(R.id.r9);
        permissionView.setOnButtonClickListener(new RequestIgnoreBatteryOptimizationPermissionView.ButtonClickListener() {
            @Override
            public void onGuideClick() {
                AnalyticsLogger.logEvent("Living_Setting_Guide_Clicked", new String[]{"Occasion", "HomeToExit"});

                // 创建状态监听器并添加到待执行回调列表中
                StateListener listener = new StateListener() {
                    @Override
                    public void onResult(boolean isAllGranted) {
                        // onWindowFocusChanged always passes true, so in practice this branch is
                        // always the one taken.
                        if (isAllGranted) {
                            // Both branches finish; only the exempted branch shows the toast and
                            // records the success events.
                            if (!BatteryOptimizationUtils.isIgnoringBatteryOptimization()) {
                                finish();
                            } else {
                                Toast.makeText(BatteryOptimizationGuideActivity.this, R.string.fg, Toast.LENGTH_SHORT).show();
                                EventTracker.trackEvent("topic-767gp4hen", "living_guide_alert_succed");
                                EventTracker.trackEvent("topic-767gp4hen", "living_guide_succeed");
                                AnalyticsLogger.logEvent("Living_Setting_Succeed", new String[]{"Occasion", "HomeToExit"});
                                finish(); // 直接关闭Activity
                            }
                        }
                    }
                };

                // Queued instead of run here, so the exemption check happens when the window next
                // gains focus, not at click time.
                pendingCallbacks.add(listener); // 添加到待执行的回调列表
            }

            @Override
            public void onGuideHidden() {
                // Dismissing the guide closes the whole activity.
                finish();
            }
        });

        permissionView.show(true, false);

        // Queued so the animation starts at the first focus gain, when the window is on screen.
        StateListener stateListener = new StateListener() {
            @Override
            public void onResult(boolean isAllGranted) {
                if (isAllGranted) {
                    permissionView.playLottieAnimation();
                }
            }
        };
        pendingCallbacks.add(stateListener); // 添加到待执行的回调列表

        // Runs on every onCreate, so a recreated activity counts as another prompt.
        BatteryOptimizationUtils.incrementBatteryPromptCount();

        AnalyticsLogger.logEvent("Living_Setting_Guide_Show", new String[]{"Occasion", "HomeToExit"});
    }

    @Override
    public int getThemeResId() {
        return R.style.ia;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The activity never survives leaving the foreground.
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only focus gains drain the queue; focus losses are ignored.
        if (hasFocus) {
            // 在窗口获取焦点时执行所有待执行的回调
            if (pendingCallbacks != null) {
                // Removing through the iterator avoids a ConcurrentModificationException; a
                // callback that calls finish does not stop the loop from running the rest.
                for (Iterator<StateListener> iterator = pendingCallbacks.iterator(); iterator.hasNext(); ) {
                    StateListener callback = iterator.next();
                    callback.onResult(true);
                    iterator.remove();
                }
            }
        }
    }
}
