package com.bridazo.test.module.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.health.lab.drink.water.tracker.R;
import com.health.lab.drink.water.tracker.WeightUtils;

/**
 * Horizontal BMI scale in four equal bands (under 18.5, 18.5 to 25, 25 to 30, 30 and over, the
 * same bounds and colours as WeightUtils.getBmiColor) with a round marker at the given BMI. Within
 * a band the marker moves linearly; the outer bands run from 15 and to 40, and values beyond them
 * stay at the ends.
 */
public class BMIRangeBar extends View {
    private static final float[] BAND_BOUNDS = {15f, 18.5f, 25f, 30f, 40f};
    private static final int[] BAND_COLORS = {R.color.be, R.color.eu, R.color.hz, R.color.gi};

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bandRect = new RectF();
    private float bmi;

    public BMIRangeBar(Context context) {
        super(context);
    }

    public BMIRangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BMIRangeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
        invalidate();
    }

    /** Position of the BMI along the bar, from 0 (left end) to 1 (right end). */
    private float getFraction() {
        int bands = BAND_COLORS.length;
        if (!(bmi > BAND_BOUNDS[0])) {
            return 0f;
        }
        for (int i = 0; i < bands; i++) {
            if (bmi < BAND_BOUNDS[i + 1]) {
                return (i + (bmi - BAND_BOUNDS[i]) / (BAND_BOUNDS[i + 1] - BAND_BOUNDS[i])) / bands;
            }
        }
        return 1f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float markerRadius = (bottom - top) / 2;
        // The bar is half the marker's height and inset by its radius, so the marker fits at
        // both ends.
        float barLeft = left + markerRadius;
        float barRight = right - markerRadius;
        float centerY = (top + bottom) / 2;
        float barHalfHeight = markerRadius / 2;
        float bandWidth = (barRight - barLeft) / BAND_COLORS.length;

        for (int i = 0; i < BAND_COLORS.length; i++) {
            bandPaint.setColor(getResources().getColor(BAND_COLORS[i]));
            bandRect.set(barLeft + bandWidth * i, centerY - barHalfHeight, barLeft + bandWidth * (i + 1), centerY + barHalfHeight);
            canvas.drawRect(bandRect, bandPaint);
        }

        float markerX = barLeft + (barRight - barLeft) * getFraction();
        markerPaint.setColor(getResources().getColor(R.color.hx));
        canvas.drawCircle(markerX, centerY, markerRadius, markerPaint);
        markerPaint.setColor(WeightUtils.getBmiColor(bmi));
        canvas.drawCircle(markerX, centerY, markerRadius * 0.7f, markerPaint);
    }
}
