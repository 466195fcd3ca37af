package com.bridazo.test.main.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A cup picture with water in it. The water is a polygon morphed between two outlines given as
 * SVG paths of straight lines (M, L, Z) with the same number of points: the empty level at
 * fraction 0 and the full level at fraction 1. Path coordinates are in a 144 x 200 box that is
 * stretched over the view, as is the cup drawable drawn on top of the water.
 */
public class CupView extends View {

    private static final float VIEWPORT_WIDTH = 144f;
    private static final float VIEWPORT_HEIGHT = 200f;

    private Drawable shape;
    private float[] emptyPoints;
    private float[] fullPoints;
    private float fraction;
    private ValueAnimator animator;

    private final Path waterPath = new Path();
    private final Paint waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CupView(Context context) {
        this(context, null);
    }

    public CupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        waterPaint.setStyle(Paint.Style.FILL);
        waterPaint.setColor(0xFF4FB8F5);
    }

    /**
     * The cup outline drawn over the water.
     */
    public void setShape(Context context, int drawableResId) {
        shape = ContextCompat.getDrawable(context, drawableResId);
        invalidate();
    }

    public void setPaths(String emptyPath, String fullPath) {
        emptyPoints = parsePoints(emptyPath);
        fullPoints = parsePoints(fullPath);
        invalidate();
    }

    public float getFraction() {
        return fraction;
    }

    public void setFraction(float fraction) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        this.fraction = fraction;
        invalidate();
    }

    /**
     * Fills from one fraction to another over 300 ms.
     */
    public void animateFraction(float from, float to) {
        if (animator != null) {
            animator.cancel();
        }
        fraction = from;
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(300L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float scaleX = getWidth() / VIEWPORT_WIDTH;
        float scaleY = getHeight() / VIEWPORT_HEIGHT;
        if (emptyPoints != null && fullPoints != null && emptyPoints.length == fullPoints.length
                && emptyPoints.length > 0 && fraction > 0f) {
            float f = Math.min(fraction, 1f);
            waterPath.reset();
            for (int i = 0; i < emptyPoints.length; i += 2) {
                float x = (emptyPoints[i] + (fullPoints[i] - emptyPoints[i]) * f) * scaleX;
                float y = (emptyPoints[i + 1] + (fullPoints[i + 1] - emptyPoints[i + 1]) * f) * scaleY;
                if (i == 0) {
                    waterPath.moveTo(x, y);
                } else {
                    waterPath.lineTo(x, y);
                }
            }
            waterPath.close();
            canvas.drawPath(waterPath, waterPaint);
        }
        if (shape != null) {
            shape.setBounds(0, 0, getWidth(), getHeight());
            shape.draw(canvas);
        }
    }

    /**
     * The x, y pairs of an SVG path made of M, L and Z commands.
     */
    private static float[] parsePoints(String svgPath) {
        List<Float> values = new ArrayList<>();
        for (String token : svgPath.replaceAll("[MLZmlz]", " ").trim().split("[\\s,]+")) {
            if (!token.isEmpty()) {
                values.add(Float.parseFloat(token));
            }
        }
        float[] points = new float[values.size() - values.size() % 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = values.get(i);
        }
        return points;
    }
}
