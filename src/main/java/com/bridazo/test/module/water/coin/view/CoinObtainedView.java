/*
 * Plays a one-shot coin reward animation. The view inflates a layout holding a shadow and a coin
 * image. playCoinAnimation resets both, makes the view visible, then starts eight independent
 * ValueAnimators at once, and their start delays lay out a single timeline. The coin pops in and
 * rises, falls with a bounce, then flies up and to the right while shrinking, as the shadow and
 * then the coin fade out. When the upward exit finishes at 1280 ms, the view hides itself and
 * calls the listener set through setOnAnimationEndListener.
 */
package com.bridazo.test.module.water.coin.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.health.lab.drink.water.tracker.DimenUtils;
import com.health.lab.drink.water.tracker.EaseOutInterpolator;
import com.health.lab.drink.water.tracker.R;

public class CoinObtainedView extends FrameLayout {

    private Context context;

    private View shadowView;
    private ImageView coinView;

    /**
     * Start offset, rise and fall distances in pixels, converted when the view is constructed.
     * Traced: the coin starts 48dp below its layout spot, the rise ends at 48 - 120 = -72dp, and
     * the fall ends at -72 + 84 = 12dp, where it rests until the exit.
     */
    private int startOffset = DimenUtils.dpToPx(48);
    private int riseDistance = -DimenUtils.dpToPx(120);
    private int fallDistance = DimenUtils.dpToPx(84);

    /**
     * Called unconditionally when the upward exit ends, so a listener has to be registered before
     * a playCoinAnimation run reaches 1280 ms.
     */
    private OnAnimationEndListener endListener;

    public CoinObtainedView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CoinObtainedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CoinObtainedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Shared by all three constructors: inflates the layout into this FrameLayout and looks up the
     * two children that the animators drive. Because the view is clickable, it consumes touches
     * while visible instead of letting them reach views underneath.
     */
    private void initViews() {
        View.inflate(context, R.layout.e4, this);
        setFocusable(true);
        setClickable(true);

        shadowView = findViewById(R.id.st);
        coinView = (ImageView) findViewById(R.id.ej);
    }

    /**
     * Resets every property the animators touch before building them, because some animators read
     * their start value from the view at creation: exitLeftAnim starts from translationX 0,
     * shadowAnim from alpha 0.5 and coinAlphaAnim from alpha 1. All animators start together and
     * are sequenced only by their start delays, in milliseconds from this call.
     */
    public void playCoinAnimation() {
        coinView.setScaleX(0);
        coinView.setScaleY(0);
        coinView.setTranslationX(0);
        coinView.setTranslationY(startOffset);
        coinView.setAlpha(1f);
        shadowView.setAlpha(0.5f);
        setVisibility(View.VISIBLE);

        // Pop-in from 200 to 280 ms: scale grows linearly from 0 to 1, and the scale of 0 set
        // above keeps the coin invisible during the delay.
        ValueAnimator popUpAnim = ValueAnimator.ofFloat(0f, 1f);
        popUpAnim.setInterpolator(new LinearInterpolator());
        popUpAnim.setStartDelay(200);
        popUpAnim.setDuration(80);
        popUpAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                coinView.setScaleX((float) (animation.getAnimatedValue()));
                coinView.setScaleY((float) (animation.getAnimatedValue()));
            }
        });
        popUpAnim.start();

        // Rise from 200 to 360 ms, overlapping the pop-in: translationY goes from 48dp to -72dp.
        ValueAnimator riseAnim = ValueAnimator.ofFloat(startOffset, startOffset + riseDistance);
        riseAnim.setInterpolator(new LinearInterpolator());
        riseAnim.setStartDelay(200);
        riseAnim.setDuration(160);
        riseAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                coinView.setTranslationY((float) (animation.getAnimatedValue()));
            }
        });
        riseAnim.start();

        // The fall starts at 360 ms, exactly when the rise ends, so the position stays continuous.
        // The bounce interpolator settles the coin at 12dp by 800 ms.
        ValueAnimator fallAnim = ValueAnimator.ofFloat(startOffset + riseDistance,
                startOffset + riseDistance + fallDistance);
        fallAnim.setInterpolator(new BounceInterpolator());
        fallAnim.setStartDelay(360);
        fallAnim.setDuration(440);
        fallAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                coinView.setTranslationY((float) (animation.getAnimatedValue()));
            }
        });
        fallAnim.start();

        // Upward exit from 960 to 1280 ms, accelerating toward minus 45% of the screen height; on
        // a 1920 px tall screen it ends at -864 px.
        ValueAnimator exitUpAnim = ValueAnimator.ofFloat(startOffset + riseDistance + fallDistance,
                -DimenUtils.getScreenHeight() * 0.9f / 2f);
        exitUpAnim.setInterpolator(new AccelerateInterpolator());
        exitUpAnim.setStartDelay(960);
        exitUpAnim.setDuration(320);
        exitUpAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                coinView.setTranslationY((float) (animation.getAnimatedValue()));
            }
        });
        // The end of this animator marks the end of the sequence: the view is set to GONE and the
        // listener fires.
        exitUpAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.GONE);
                endListener.onAnimationEnd2();
            }
        });
        exitUpAnim.start();

        // Runs alongside the upward exit with the same delay and duration, moving the coin toward
        // +45% of the screen width, so the coin travels diagonally up and to the right.
        ValueAnimator exitLeftAnim = ValueAnimator.ofFloat(
                coinView.getTranslationX(), DimenUtils.getScreenWidth() * 0.9f / 2f);
        exitLeftAnim.setInterpolator(new AccelerateInterpolator());
        exitLeftAnim.setStartDelay(960);
        exitLeftAnim.setDuration(320);
        exitLeftAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                coinView.setTranslationX((float) (animation.getAnimatedValue()));
            }
        });
        exitLeftAnim.start();

        // Shrinks the coin from full size to half over the same 960 to 1280 ms window; it takes
        // over scale long after the pop-in finished at 280 ms.
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(1f, 0.5f);
        scaleAnim.setInterpolator(new DecelerateInterpolator());
        scaleAnim.setStartDelay(960);
        scaleAnim.setDuration(320);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                coinView.setScaleX((float) (animation.getAnimatedValue()));
                coinView.setScaleY((float) (animation.getAnimatedValue()));
            }
        });
        scaleAnim.start();

        // The shadow fades from its reset alpha of 0.5 to 0 between 1100 and 1200 ms, during the
        // exit.
        ValueAnimator shadowAnim = ValueAnimator.ofFloat(shadowView.getAlpha(), 0f);
        shadowAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        shadowAnim.setStartDelay(1100);
        shadowAnim.setDuration(100);
        shadowAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shadowView.setAlpha((float) (animation.getAnimatedValue()));
            }
        });
        shadowAnim.start();

        // The coin fades out in the last 40 ms, from 1240 to 1280 ms, finishing together with the
        // exit movement.
        ValueAnimator coinAlphaAnim = ValueAnimator.ofFloat(coinView.getAlpha(), 0f);
        coinAlphaAnim.setInterpolator(new EaseOutInterpolator());
        coinAlphaAnim.setStartDelay(1240);
        coinAlphaAnim.setDuration(40);
        coinAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                coinView.setAlpha((float) (animation.getAnimatedValue()));
            }
        });
        coinAlphaAnim.start();
    }

    public void setOnAnimationEndListener(OnAnimationEndListener listener) {
        endListener = listener;
    }

    /**
     * Single-method callback, fired once per playCoinAnimation run after the view has been set to
     * GONE.
     */
    public interface OnAnimationEndListener {
        void onAnimationEnd2();
    }
}
