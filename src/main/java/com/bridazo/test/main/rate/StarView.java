/*
 * Draws a 29 dp star that fills from its centre with a growing circle. The base bitmap is drawn
 * first, then an offscreen layer where a primary-coloured circle is masked to the fill bitmap's
 * outline with DST_IN. setRadius sizes the circle from the view width, setYellowStarAlpha fades
 * it, and requestFill shows the plain fill bitmap for one frame. onDraw depends on rectangles and
 * sizes that onSizeChanged sets.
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

public class StarView extends View {
    private Bitmap baseBitmap, fillBitmap;
    private int viewHeight, viewWidth;

    private Paint circlePaint, maskPaint;
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private float radius;
    /**
     * Raised by requestFill and lowered by the onDraw that consumes it, so the plain fill lasts
     * one frame.
     */
    private boolean pendingFill;
    private Rect dstRect = new Rect();
    private Rect srcRect = new Rect();

    public StarView(Context context) {
        super(context);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor builds the bitmaps and paints; the one- and three-argument
        // constructors leave them null.
        int size = DimenUtils.dpToPx(29);
        baseBitmap = DimenUtils.vectorToBitmapSized(getContext(), R.drawable.gc, size, size);
        fillBitmap = DimenUtils.vectorToBitmapSized(getContext(), R.drawable.gb, size, size);
        circlePaint = new Paint();
        circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.hc));
        maskPaint = new Paint();
    }

    public StarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void requestFill() {
        pendingFill = true;
        invalidate();
    }

    /**
     * Each call tints the current base bitmap again rather than the one first loaded.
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

        // On a fill frame the circle and mask are skipped entirely and the whole fill bitmap
        // covers the view.
        if (pendingFill) {
            canvas.drawBitmap(fillBitmap, srcRect, dstRect, null);
            pendingFill = false;
        } else {
            // Draw base
            canvas.drawBitmap(baseBitmap, srcRect, dstRect, null);

            // Drawing into a separate layer means DST_IN sees only the circle as destination,
            // leaving the base star untouched below.
            int saveLayer = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, radius, circlePaint);

            // Draw clipping bitmap
            maskPaint.setXfermode(xfermode);

            // maskPaint's alpha scales the fill bitmap's alpha here, and DST_IN then multiplies
            // that into the circle's alpha.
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
        // Both bitmaps share this source rectangle, which holds because both are rendered at the
        // same 29 dp size.
        srcRect = new Rect(0, 0,
                baseBitmap.getWidth(), baseBitmap.getHeight());
        viewHeight = h;
        viewWidth = w;
    }

    public void setRadius(float percentage) {
        // For an 87 px wide view, 0.5 gives 87 / 3 * 2 * 0.5 = 29, a third of the width.
        radius = viewWidth / 3f * 2 * percentage;
        invalidate();
    }

    /**
     * Alpha reaches the result twice, once through circlePaint and once through the DST_IN mask,
     * so the fade is roughly squared.
     */
    public void setYellowStarAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        maskPaint.setAlpha(alpha);
        invalidate();
    }
}
