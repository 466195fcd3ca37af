/*
 * Short-lived full-screen activity that asks the system to dismiss the keyguard, then finishes
 * itself once its first frame is about to draw. The window flag covers older versions, and API 26+
 * also calls requestDismissKeyguard. A one-shot pre-draw listener then posts finishRunnable on the
 * handler, with a 1000 ms delay when DeviceLock reports a secure keyguard and no delay otherwise.
 */
package com.health.lab.drink.water.tracker;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewTreeObserver;
import android.view.Window;

/**
 * 解锁界面，请求解除锁屏，并在首次绘制后关闭自身
 */

public class LockScreenActivity extends BaseLocaleActivity {

    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    private Handler handler;
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    public LockScreenActivity() {
        // The handler is created during construction, so it posts to the thread that instantiates
        // the activity.
        this.handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(
                android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 26) {
            KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
            if (km != null) {
                km.requestDismissKeyguard(this, null);
            }
        }
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so that later frames don't post finish again.
                getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                // 有安全锁屏时延迟关闭
                handler.postDelayed(finishRunnable, DeviceLock.isKeyguardSecure(LockScreenActivity.this) ? 1000L : 0L);
                // Returning true lets this first frame draw.
                return true;
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    public int getThemeResId() {
        return R.style.dt;
    }
}
