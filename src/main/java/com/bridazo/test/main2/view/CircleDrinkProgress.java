package com.bridazo.test.main2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.health.lab.drink.water.tracker.DimenUtils;
import com.health.lab.drink.water.tracker.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A circular progress view showing the drink status, with bubbles rising inside the filled arc.
 */
public class CircleDrinkProgress extends View {

    /**
     * The color to be used for the background of progress circle.
     */
    private static final int trackColor = DimenUtils.getColor2(R.color.c8);

    /**
     * The default thickness for the progress circle
     */
    private static final int defaultStrokeWidth = DimenUtils.dpToPx(22);
    /**
     * A sweep gradient to be applied to the progress circle
     */
    private SweepGradient gradient;
    /**
     * A list of active bubbles to be displayed
     */
    private List<Bubble> bubbles = new CopyOnWriteArrayList<>();
    /**
     * All the colors for the sweep gradient
     */
    private int[] gradientColors = new int[3];
    /**
     * Used to generate random bubbles.
     */
    private Random random = new Random();
    /**
     * The progress in decimals, e.g. 0.56 means 56%
     */
    private float progress;
    /**
     * This rect is used to define the bounds for where the progress circle
     * will be drawn.
     */
    private RectF arcBounds = new RectF();
    /**
     * The bounds of the outer edge of the progress circle
     */
    private RectF outerBounds = new RectF();
    /**
     * The bounds of the inner edge of the progress circle, inset by the stroke width
     */
    private RectF innerBounds = new RectF();
    /**
     * Used to define the bounds of where the bubbles will be contained.
     */
    private RectF contentBounds;
    /**
     * The real thickness of the progress circle in pixels
     */
    private int strokeWidth;
    /**
     * The circle stroke paint
     */
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The paint used to draw the bubbles
     */
    private Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A path in the shape of the progress circle
     */
    private Path arcPath = new Path();
    /**
     * This region represents the boundary of the progress circle path. Can be used
     * to check whether a point intersects the path or not.
     */
    private Region pathRegion = new Region();
    /**
     * The clip region used to define how the path region will be clipped.
     */
    private Region clipRegion = new Region();
    /**
     * The animator used to animate the progress
     */
    private ValueAnimator progressAnimator;

    // settings
    /**
     * The maximum radius for a bubble
     */
    private int maxBubbleRadius = DimenUtils.dpToPx(3);
    /**
     * The minimum radius for a bubble
     */
    private int minBubbleRadius = DimenUtils.dpToPx(2);

    /**
     * The maximum number of bubbles that could be displayed at the same time.
     */
    private int maxBubbles = 30;
    /**
     * The maximum up moving speed for a bubble
     */
    private int maxSpeed = (int) DimenUtils.dpToPxFloat(4.5f);
    /**
     * The minimum up moving speed for a bubble
     */
    private int minSpeed = (int) DimenUtils.dpToPxFloat(3.5f);

    public CircleDrinkProgress(Context context) {
        this(context, null);
    }

    public CircleDrinkProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleDrinkProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // read custom attributes from the xml file
        readAttributes(context, attrs);
    }

    private void spawnBubble() {
        // Before the first layout contentBounds is null, so no bubbles spawn. The random check
        // lets only about one call in ten through, which keeps bubbles sparse even though this
        // runs on every animation frame.
        if (contentBounds == null || bubbles.size() >= maxBubbles || random.nextFloat() < 0.9)
            return;

        // nextInt needs a positive bound, so maxBubbleRadius must stay above minBubbleRadius. The
        // radius falls in [min, max) and never equals max.
        int radius = random.nextInt(maxBubbleRadius - minBubbleRadius) + minBubbleRadius;
        // Speed follows the same rule as radius: maxSpeed must exceed minSpeed, and the value is a
        // whole number of pixels per frame.
        float speed = (float) random.nextInt(maxSpeed - minSpeed) + minSpeed;

        Bubble bubble = new Bubble();
        bubble.radius = radius;
        bubble.speed = speed;
        // Spreads the bubble across the full content width, from left up to but not including
        // right.
        bubble.posX = contentBounds.centerX() + contentBounds.width() * (random.nextFloat() - 0.5f);
        // Starts the bubble one radius above the bottom, so the whole circle begins inside the
        // content bounds.
        bubble.posY = contentBounds.bottom - radius;
        bubbles.add(bubble);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attribute = context.obtainStyledAttributes(attrs,
                R.styleable.CircleDrinkProgress);
        int c1 = attribute.getColor(2,
                DimenUtils.getColor2(R.color.c9));
        int c2 = attribute.getColor(1,
                DimenUtils.getColor2(R.color.c_));
        strokeWidth = (int) attribute.getDimension(0, defaultStrokeWidth);
        // The TypedArray must not be read after it is recycled.
        attribute.recycle();

        gradientColors[0] = c1;
        gradientColors[1] = c2;
        gradientColors[2] = c1;
        // This center is replaced in onSizeChanged once the view size is known.
        gradient = new SweepGradient(0, 0, gradientColors, null);

        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(trackColor);

        bubblePaint.setColor(trackColor);
    }

    private void moveBubbles() {
        // Iterates over a copy so bubbles can be removed from the list during the loop.
        ArrayList<Bubble> bubblesCopy = new ArrayList<>(bubbles);
        for (Bubble bubble : bubblesCopy) {

            // A bubble is removed once its next step would bring its top to or past
            // contentBounds.top.
            if ((bubble.posY - bubble.speed) <= contentBounds.top + bubble.radius) {
                bubbles.remove(bubble);
                continue;
            }

            int position = bubbles.indexOf(bubble);
            bubble.posY -= bubble.speed;
            bubbles.set(position, bubble);
        }
    }

    /**
     * Animate the progress.
     *
     * @param progress, between {0.0, 1.0}. 0.23f means 23%
     */
    public void animateProgress(float progress, long duration) {
        animateProgress(progress, duration, true);
    }

    public void animateProgress(float progress, final long duration, final boolean animate) {

        // Only the upper end is clamped; values below 0 pass through unchanged.
        if (progress > 1) progress = 1.f;

        // Only the update listeners are removed, so an earlier animator can no longer overwrite
        // progress or the path.
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
        }

        // The animation starts from the value currently shown, so a new call continues from
        // wherever the last one left off.
        progressAnimator = ValueAnimator.ofFloat(this.progress, progress);
        progressAnimator.setDuration(duration)
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        CircleDrinkProgress.this.progress = (float) animation.getAnimatedValue();

                        arcPath.reset();
                        // The path outlines the filled ring segment: the outer arc runs clockwise
                        // from the top, then the inner arc runs back counterclockwise. At progress
                        // 0.5 the outer arc starts at -90 and sweeps 179, and the inner arc starts
                        // at 90 and sweeps -179.
                        arcPath.addArc(outerBounds, -90, CircleDrinkProgress.this.progress * 360 - 1);
                        arcPath.arcTo(innerBounds, 360 * CircleDrinkProgress.this.progress + (-90), -360 * CircleDrinkProgress.this.progress + 1);
                        arcPath.close();

                        // onDraw uses this region to draw only the bubbles that lie inside the
                        // filled part of the ring.
                        pathRegion.setPath(arcPath, clipRegion);

                        invalidate();
                    }
                });
        progressAnimator.start();

        // When animate is false, progress still animates but no bubbles are spawned or moved.
        if (animate) {
            ValueAnimator progressBubble = ValueAnimator.ofFloat(0.f, 1.f);
            progressBubble.setDuration(duration);
            progressBubble.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    spawnBubble();
                    moveBubbles();
                    invalidate();
                }
            });

            progressBubble.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // After spawning stops, existing bubbles keep rising for three times the
                    // duration so they can leave the content area.
                    ValueAnimator bubbleAnimation = ValueAnimator.ofFloat(0.f, 1.f);
                    bubbleAnimation.setDuration(duration * 3);
                    bubbleAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            moveBubbles();
                            invalidate();
                        }
                    });
                    bubbleAnimation.start();
                }
            });

            progressBubble.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // First the full track is drawn in trackColor, then the progress arc is drawn over it with
        // the gradient.
        strokePaint.setShader(null);
        canvas.drawArc(arcBounds, -90, 360, false, strokePaint);

        strokePaint.setShader(gradient);
        canvas.drawArc(arcBounds, -90, 360 * this.progress, false, strokePaint);

        for (Bubble bubble : bubbles) {
            if (bubble != null && pathRegion.contains((int) bubble.posX, (int) bubble.posY)) {
                canvas.drawCircle(bubble.posX, bubble.posY, bubble.radius, bubblePaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Insetting by half the stroke keeps the full stroke width inside the view.
        arcBounds.set(strokeWidth / 2.f, strokeWidth / 2.f, w - strokeWidth / 2.f, h - strokeWidth / 2.f);

        gradient = new SweepGradient(w / 2.f, h / 2.f, gradientColors, null);
        // Rotating by -90 moves the gradient's start to the top, where both arcs begin. With
        // colors c1, c2, c1 the two ends meet with no visible seam.
        Matrix m = new Matrix();
        m.setRotate(-90.f, w / 2.f, h / 2.f);
        gradient.setLocalMatrix(m);

        contentBounds = new RectF(getPaddingLeft(), getPaddingTop(),
                w - getPaddingRight(), h - getPaddingBottom());

        outerBounds = new RectF(0, 0, w, h);
        // The inner edge sits one full stroke width in, so the path band matches the band the
        // stroke paints.
        innerBounds = new RectF(strokeWidth, strokeWidth, w - strokeWidth, h - strokeWidth);
        clipRegion = new Region(0, 0, w, h);

        // Builds the region from the current progress so bubbles clip correctly before any
        // animation runs.
        arcPath.reset();
        arcPath.addArc(outerBounds, -90, 360 * progress - 1);
        arcPath.arcTo(innerBounds, 360 * progress + (-90), -360 * progress + 1);
        arcPath.close();

        pathRegion.setPath(arcPath, clipRegion);
    }

    public void setProgress(float progress) {
        this.progress = progress > 1 ? 1 : progress;
        invalidate();
    }

    class Bubble {
        /**
         * The x position of the bubble
         */
        float posX;
        /**
         * The y position of the bubble
         */
        float posY;
        /**
         * The moving speed of the bubble along y axis
         */
        float speed;
        /**
         * The radius of the bubble
         */
        int radius;

        private Bubble() {}
    }
}
