/*
 * Draws a star that fills with colour from its centre outward. Each frame paints the base bitmap,
 * then an offscreen layer holding a circle of the primary colour, cut to the fill bitmap's shape
 * by DST_IN and composited over the base. setRadius grows the circle, setYellowStarAlpha fades it,
 * and requestFill paints the full fill bitmap for a single frame. onSizeChanged must run before
 * drawing, since it sets the rectangles and sizes that onDraw and setRadius use.
 */
package com.bridazo.test.main.rate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.health.lab.drink.water.tracker.DimenUtils;
import com.health.lab.drink.water.tracker.R;

public class StarNewView extends View {

    private Bitmap baseBitmap, fillBitmap;
    private int viewHeight, viewWidth;

    private Paint circlePaint, maskPaint;
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private float radius;
    /**
     * Set by requestFill and cleared in the first onDraw that uses it, so the full fill shows for
     * one frame only.
     */
    private boolean pendingFill;
    private Rect dstRect = new Rect();
    private Rect srcRect = new Rect();

    public StarNewView(Context context) {
        super(context);
    }

    public StarNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bitmaps and paints are created only in this constructor; the other constructors leave
        // them null.
        int size = DimenUtils.dpToPx(32);
        baseBitmap = DimenUtils.vectorToBitmapSized(getContext(), R.drawable.gc, size, size);
        fillBitmap = DimenUtils.vectorToBitmapSized(getContext(), R.drawable.gb, size, size);
        circlePaint = new Paint();
        circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.hc));
        maskPaint = new Paint();
    }

    public StarNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The next onDraw paints the whole fill bitmap with no circle; any later redraw returns to the
     * circle mode.
     */
    public void requestFill() {
        pendingFill = true;
        invalidate();
    }

    /**
     * Replaces the base bitmap with a tinted one, so each call tints the result of the previous
     * call.
     */
    public void tintWithPrimary() {
        baseBitmap = DimenUtils.tintBitmap(baseBitmap, ContextCompat.getColor(getContext(), R.color.hc));
        invalidate();
    }

    public void tintWithSecondary() {
        baseBitmap = DimenUtils.tintBitmap(baseBitmap, ContextCompat.getColor(getContext(), R.color.hb));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (pendingFill) {
            canvas.drawBitmap(fillBitmap, srcRect, dstRect, null);
            pendingFill = false;
        } else {
            // Draw base
            canvas.drawBitmap(baseBitmap, srcRect, dstRect, null);

            // The offscreen layer keeps DST_IN confined to the circle; without it the mask would
            // also erase the base bitmap already on the canvas.
            int saveLayer = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, radius, circlePaint);

            // Draw clipping bitmap
            maskPaint.setXfermode(xfermode);

            // DST_IN keeps the circle's pixels only where the fill bitmap has alpha, so the
            // coloured disc takes the star's outline.
            canvas.drawBitmap(fillBitmap, srcRect, dstRect, maskPaint);
            circlePaint.setXfermode(null);
            // Recover
            canvas.restoreToCount(saveLayer);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        dstRect = new Rect(0, 0, w, h);
        srcRect = new Rect(0, 0,
                baseBitmap.getWidth(), baseBitmap.getHeight());
        viewHeight = h;
        viewWidth = w;
    }

    public void setRadius(float percentage) {
        // Radius scales with two thirds of the width: on a 96 px wide view, 0.75 gives 96 / 3 * 2
        // * 0.75 = 48, half the width.
        radius = viewWidth / 3f * 2 * percentage;
        invalidate();
    }

    public void setYellowStarAlpha(int alpha) {
        // Both paints take the alpha and DST_IN multiplies them, so 128 on each leaves the star at
        // about a quarter opacity.
        circlePaint.setAlpha(alpha);
        maskPaint.setAlpha(alpha);
        invalidate();
    }
}
