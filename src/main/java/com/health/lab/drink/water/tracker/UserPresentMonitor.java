/*
 * Tracks whether the user is present, meaning a screen is on and the keyguard is not locked, and
 * tells registered listeners when that changes. Its inputs are the screen-on, screen-off and
 * user-present broadcasts. The single instance, created lazily with double-checked locking, starts
 * a worker thread and receives the broadcasts on it. Each broadcast is reposted to the main thread
 * and handled there under the instance lock that addListener also takes. The state field limits
 * notifications to transitions, and isUserActive answers the same question on demand by querying
 * the keyguard and the displays directly.
 */
package com.health.lab.drink.water.tracker;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Display;

import java.util.ArrayList;
import java.util.List;

/**
 * A monitor for detecting 'user-present' event.
 */
public class UserPresentMonitor {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static UserPresentMonitor instance;
    private final List<UserPresentListener> listeners = new ArrayList<>();
    private Handler workHandler;
    /**
     * Broadcast handling is posted here, so listeners are always called on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // 0: user absent, 1: user present, -1: unknown
    private int state = -1;

    /**
     * An interface for listening to 'user-present' or 'user-absent' event.
     */
    public interface UserPresentListener {
        void onUserPresent();

        void onUserAbsent();
    }

    private UserPresentMonitor() {
        // The receiver is registered with this thread's handler, so onReceive runs off the main
        // thread before it reposts.
        HandlerThread workThread = new HandlerThread("UserPresentMonitorWorkThread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());

        registerScreenReceiver();
    }

    public static UserPresentMonitor getInstance() {
        if (instance == null) {
            synchronized (UserPresentMonitor.class) {
                if (instance == null) {
                    instance = new UserPresentMonitor();
                }
            }
        }
        return instance;
    }

    private void registerScreenReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);

        AppContext.getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (UserPresentMonitor.this) {
                            final String action = intent.getAction();
                            if (TextUtils.isEmpty(action)) {
                                return;
                            }
                            // Screen-on counts as presence only without a locked keyguard.
                            // User-present counts only if a screen is still on. Screen-off always
                            // means absence.
                            switch (action) {
                                case Intent.ACTION_SCREEN_ON:
                                    if (!isKeyguardLocked()) {
                                        notifyUserPresent();
                                    }
                                    break;
                                case Intent.ACTION_SCREEN_OFF:
                                    notifyUserAbsent();
                                    break;
                                case Intent.ACTION_USER_PRESENT:
                                    if (isScreenOn()) {
                                        notifyUserPresent();
                                    }
                                    break;
                            }
                        }
                    }
                });
            }
        }, intentFilter, null, workHandler);
    }

    private void notifyUserPresent() {
        // State starts at -1, so the first event of either kind always notifies; later events
        // notify only when the state differs.
        if (state != 1) {
            Logger.log("UserPresentMonitor", "notifyUserPresent");
            for (UserPresentListener listener : listeners) {
                listener.onUserPresent();
            }
            state = 1;
        }
    }

    private void notifyUserAbsent() {
        if (state != 0) {
            Logger.log("UserPresentMonitor", "notifyUserAbsent");
            for (UserPresentListener listener : listeners) {
                listener.onUserAbsent();
            }
            state = 0;
        }
    }

    public void addListener(UserPresentListener listener) {
        synchronized (this) {
            // Null listeners and duplicates are ignored, so each listener is called once per
            // transition.
            if (null != listener) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }
    }

    boolean isUserActive() {
        return !isKeyguardLocked() && isScreenOn();
    }

    /**
     * The keyguard counts as locked when inKeyguardRestrictedInputMode returns true. A missing
     * service or any exception gives false, which means unlocked.
     */
    private boolean isKeyguardLocked() {
        boolean locked = false;
        try {
            KeyguardManager mKgm = (KeyguardManager) AppContext.getContext().getSystemService(Context.KEYGUARD_SERVICE);
            if (mKgm != null) {
                // if keyguard is restricted, keyguard is locked
                boolean flag = mKgm.inKeyguardRestrictedInputMode();
                if (flag) {
                    locked = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locked;
    }

    private boolean isScreenOn() {
        boolean screenOn = false;
        // API 20 and newer report on if any display is in STATE_ON. Older versions ask
        // PowerManager.isScreenOn. A missing service gives false.
        if (Build.VERSION.SDK_INT >= 20) {
            DisplayManager dm = (DisplayManager) AppContext.getContext().getSystemService(Context.DISPLAY_SERVICE);
            if (dm != null) {
                for (Display display : dm.getDisplays()) {
                    if (display.getState() == Display.STATE_ON) {
                        screenOn = true;
                    }
                }
            }
        } else {
            PowerManager powerManager = (PowerManager) AppContext.getContext().getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                screenOn = powerManager.isScreenOn();
            }
        }
        return screenOn;
    }
}
