// Stand-in for the IndicatorSeekBar widget: a plain seek bar with a value indicator written for this project, holding only the members it calls.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * A horizontal seek bar over the float range [min, max] with a float progress. The track runs
 * from getPaddingLeft() to getWidth() - getPaddingRight(); the thumb sits at
 * (progress - min) / (max - min) of it, and the rounded progress is drawn above the thumb.
 * Each whole step from min counts as one tick/section; a touch moves the progress to whole
 * steps, while setProgress keeps any float it is given (clamped).
 */
public class IndicatorSeekBar extends View {

    /**
     * Seek listener, as the project overrides it (all four methods are named m):
     * <ul>
     * <li>m(seekBar, progress, progressFloat, fromUserTouch): progress changed;</li>
     * <li>m(seekBar, progress, tickBelowText, fromUserTouch): the whole-step section changed;</li>
     * <li>m(seekBar, thumbPosOnTick): a touch started (tracking begins);</li>
     * <li>m(seekBar): the touch ended (tracking stops).</li>
     * </ul>
     */
    public interface b {
        void m(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch);

        void m(IndicatorSeekBar seekBar, int progress, String tickBelowText, boolean fromUserTouch);

        void m(IndicatorSeekBar seekBar, int thumbPosOnTick);

        void m(IndicatorSeekBar seekBar);
    }

    private float min = 0f;
    private float max = 100f;
    private float progress = 0f;
    private b listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float trackHeight;
    private final float thumbRadius;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackHeight = dp(2f);
        thumbRadius = dp(8f);
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(trackHeight);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFF2196F3);
        progressPaint.setStrokeWidth(trackHeight);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(0xFF2196F3);
        indicatorPaint.setColor(Color.DKGRAY);
        indicatorPaint.setTextAlign(Paint.Align.CENTER);
        indicatorPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f,
                context.getResources().getDisplayMetrics()));
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                getResources().getDisplayMetrics());
    }

    // ---- range and progress -------------------------------------------------------------------

    /** Sets the lower end; raises max to it if needed and clamps the progress into range. */
    public void setMin(float newMin) {
        min = newMin;
        if (max < min) {
            max = min;
        }
        applyProgress(progress, false);
        invalidate();
    }

    /** Sets the upper end; lowers min to it if needed and clamps the progress into range. */
    public void setMax(float newMax) {
        max = newMax;
        if (min > max) {
            min = max;
        }
        applyProgress(progress, false);
        invalidate();
    }

    /** Sets the progress, clamped into [min, max]; the listener hears of it when it changes. */
    public void setProgress(float newProgress) {
        applyProgress(newProgress, false);
    }

    /** The progress rounded to the nearest whole number. */
    public int getProgress() {
        return Math.round(progress);
    }

    public float getProgressFloat() {
        return progress;
    }

    public void setOnSeekChangeListener(b l) {
        listener = l;
    }

    private void applyProgress(float requested, boolean fromUser) {
        if (Float.isNaN(requested)) {
            requested = min;
        }
        float clamped = Math.max(min, Math.min(max, requested));
        float oldProgress = progress;
        int oldSection = sectionOf(oldProgress);
        progress = clamped;
        invalidate();
        if (clamped == oldProgress || listener == null) {
            return;
        }
        int rounded = Math.round(clamped);
        listener.m(this, rounded, clamped, fromUser);
        if (sectionOf(clamped) != oldSection) {
            listener.m(this, rounded, String.valueOf(rounded), fromUser);
        }
    }

    /** Index of the whole step from min that the given progress is nearest to. */
    private int sectionOf(float p) {
        return Math.round(p - min);
    }

    // ---- geometry -----------------------------------------------------------------------------

    private float trackLeft() {
        return getPaddingLeft();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight();
    }

    private float thumbX() {
        float span = max - min;
        float fraction = span <= 0f ? 0f : (progress - min) / span;
        return trackLeft() + fraction * (trackRight() - trackLeft());
    }

    private float progressAtX(float x) {
        float width = trackRight() - trackLeft();
        if (width <= 0f) {
            return progress;
        }
        float fraction = (x - trackLeft()) / width;
        fraction = Math.max(0f, Math.min(1f, fraction));
        // A touch lands on whole steps from min, like the ticks of a stepped bar.
        return min + Math.round(fraction * (max - min));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = indicatorPaint.getFontMetrics();
        float indicatorHeight = fm.descent - fm.ascent;
        int wantedHeight = (int) Math.ceil(indicatorHeight + dp(4f) + thumbRadius * 2)
                + getPaddingTop() + getPaddingBottom();
        int wantedWidth = (int) Math.ceil(thumbRadius * 4) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(
                resolveSize(Math.max(wantedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(wantedHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = indicatorPaint.getFontMetrics();
        float indicatorHeight = fm.descent - fm.ascent;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        // Indicator text on top, track centred in the space below it.
        float trackY = top + indicatorHeight + dp(4f)
                + (bottom - top - indicatorHeight - dp(4f)) / 2f;
        float x = thumbX();
        canvas.drawLine(trackLeft(), trackY, trackRight(), trackY, trackPaint);
        canvas.drawLine(trackLeft(), trackY, x, trackY, progressPaint);
        canvas.drawCircle(x, trackY, thumbRadius, thumbPaint);
        canvas.drawText(String.valueOf(getProgress()), x, top - fm.ascent, indicatorPaint);
    }

    // ---- touch --------------------------------------------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                if (listener != null) {
                    listener.m(this, sectionOf(progress));
                }
                applyProgress(progressAtX(event.getX()), true);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                applyProgress(progressAtX(event.getX()), true);
                return true;
            case MotionEvent.ACTION_UP:
                applyProgress(progressAtX(event.getX()), true);
                finishTracking();
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                finishTracking();
                return true;
            default:
                return true;
        }
    }

    private void finishTracking() {
        setPressed(false);
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
        if (listener != null) {
            listener.m(this);
        }
    }
}
