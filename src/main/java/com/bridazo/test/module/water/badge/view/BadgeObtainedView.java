/*
 * Shows an overlay announcing an obtained badge and animates it in and out. showBadge stores the
 * badge and listener and checks that an icon needing download is already cached. It then loads the
 * bright icon as a bitmap with Glide, and once the bitmap arrives it binds the light-sweep child
 * and the text, runs playShowAnimation and notifies the listener. The confirm button stays
 * unclickable until the show sequence ends. Tapping it logs analytics and calls dismiss, whose
 * fade-out hides the view, clears the sweep view's badge and reports onDismiss.
 */
package com.bridazo.test.module.water.badge.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.health.lab.drink.water.tracker.BadgeActionListener;
import com.health.lab.drink.water.tracker.BadgeManager;
import com.health.lab.drink.water.tracker.DimenUtils;
import com.health.lab.drink.water.tracker.Analytics2;
import com.health.lab.drink.water.tracker.EaseOutInterpolator;
import com.health.lab.drink.water.tracker.R;
import com.bridazo.test.module.water.badge.bean.Badge;

public class BadgeObtainedView extends FrameLayout {

    private BadgeLightSweepView lightSweepView;
    private View rayView;

    private ImageView badgeIcon;
    private ImageView badgeGlow;
    private ViewGroup contentContainer;
    private View backgroundView;
    private Button confirmButton;

    /**
     * Receives onUpdate, onShow and onDismiss; replaced on every showBadge call and read later by
     * dismiss's end callback.
     */
    private BadgeActionListener listener;
    /**
     * Kept for inflation, resource lookups, toasts and Glide requests.
     */
    private Context context;

    /**
     * Set by showBadge and read by the confirm click handler to choose analytics events; the
     * handler resets it to null after a tap.
     */
    private Badge badge;

    public BadgeObtainedView(Context context) {
        this(context, null);
    }

    public BadgeObtainedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeObtainedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be assigned before initViews, which inflates the layout and reads resources through
        // this field.
        this.context = context;
        initViews();
    }

    /**
     * Views are looked up by id on every call rather than cached in fields; they exist once
     * initViews has inflated the layout.
     */
    private void bindBadgeText(Badge badge) {
        TextView title = findViewById(R.id.title);
        title.setText(badge.getName());
        TextView desc = findViewById(R.id.gb);
        desc.setText(badge.getDesc());
    }

    /**
     * Starts every animator at once and sequences them by start delay: 0 to 450 ms scale-in, 0 to
     * 250 ms fade-in, 450 to 1450 ms rotation with light sweep, and 1450 to 1775 ms scale-out and
     * fade-out. The three scale factors come from dimension resources read as floats.
     */
    private void playShowAnimation() {
        Analytics2.logEvent("topic-74fgt8j3x", "badge_alert_viewed");

        // Locked so the overlay cannot be dismissed mid-sequence; the content fade-out animator
        // unlocks it when it ends.
        confirmButton.setClickable(false);
        setVisibility(View.VISIBLE);

        final TypedValue badgePeakScaleTypedValue = new TypedValue();
        context.getResources().getValue(R.dimen.bd, badgePeakScaleTypedValue, true);
        float badgePeakScale = badgePeakScaleTypedValue.getFloat();

        final TypedValue goalShinePeakScaleTypedValue = new TypedValue();
        context.getResources().getValue(R.dimen.bf, goalShinePeakScaleTypedValue, true);
        float goalShinePeakScale = goalShinePeakScaleTypedValue.getFloat();

        final TypedValue startScaleTypedValue = new TypedValue();
        context.getResources().getValue(R.dimen.be, startScaleTypedValue, true);
        float startScale = startScaleTypedValue.getFloat();

        // Ten degrees matches the 10 + value offset in the rotation animator, so the icon does not
        // jump when rotation begins at 450 ms.
        badgeIcon.setRotation(10);
        // Equal to the scale-in animator's start value; for example with startScale 0.5 and
        // badgePeakScale 1.2 the icon grows from 0.6 to 1.2.
        badgeIcon.setScaleX(startScale * badgePeakScale);
        badgeIcon.setScaleY(startScale * badgePeakScale);

        badgeGlow.setScaleX(startScale);
        badgeGlow.setScaleY(startScale);

        lightSweepView.setScaleX(startScale);
        lightSweepView.setScaleY(startScale);

        // Every animated view starts transparent so nothing flashes before the fade-in animators
        // take their first step.
        badgeIcon.setAlpha(0f);
        badgeGlow.setAlpha(0f);
        lightSweepView.setAlpha(0f);
        backgroundView.setAlpha(0f);
        rayView.setAlpha(0f);
        contentContainer.setAlpha(0f);

        // The icon, glow and sweep scale-in animators share the 450 ms duration and ease-out curve
        // and end exactly when the rotation animator's delay expires.
        ValueAnimator badgeScaleInAnimator = ValueAnimator.ofFloat(startScale * badgePeakScale, badgePeakScale);
        badgeScaleInAnimator.setInterpolator(new EaseOutInterpolator());
        badgeScaleInAnimator.setDuration(450);
        badgeScaleInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                badgeIcon.setScaleX(value);
                badgeIcon.setScaleY(value);
            }
        });
        badgeScaleInAnimator.start();

        ValueAnimator goalShineScaleInAnimator = ValueAnimator.ofFloat(startScale * goalShinePeakScale, goalShinePeakScale);
        goalShineScaleInAnimator.setInterpolator(new EaseOutInterpolator());
        goalShineScaleInAnimator.setDuration(450);
        goalShineScaleInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                badgeGlow.setScaleX(value);
                badgeGlow.setScaleY(value);
            }
        });
        goalShineScaleInAnimator.start();

        ValueAnimator lightSweepScaleInAnimator = ValueAnimator.ofFloat(startScale, 1f);
        lightSweepScaleInAnimator.setInterpolator(new EaseOutInterpolator());
        lightSweepScaleInAnimator.setDuration(450);
        lightSweepScaleInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                lightSweepView.setScaleX(value);
                lightSweepView.setScaleY(value);
            }
        });
        lightSweepScaleInAnimator.start();

        // One animator drives the sweep, background and ray alpha together, so they reach full
        // opacity at the same 250 ms mark.
        ValueAnimator lightSweepAlphaInAnimator = ValueAnimator.ofFloat(0, 1f);
        lightSweepAlphaInAnimator.setInterpolator(new LinearInterpolator());
        lightSweepAlphaInAnimator.setDuration(250);
        lightSweepAlphaInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                lightSweepView.setAlpha(value);
                backgroundView.setAlpha(value);
                rayView.setAlpha(value);
            }
        });
        lightSweepAlphaInAnimator.start();

        // The icon and glow stop at 0.85 rather than 1, and the fade-out animator starts from
        // 0.85, so the two values must change together.
        ValueAnimator badgeFadeInAnimator = ValueAnimator.ofFloat(0, 0.85f);
        badgeFadeInAnimator.setInterpolator(new LinearInterpolator());
        badgeFadeInAnimator.setDuration(250);
        badgeFadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                badgeIcon.setAlpha(value);
                badgeGlow.setAlpha(value);
            }
        });
        badgeFadeInAnimator.start();

        // Starts at 450 ms and runs one second, turning the icon from 10 to 60 degrees and the
        // glow from 0 to 50 while the sweep view animates.
        ValueAnimator badgeRotateLoopAnimator = ValueAnimator.ofFloat(0, 50);
        badgeRotateLoopAnimator.setInterpolator(new LinearInterpolator());
        badgeRotateLoopAnimator.setStartDelay(450);
        badgeRotateLoopAnimator.setDuration(1000);
        badgeRotateLoopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rotateValue = (float) animation.getAnimatedValue();
                badgeIcon.setRotation(10 + rotateValue);
                badgeGlow.setRotation(rotateValue);
            }
        });
        // The sweep is started when rotation starts and its flag is turned off when rotation ends,
        // so the light runs only during the 450 to 1450 ms window.
        badgeRotateLoopAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                lightSweepView.startSweepAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lightSweepView.setShouldSweepLight(false);
            }
        });
        badgeRotateLoopAnimator.start();

        // The 1450 ms delay equals the rotation's 450 ms delay plus its 1000 ms duration, so
        // shrinking starts as rotation stops; it mirrors the scale-in values.
        ValueAnimator badgeScaleOutAnimator = ValueAnimator.ofFloat(badgePeakScale, startScale * badgePeakScale);
        badgeScaleOutAnimator.setInterpolator(new EaseOutInterpolator());
        badgeScaleOutAnimator.setStartDelay(1450);
        badgeScaleOutAnimator.setDuration(325);
        badgeScaleOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                badgeIcon.setScaleX(value);
                badgeIcon.setScaleY(value);
            }
        });
        badgeScaleOutAnimator.start();

        ValueAnimator goalShineScaleOutAnimator = ValueAnimator.ofFloat(goalShinePeakScale, startScale * goalShinePeakScale);
        goalShineScaleOutAnimator.setInterpolator(new EaseOutInterpolator());
        goalShineScaleOutAnimator.setStartDelay(1450);
        goalShineScaleOutAnimator.setDuration(325);
        goalShineScaleOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                badgeGlow.setScaleX(value);
                badgeGlow.setScaleY(value);
            }
        });
        goalShineScaleOutAnimator.start();

        ValueAnimator lightSweepScaleOutAnimator = ValueAnimator.ofFloat(1f, startScale);
        lightSweepScaleOutAnimator.setInterpolator(new EaseOutInterpolator());
        lightSweepScaleOutAnimator.setStartDelay(1450);
        lightSweepScaleOutAnimator.setDuration(325);
        lightSweepScaleOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                lightSweepView.setScaleX(value);
                lightSweepView.setScaleY(value);
            }
        });
        lightSweepScaleOutAnimator.start();

        // Despite running in the fade-out phase, this animator fades the ray from 1 to 0 while
        // raising the content container from 0 to 1, since the animated fraction climbs as the
        // value falls. The text therefore appears as the badge shrinks away.
        ValueAnimator contentFadeOutAnimator = ValueAnimator.ofFloat(1f, 0);
        contentFadeOutAnimator.setInterpolator(new LinearInterpolator());
        contentFadeOutAnimator.setStartDelay(1450);
        contentFadeOutAnimator.setDuration(325);
        contentFadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                rayView.setAlpha(value);
                contentContainer.setAlpha(animation.getAnimatedFraction());
            }
        });
        contentFadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Fires at 1775 ms, the end of the whole sequence, so the button only works after
                // all content is visible.
                confirmButton.setClickable(true);
            }
        });
        contentFadeOutAnimator.start();

        ValueAnimator badgeFadeOutAnimator = ValueAnimator.ofFloat(0.85f, 0);
        badgeFadeOutAnimator.setInterpolator(new LinearInterpolator());
        badgeFadeOutAnimator.setStartDelay(1450);
        badgeFadeOutAnimator.setDuration(325);
        badgeFadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                badgeIcon.setAlpha(value);
                badgeGlow.setAlpha(value);
            }
        });
        badgeFadeOutAnimator.start();
    }

    private void initViews() {
        // Inflates the layout directly into this FrameLayout, so every findViewById below searches
        // the inflated children.
        View.inflate(context, R.layout.e2, this);

        // Being clickable makes the overlay consume touches instead of letting them reach views
        // beneath it.
        setFocusable(true);
        setClickable(true);

        lightSweepView = findViewById(R.id.c3);
        badgeIcon = findViewById(R.id.bl);
        badgeGlow = findViewById(R.id.iw);
        contentContainer = findViewById(R.id.as);
        backgroundView = findViewById(R.id.ar);
        rayView = findViewById(R.id.bx);
        confirmButton = findViewById(R.id.ui);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking the button first keeps a second tap from starting another dismiss
                // animation.
                confirmButton.setClickable(false);
                dismiss();

                Analytics2.logEvent("topic-74fgt8j3x", "badge_alert_clicked");
                // Badge ids 100 and 400 each log one extra event after the general click event;
                // any other id logs only the general one.
                if (badge != null && badge.getId() == 100) {
                    Analytics2.logEvent("topic-74fgt8j3x", "first_cup_clicked");
                }
                if (badge != null && badge.getId() == 400) {
                    Analytics2.logEvent("topic-74fgt8j3x", "drink_goal100_clicked");
                }

                // Cleared so a later tap cannot log events for a badge that is no longer shown.
                badge = null;
            }
        });
        // Stays locked until a show animation completes; without a shown badge the button never
        // becomes clickable.
        confirmButton.setClickable(false);

        final TypedValue startScaleTypedValue = new TypedValue();
        context.getResources().getValue(R.dimen.be, startScaleTypedValue, true);
        float startScale = startScaleTypedValue.getFloat();

        // Shift the content up by the space the badge gives up at its start scale
        float badgeSize = DimenUtils.getScreenWidth() * 0.76f;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentContainer.getLayoutParams();
        // With a 1000 px wide screen the badge is 760 px, and with startScale 0.5 the margin is
        // 380 - 190 = 190 px minus 22 dp converted to pixels.
        layoutParams.topMargin = (int) (badgeSize / 2 - badgeSize / 2 * startScale - DimenUtils.dpToPx(22));
        contentContainer.setLayoutParams(layoutParams);
    }

    /**
     * Fades only the sweep, content and background views over 200 ms. It can be called from the
     * confirm button or from outside, and it does not stop show animators that may still be
     * running.
     */
    public void dismiss() {
        ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1f, 0);
        fadeOutAnimator.setInterpolator(new LinearInterpolator());
        fadeOutAnimator.setDuration(200);
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                lightSweepView.setAlpha(value);
                contentContainer.setAlpha(value);
                backgroundView.setAlpha(value);
            }
        });
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding, clearing the sweep view's badge and notifying the listener wait for the
                // fade to end, so the listener hears onDismiss only after the view is gone.
                setVisibility(GONE);
                lightSweepView.clearBadge();
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        fadeOutAnimator.start();
    }

    @SuppressLint("SwitchIntDef")
    public void showBadge(final Badge badge, final BadgeActionListener listener) {
        // Both fields are stored before the cache check, so they are replaced even when the badge
        // cannot be shown.
        this.listener = listener;
        this.badge = badge;

        // A badge whose icon must be downloaded can only be shown once the icon is cached
        if (badge.getNeedDownloadIcon() && BadgeManager.getCachedBrightIconFile(badge.getBrightIconUri()) == null) {
            // onUpdate is called and nothing is animated; onShow is never called for this
            // badge.
            Toast.makeText(context, R.string.l0, Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onUpdate();
            }
            return;
        }
        // The bitmap loads asynchronously. Text binding, the animation and onShow happen only
        // once it is ready, so if it never loads, none of them run.
        Glide.with(context)
                .asBitmap()
                .load(badge.getBrightIconUri()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // Bitmap and text are bound before the animation makes the view visible, so the
                // first frame already holds this badge's content.
                lightSweepView.bindBadge(resource, badge);
                bindBadgeText(badge);
                playShowAnimation();
                // The badge's red dot is cleared only once its icon has actually loaded and the
                // overlay is showing.
                BadgeManager.clearBadgeRedDot(badge.getId());
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

}
