/*
 * Draws a circular gauge as a 240-degree arc: a flat-coloured track, then a gradient-filled
 * stretch covering the progress fraction. setProgress sets progress at once, while animateProgress
 * tweens from the current value to the target and redraws each frame. onSizeChanged sizes the arc
 * to the view width and rebuilds the gradient around its centre. Values above 1 are clamped in
 * both setters.
 */
package com.bridazo.test.main.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.health.lab.drink.water.tracker.DimenUtils;
import com.health.lab.drink.water.tracker.R;

public class DrinkProgress extends View {
    private static final int gradientStartColor = DimenUtils.getColor2(R.color.bl);
    private static final int gradientEndColor = DimenUtils.getColor2(R.color.bk);
    private static final int trackColor = DimenUtils.getColor2(R.color.gf);
    private static final int progressColor = DimenUtils.getColor2(R.color.ge);
    private static final int strokeWidth = DimenUtils.dpToPx(18);

    private SweepGradient sweepShader;
    private RectF arcBounds;
    private Paint arcPaint;

    private ValueAnimator animator;
    private float progress;

    public DrinkProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centred at the origin until onSizeChanged replaces it with one centred on the view.
        sweepShader = new SweepGradient(0, 0, gradientStartColor, gradientEndColor);
        arcBounds = new RectF();

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(progressColor);
    }

    public void animateProgress(float curProgress, long duration) {
        // Only values above 1 are clamped; lower values pass through unchanged.
        if (curProgress > 1.0f) {
            curProgress = 1.0f;
        }
        if (animator != null) {
            // Detaching the old listeners stops an earlier animation from writing progress, though
            // that animator is not cancelled.
            animator.removeAllUpdateListeners();
        }
        // Starting from the current progress lets a new target take over smoothly mid-animation.
        animator = ValueAnimator.ofFloat(progress, curProgress);
        animator.setDuration(duration).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw track background
        arcPaint.setShader(null);
        // Starting at 150 degrees and sweeping 240 ends at 390, leaving a 120-degree gap centred
        // at the bottom of the view.
        canvas.drawArc(arcBounds, 150, 240, false, arcPaint);

        // Draw progress
        arcPaint.setShader(sweepShader);
        // Progress 0.5 sweeps 120 degrees, ending at 270, straight up.
        canvas.drawArc(arcBounds, 150, 240 * progress, false, arcPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Width is used for both axes, so the arc is a circle of diameter w, inset by half the
        // stroke so the stroke stays inside the view.
        arcBounds.set(strokeWidth / 2, strokeWidth / 2, w - strokeWidth / 2, w - strokeWidth / 2);

        sweepShader = new SweepGradient(w / 2, w / 2, gradientStartColor, gradientEndColor);
        Matrix matrix = new Matrix();
        // Rotating 90 degrees moves the sweep's start from three o'clock to six o'clock, inside
        // the arc's gap, so the colours run one way along the arc.
        matrix.setRotate(90, w / 2, w / 2);
        sweepShader.setLocalMatrix(matrix);

        invalidate();
    }

    public void setProgress(float progress) {
        // A running animateProgress animation will overwrite this value on its next frame.
        this.progress = (progress > 1.0f) ? 1.0f : progress;
        invalidate();
    }
}
