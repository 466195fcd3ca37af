package com.bridazo.test.module.water.remind.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * A panel that slides in from above its top edge and that the user can slide away up or down.
 * A drag is taken only when it starts inside the slide range, a band given as fractions of the
 * panel's height from its top; a drag of more than a quarter of the height slides the panel out
 * and reports the direction, a shorter one springs back.
 */
public class ScrollerLayout extends FrameLayout {
    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_DOWN = 2;

    private static final int ANIMATION_DURATION = 300;

    public interface OnSlideListener {
        void onSlide(int direction);
    }

    private OnSlideListener onSlideListener;
    private float slideRangeStart = 0f;
    private float slideRangeEnd = 1f;
    private final int touchSlop;
    private float downRawY;
    private boolean downInRange;
    private boolean dragging;
    private boolean slidOut;

    public ScrollerLayout(Context context) {
        this(context, null);
    }

    public ScrollerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.onSlideListener = listener;
    }

    /**
     * START and END are fractions of the height, 0 being the top edge and 1 the bottom.
     */
    public void setSlideRange(float start, float end) {
        this.slideRangeStart = start;
        this.slideRangeEnd = end;
    }

    /**
     * Moves the panel from just above its top edge into place.
     */
    public void startSlideIn() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", -getHeight(), 0f);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (downInRange && Math.abs(event.getRawY() - downRawY) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                return downInRange;
            case MotionEvent.ACTION_MOVE:
                if (downInRange && !dragging && Math.abs(event.getRawY() - downRawY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    setTranslationY(event.getRawY() - downRawY);
                }
                return downInRange;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    endDrag(event.getRawY() - downRawY);
                }
                dragging = false;
                downInRange = false;
                return true;
            default:
                return downInRange;
        }
    }

    private void startTouch(MotionEvent event) {
        downRawY = event.getRawY();
        dragging = false;
        downInRange = !slidOut && event.getY() >= slideRangeStart * getHeight()
                && event.getY() <= slideRangeEnd * getHeight();
    }

    private void endDrag(float distance) {
        if (Math.abs(distance) <= getHeight() / 4f) {
            ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), 0f)
                    .setDuration(ANIMATION_DURATION).start();
            return;
        }
        slidOut = true;
        final int direction = distance < 0 ? DIRECTION_UP : DIRECTION_DOWN;
        float target = direction == DIRECTION_UP ? -getHeight() : getRootView().getHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onSlideListener != null) {
                    onSlideListener.onSlide(direction);
                }
            }
        });
        animator.start();
    }
}
