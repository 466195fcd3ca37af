/*
 * Full-screen overlay that guides the user to exempt the app from battery optimization. It
 * inflates its layout hidden, shows with an optional fade-in, and its setup button calls
 * BatteryOptimizationUtils and then fades out. Title, description and button label come from
 * RemoteConfig2, with string resources as fallbacks, and show and the button click log events
 * through EventTracker. setWindow should come before show so the original navigation bar color is
 * captured and restored on hide. The listener is cleared after the first callback it gets, so it
 * fires at most once per registration.
 */
package com.bridazo.test.permission;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.lab.drink.water.tracker.BatteryOptimizationUtils;
import com.health.lab.drink.water.tracker.EventTracker;
import com.health.lab.drink.water.tracker.R;
import com.health.lab.drink.water.tracker.RemoteConfig2;
import com.bridazo.test.view.LottieView;

/**
 * Overlay that guides the user to exempt the app from battery optimization.
 */
public class RequestIgnoreBatteryOptimizationPermissionView extends FrameLayout {
    private Context context;
    private TextView titleView, descriptionView;
    private LottieView lottieView;
    private View contentView, backgroundView;
    /**
     * window stays null unless setWindow is called. navigationBarColor is the color captured there
     * and restored when the overlay hides.
     */
    private Window window;
    private int navigationBarColor;
    private ButtonClickListener buttonClickListener;

    public interface ButtonClickListener {
        void onGuideClick();

        void onGuideHidden();
    }

    public RequestIgnoreBatteryOptimizationPermissionView(Context context) {
        this(context, null);
    }

    public RequestIgnoreBatteryOptimizationPermissionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RequestIgnoreBatteryOptimizationPermissionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.ec, this);

        // Being clickable makes the overlay consume touches, so views behind it are not reached
        // while it is visible.
        setFocusable(true);
        setClickable(true);

        ImageView cancelButton = (ImageView) findViewById(R.id.ef);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(true);
            }
        });

        titleView = (TextView) findViewById(R.id.title);
        descriptionView = (TextView) findViewById(R.id.gb);
        refreshGuideTexts();

        lottieView = (LottieView) findViewById(R.id.mr);
        lottieView.loadAnimation("lottie/notification_drop_small.json", "lottie/images");
        lottieView.getLottieAnimationView().useHardwareAcceleration();

        Button setupButton = (Button) findViewById(R.id.ay);
        // Uses the remote label when present and the R.string.aa text otherwise.
        setupButton.setText(RemoteConfig2.getString("topic-767gp4hen", "guide_button", context.getString(R.string.aa)));
        setupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BatteryOptimizationUtils.requestIgnoreBatteryOptimization(context);
                // Hides without notifying, because the listener gets onGuideClick here. Clearing
                // it afterwards keeps the hide animation from calling onGuideHidden as well.
                hide(false);
                if (buttonClickListener != null) {
                    buttonClickListener.onGuideClick();
                    buttonClickListener = null;
                }
                EventTracker.logEvent("topic-767gp4hen", "living_guide_alert_click");
                EventTracker.logEvent("topic-767gp4hen", "living_guide_clicked");
            }
        });

        contentView = findViewById(R.id.f2);
        backgroundView = findViewById(R.id.aw);

        // Starts hidden; only show makes it visible.
        setVisibility(View.INVISIBLE);
    }

    /**
     * Fades the background over 100 ms and the content over 150 ms in parallel. Only the longer
     * content fade's end hides the view, restores the window and notifies the listener, so that
     * work runs after both fades are done.
     */
    private void hide(final boolean notifyListener) {
        {
            ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
            animator.setDuration(100);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    backgroundView.setAlpha(value);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    backgroundView.setAlpha(0f);
                }
            });
            animator.start();
        }

        {
            ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
            animator.setDuration(150);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    contentView.setAlpha(value);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    contentView.setAlpha(0);
                    setVisibility(View.INVISIBLE);
                    // Restores stable fullscreen layout without the HIDE_NAVIGATION flag that show
                    // added, and puts back the navigation bar color captured in setWindow.
                    if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                        window.getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        window.setNavigationBarColor(navigationBarColor);
                    }
                    // Only the cancel path passes true. The listener is dropped after
                    // onGuideHidden so a second hide cannot notify again.
                    if (notifyListener && buttonClickListener != null) {
                        buttonClickListener.onGuideHidden();
                        buttonClickListener = null;
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * Replaces the remote texts with fixed resources. A later refreshGuideTexts call would
     * overwrite them again.
     */
    public void setAlternateTexts() {
        titleView.setText(context.getString(R.string.iu));
        descriptionView.setText(context.getString(R.string.it));
    }

    public void show(boolean showIcon, boolean animate) {
        // Lets the overlay draw under transparent system bars. This runs only when a window was
        // given and on Lollipop or later.
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // -16777216 equals Color.BLACK (0xFF000000). A black navigation bar keeps its color,
            // and any other captured color is made transparent.
            if (navigationBarColor != -16777216) {
                window.setNavigationBarColor(Color.TRANSPARENT);
            }
        }
        ImageView iconImageView = (ImageView) findViewById(R.id.icon);
        iconImageView.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        setVisibility(View.VISIBLE);
        // The background fades in over 75 ms and the content over 200 ms. Without animation, both
        // are set straight to full alpha so the zero alpha left by an earlier hide does not keep
        // them invisible.
        if (animate) {
            {
                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                animator.setDuration(75);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        backgroundView.setAlpha(value);
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        backgroundView.setAlpha(1f);
                    }
                });
                animator.start();
            }
            {
                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                animator.setDuration(200);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        contentView.setAlpha(value);
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        contentView.setAlpha(1f);
                    }
                });
                animator.start();
            }
        } else {
            backgroundView.setAlpha(1f);
            contentView.setAlpha(1f);
        }
        // These events are logged on every show, whether or not it is animated.
        EventTracker.logEvent("topic-767gp4hen", "living_guide_alert_show");
        EventTracker.logEvent("topic-767gp4hen", "living_guide_show");
    }

    /**
     * Plays the animation, and when it first ends, removes the listener and plays it once more
     * after 1000 ms. Because the listener is gone, the second end schedules nothing, so each call
     * gives two plays.
     */
    public void playLottieAnimation() {
        if (lottieView != null) {
            lottieView.playAnimation(false);
            lottieView.setListener(new LottieView.AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    lottieView.setListener(null);
                    lottieView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lottieView.playAnimation(false);
                        }
                    }, 1000);
                }
            });
        }
    }

    /**
     * Each text falls back to its string resource when RemoteConfig2 has no value. The constructor
     * calls this once, and callers may call it again to pick up new config.
     */
    public void refreshGuideTexts() {
        titleView.setText(RemoteConfig2.getString("topic-767gp4hen", "guide_title", context.getString(R.string.iv)));
        descriptionView.setText(RemoteConfig2.getString("topic-767gp4hen", "guide_alert_text", context.getString(R.string.ir)));
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        buttonClickListener = listener;
    }

    /**
     * Captures the navigation bar color now, before show can make it transparent, so hide can
     * restore it. Before Lollipop nothing is captured, and show and hide skip the window changes
     * too.
     */
    public void setWindow(Window window) {
        this.window = window;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            navigationBarColor = window.getNavigationBarColor();
        }
    }
}
