/*
 * Draws a badge image scaled to the view and, while sweeping is on, a diagonal light band trimmed
 * to the badge's mask outline. bindBadge supplies image and badge, onSizeChanged rescales them and
 * rebuilds the mask and band for the new size, and startSweepAnimation moves the band by rewriting
 * sweepMatrix each frame. onDraw composites band and mask in an offscreen layer so only the masked
 * band lands on top of the badge.
 */
package com.bridazo.test.module.water.badge.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.health.lab.drink.water.tracker.CubicBezierInterpolator;
import com.health.lab.drink.water.tracker.DimenUtils;
import com.health.lab.drink.water.tracker.R;
import com.bridazo.test.module.water.badge.bean.Badge;

public class BadgeLightSweepView extends View {

    private Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Matrix sweepMatrix = new Matrix();
    private Bitmap lightSweepImage;
    private Context context;
    private Badge badge;
    private int viewWidth;
    private int viewHeight;
    /**
     * Gates the band in onDraw; startSweepAnimation sets it, and setShouldSweepLight can turn it
     * off while the animator keeps invalidating.
     */
    private boolean shouldSweepLight;
    private Bitmap sweepMaskBitmap;
    private Bitmap badgeBitmap;
    /**
     * DST_IN keeps pixels already in the layer only where the next source is opaque, so drawing
     * the mask after the band trims the band to the badge shape.
     */
    private PorterDuffXfermode xfermode
            = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    public BadgeLightSweepView(Context context) {
        this(context, null);
    }

    public BadgeLightSweepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeLightSweepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loadLightSweepImage();
    }

    private void loadLightSweepImage() {
        // Unsized first copy so the band exists before layout; onSizeChanged replaces it with a
        // sized one.
        lightSweepImage = DimenUtils.drawableToBitmap(context.getResources().getDrawable(
                R.drawable.ml));
    }

    public void startSweepAnimation() {
        shouldSweepLight = true;
        // Offset runs from a fifth of the band height before the top to the same margin past the
        // bottom; a 300 px tall view with a 50 px band animates from -10 to 310.
        ValueAnimator animator = ValueAnimator.ofInt(-lightSweepImage.getHeight() / 5,
                viewHeight + lightSweepImage.getHeight() / 5);
        animator.setDuration(1300);
        animator.setInterpolator(new CubicBezierInterpolator(0.445f, 0.05f, 0.55f, 0.95f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int offset = (int) animator.getAnimatedValue();
                // Rebuilt from reset each frame so offsets never accumulate: rotate -45 degrees
                // about the center, then shift equally on x and y to slide the band along the
                // diagonal.
                sweepMatrix.reset();
                sweepMatrix.preRotate(-45, viewWidth / 2f, viewHeight / 2f);
                sweepMatrix.postTranslate(offset, offset);
                invalidate();
            }
        });
        animator.start();
    }

    public void bindBadge(Bitmap image, Badge badge) {

        this.badge = badge;

        // Scaling needs a known size; before the first onSizeChanged both are 0, and the else
        // branch stores an unscaled copy and a mask at the drawable's own size.
        if (viewWidth > 0 && viewHeight > 0) {

            int srcW = image.getWidth(); // 源
            int srcH = image.getHeight();

            // Each side is clamped to at least 10 px; a 100x100 image in a 200x150 view gets
            // scales 2.0 and 1.5, stretching the badge to fill both axes.
            int dstW = viewWidth > 10 ? viewWidth : 10; // 目标
            int dstH = viewHeight > 10 ? viewHeight : 10;
            float scaleW = (float) dstW / srcW;
            float scaleH = (float) dstH / srcH;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleW, scaleH);// 缩放

            badgeBitmap = Bitmap.createBitmap(image, 0, 0, srcW,
                    srcH, matrix, true);

            sweepMaskBitmap = DimenUtils.vectorToBitmapSized2(context, badge.getLightSweepPath(),
                    viewWidth, viewHeight);

            invalidate();

        } else {
            // onSizeChanged any way will be called at least once.
            badgeBitmap = Bitmap.createBitmap(image);
            sweepMaskBitmap = DimenUtils.vectorToBitmap2(context, badge.getLightSweepPath());
            invalidate();
        }

    }

    public void clearBadge() {

        badge = null;
        badgeBitmap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (badge == null || badgeBitmap == null) {
            return;
        }

        // 画底图
        canvas.drawBitmap(badgeBitmap, 0f, 0f, basePaint);

        // 扫光效果直接画在底图上
        if (shouldSweepLight) {

            // The offscreen layer isolates band and mask so DST_IN removes only band pixels, not
            // the badge bitmap drawn beneath.
            int saveCount = canvas.saveLayer(0f, 0f, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);

            // 画扫光动画
            canvas.drawBitmap(lightSweepImage, sweepMatrix, sweepPaint);

            sweepPaint.setXfermode(xfermode);
            // 画遮罩
            canvas.drawBitmap(sweepMaskBitmap, 0, 0, sweepPaint);
            canvas.restoreToCount(saveCount);
            // Cleared after restoring so the next frame draws the band with normal compositing
            // instead of DST_IN.
            sweepPaint.setXfermode(null);

        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        // A bound badge is rebound from the already scaled badgeBitmap, so the new scale is
        // relative to the previous view size.
        if (badge != null && badgeBitmap != null) {
            // width , height 发生了变化，那么就会导致 maskBitmap有所改变
            bindBadge(badgeBitmap, badge);

            sweepMaskBitmap = DimenUtils.vectorToBitmapSized2(context,
                    badge.getLightSweepPath(), viewWidth, viewHeight);
        }

        // Band is 1.3 times the view width and a sixth of its height, for example 260x50 for a
        // 200x300 view.
        lightSweepImage = DimenUtils.drawableToBitmapSized2(context.getResources().getDrawable(
                R.drawable.ml), (int) (viewWidth * 1.3f), viewHeight / 6, Bitmap.Config.ARGB_8888);

        sweepMatrix.reset();
        // 逆时针旋转45度
        sweepMatrix.preRotate(-45f, viewWidth / 2f, viewHeight / 2f);
        // 将矩阵向左移动和向上移动lightSweepImage.getHeight() / 5
        // 用于确定初始状态的偏移位置
        sweepMatrix.postTranslate(-lightSweepImage.getHeight() / 5f,
                -lightSweepImage.getHeight() / 5f);
    }

    public void setShouldSweepLight(boolean shouldSweepLight) {
        this.shouldSweepLight = shouldSweepLight;
    }
}
