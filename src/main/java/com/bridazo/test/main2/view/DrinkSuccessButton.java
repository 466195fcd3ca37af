/*
 * A pill-shaped button that draws a gradient rounded rectangle with a centered label and a small
 * icon to its left, and on startAnimation plays one timed sequence. The label and icon shrink and
 * fade, the pill narrows into a circle, and a check mark strokes in. The check is held, then
 * fades, and the pill widens back while the label and icon grow again. onSizeChanged derives the
 * geometry, the check path and the gradient, so the animation only makes sense after layout. Dash
 * updates for the check are built on a private HandlerThread through synchronized methods shared
 * with drawCheck, and release stops that thread.
 */
package com.bridazo.test.main2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.health.lab.drink.water.tracker.BezierInterpolator;
import com.health.lab.drink.water.tracker.DimenUtils;
import com.health.lab.drink.water.tracker.R;
import com.health.lab.drink.water.tracker.TypefaceCache;

public class DrinkSuccessButton extends View
{
    private Paint backgroundPaint;
    private Rect textBounds;
    private Paint textPaint;
    private RectF backgroundRect;

    private int gradientStart;
    private int gradientEnd;
    private String label;

    /**
     * Horizontal inset on each side of the pill: 0 draws it full width, and horizontalOffset
     * leaves a height-by-height square, which the corner radius turns into a circle.
     */
    private int pillInset;

    private int height;
    private int width;
    /**
     * Set to (w - h) / 2 in onSizeChanged; for example w = 300 and h = 100 give 100, so insetting
     * by it leaves a 100 px wide region centered in the view.
     */
    private int horizontalOffset;

    private PathEffect dashEffect;

    private AnimationListener listener;

    private int textSize;
    private Paint.FontMetricsInt fontMetrics;

    private HandlerThread workThread;
    private Handler workHandler;

    private Path checkPath;

    private PathMeasure pathMeasure;

    private Paint strokePaint;

    /**
     * Left edge of the box the label is centered in. Shrinking it toward 0 moves the label's
     * center from (leftPadding + width) / 2 toward width / 2.
     */
    private float leftPadding;

    private float iconGap;

    private Bitmap sourceBitmap;

    private Bitmap iconBitmap;

    private int iconSize;

    /**
     * Gates drawCheck in onDraw, so the check is only painted between the pill shrinking and the
     * stroke fading out.
     */
    private boolean checkShown;

    /**
     * Guards startAnimation against overlapping runs; it is cleared only when the final animator
     * ends.
     */
    private boolean animating;

    public interface AnimationListener
    {
        void onShowCheck();

        void onAnimationFinished();

        void onFadeOut();
    }

    public DrinkSuccessButton(Context context)
    {
        this(context, null);
    }

    public DrinkSuccessButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Dimensions are converted before init because init reads textSize and iconSize.
     */
    public DrinkSuccessButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        textBounds = new Rect();
        backgroundRect = new RectF();
        checkPath = new Path();
        leftPadding = DimenUtils.dpToPx(24);
        iconGap = DimenUtils.dpToPxFloat(13.3f);
        textSize = DimenUtils.spToPx(17.3f);
        iconSize = DimenUtils.dpToPx(10);
        init(context, attrs);
    }

    /**
     * Check mark points are fractions of a 263-unit square scaled by the view height and shifted
     * right by horizontalOffset, so the mark lands inside the circle the pill shrinks to. With
     * height 263 and offset 0 the points are (86,132), (125,162), (178,99). PathMeasure is rebuilt
     * so the dash lengths match the new path.
     */
    private synchronized void updateCheckPath()
    {
        checkPath.reset();
        checkPath.moveTo(horizontalOffset + height / 263f * 86, height / 263f * 132);
        checkPath.lineTo(horizontalOffset + height / 263f * 125, height / 263f * 162);
        checkPath.lineTo(horizontalOffset + height / 263f * 178, height / 263f * 99);
        pathMeasure = new PathMeasure(checkPath, false);
    }

    /**
     * Reveals the check mark by shifting the dash phase; called on the work thread.
     */
    private synchronized void applyDashPhase(float strokePhase)
    {
        // Dash and gap both equal the path length L, so a phase of p·L leaves the first (1 − p)·L
        // visible. Phase 1 hides the whole mark, 0.4 shows 60% and 0 shows all of it.
        dashEffect = new DashPathEffect(new float[] {pathMeasure.getLength(), pathMeasure.getLength()}, pathMeasure.getLength() * strokePhase);
        strokePaint.setPathEffect(dashEffect);
        postInvalidate();
    }

    private void init(Context context, AttributeSet attrs)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrinkSuccessButton);
        String customFont = a.getString(8);
        gradientStart = context.getResources().getColor(R.color.e3);
        gradientEnd = context.getResources().getColor(R.color.e2);
        label = a.getString(5);
        a.recycle();

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(context.getResources().getColor(R.color.hx));
        textPaint.setTextSize(textSize);
        // With no custom font attribute, the bundled Barlow Bold asset is loaded; otherwise the
        // named file under fonts/ comes from TypefaceCache.
        if (customFont == null)
        {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Barlow-Bold.ttf");
            textPaint.setTypeface(typeface);
        }
        else
        {
            Typeface typeface = TypefaceCache.getTypeface("fonts/" + customFont);
            textPaint.setTypeface(typeface);
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeWidth(DimenUtils.dpToPx(4));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setColor(context.getResources().getColor(R.color.hx));

        label = label == null ? context.getString(R.string.cz) : label;
        fontMetrics = new Paint.FontMetricsInt();

        sourceBitmap = DimenUtils.vectorToBitmapSized(context, R.drawable.gp, iconSize, iconSize);
        // iconBitmap is what gets drawn, while sourceBitmap stays at full size so that every
        // rescale starts from the original.
        iconBitmap = Bitmap.createBitmap(sourceBitmap);

        // The worker thread only builds dash effects for the check mark; release must be called to
        // stop it.
        workThread = new HandlerThread("drink_button_work_thread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
    }

    private void drawBackground(Canvas canvas)
    {
        backgroundRect.left = pillInset;
        backgroundRect.top = 0;
        backgroundRect.right = width - pillInset;
        backgroundRect.bottom = height;
        // A corner radius of half the height gives semicircular ends, so the pill becomes a full
        // circle once the rect is square.
        canvas.drawRoundRect(backgroundRect, height / 2f, height / 2f, backgroundPaint);
    }

    /**
     * Synchronized with applyDashPhase, so the worker thread cannot replace the stroke's path
     * effect in the middle of a draw.
     */
    private synchronized void drawCheck(Canvas canvas)
    {
        canvas.drawPath(checkPath, strokePaint);
    }

    /**
     * Scales from sourceBitmap rather than the current icon, so the result depends only on scale.
     * A scale of 0 or less becomes 0.1, and each side is raised to at least 10 px. For example, a
     * 30 px icon at scale 0.2 gives 6 px, which is raised to 10. A new bitmap is allocated on
     * every call, that is on every animation frame.
     */
    private void scaleIcon(float scale)
    {
        if (scale <= 0)
        {
            scale = 0.1f;
        }
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        int newWidth = (int) (width * scale);
        int newHeight = (int) (height * scale);
        newWidth = newWidth <= 10 ? 10 : newWidth;
        newHeight = newHeight <= 10 ? 10 : newHeight;
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix, true);
        this.iconBitmap = resizedBitmap;
    }

    private void drawLabel(Canvas canvas)
    {
        textBounds.left = (int) (leftPadding);
        textBounds.top = 0;
        textBounds.right = width;
        textBounds.bottom = height;
        textPaint.getFontMetricsInt(fontMetrics);
        // Adding top and bottom and subtracting the font's bottom and top, then halving, centers
        // the glyph box vertically; the result is then nudged up by 0.5 dp.
        int baseline = (int) ((textBounds.bottom + textBounds.top - fontMetrics.bottom - fontMetrics.top) / 2f - DimenUtils.dpToPxFloat(0.5f));
        canvas.drawText(label, textBounds.centerX(), baseline, textPaint);
        // With CENTER alignment, the text's left edge is centerX minus half its measured width.
        // The icon is placed a further iconGap plus its own width to the left of that edge and
        // centered vertically.
        canvas.drawBitmap(iconBitmap, textBounds.centerX() - textPaint.measureText(label) / 2 - iconGap - iconBitmap.getWidth(), (height - iconBitmap.getHeight()) / 2f, textPaint);
    }

    public long getAnimDuration()
    {
        // Equals the end of the last animator, backAnimtor: a 1760 ms delay plus 360 ms.
        return 2120;
    }

    /**
     * Timeline in ms: textAnimator runs 0–240 and shapeAnimator 0–220. When the shape ends it
     * starts diffAnimator (220–440) and offsetAnimator, whose own delay puts it at 440–660.
     * popOutAnimator runs 1660–1860 and backAnimtor 1760–2120. horizontalOffset is read once here,
     * so a resize during a run does not change these targets. A listener must already be set,
     * because the end callbacks call it without a check.
     */
    public void startAnimation()
    {
        if (!animating)
        {
            animating = true;

            // Second stage of the check reveal, 0.4 to 0, which uncovers the last 40% of the
            // stroke after diffAnimator has shown the first 60%.
            final ValueAnimator offsetAnimator = ValueAnimator.ofFloat(0.4f, 0);
            offsetAnimator.setDuration(220);
            offsetAnimator.setStartDelay(220);
            offsetAnimator.setInterpolator(new BezierInterpolator(0.215f, 0.61f, 0.355f, 1.0f));

            offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    final float value = (float) animation.getAnimatedValue();
                    // The dash effect is built on the worker thread; value is captured per frame
                    // because the animator keeps changing.
                    workHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            applyDashPhase(value);
                        }
                    });
                }
            });
            offsetAnimator.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    listener.onFadeOut();
                }
            });

            // First stage of the reveal, 1 to 0.4: it starts from a fully hidden stroke and shows
            // the first 60%.
            final ValueAnimator diffAnimator = ValueAnimator.ofFloat(1f, 0.4f);
            diffAnimator.setDuration(220);
            diffAnimator.setInterpolator(new LinearInterpolator());
            diffAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    final float value = (float) animation.getAnimatedValue();
                    workHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            applyDashPhase(value);
                        }
                    });
                }
            });
            diffAnimator.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                    checkShown = true;
                }
            });

            // Shrinks and fades the label, icon and spacing together as value goes from 1 to 0.
            // Alpha is taken from the fraction, so at fraction 0.5 it is 255 − 127 = 128 and the
            // text is at half size.
            ValueAnimator textAnimator = ValueAnimator.ofFloat(1f, 0);
            textAnimator.setDuration(240);
            textAnimator.setInterpolator(new LinearInterpolator());
            textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    float value = (float) animation.getAnimatedValue();
                    int fractionAlpha = (int) (255 * animation.getAnimatedFraction());
                    textPaint.setAlpha(255 - fractionAlpha);
                    textPaint.setTextSize(textSize * value);
                    leftPadding = DimenUtils.dpToPx(24) * value;
                    scaleIcon(value);
                    iconGap = DimenUtils.dpToPxFloat(13.3f) * value;
                    invalidate();
                }
            });
            textAnimator.start();

            // Narrows the pill from full width to a circle by moving pillInset from 0 to
            // horizontalOffset.
            ValueAnimator shapeAnimator = ValueAnimator.ofInt(0, horizontalOffset);
            shapeAnimator.setDuration(220);
            shapeAnimator.setInterpolator(new DecelerateInterpolator());
            shapeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    pillInset = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });
            shapeAnimator.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    checkShown = true;
                    synchronized (this)
                    {
                        // Alpha is restored here because popOutAnimator leaves the stroke at 0
                        // after each run.
                        strokePaint.setAlpha(255);
                    }
                    diffAnimator.start();
                    offsetAnimator.start();
                    listener.onShowCheck();
                }
            });
            shapeAnimator.start();

            // Fades the check's stroke from opaque to transparent, starting at 1660 ms.
            ValueAnimator popOutAnimator = ValueAnimator.ofInt(255, 0);
            popOutAnimator.setDuration(200);
            popOutAnimator.setStartDelay(1660);
            popOutAnimator.setInterpolator(new LinearInterpolator());
            popOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    synchronized (this)
                    {
                        strokePaint.setAlpha((int) animation.getAnimatedValue());
                    }
                    invalidate();
                }
            });
            popOutAnimator.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    checkShown = false;
                }
            });
            popOutAnimator.start();

            // Widens the pill back to full width. The label, icon and gaps grow with the animated
            // fraction going from 0 to 1, and a fraction of 0 hits scaleIcon's 0.1 clamp.
            ValueAnimator backAnimtor = ValueAnimator.ofInt(horizontalOffset, 0);
            backAnimtor.setDuration(360);
            backAnimtor.setStartDelay(1760);
            backAnimtor.setInterpolator(new DecelerateInterpolator());
            backAnimtor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    float value = animation.getAnimatedFraction();
                    pillInset = (int) animation.getAnimatedValue();
                    textPaint.setTextSize(textSize * value);
                    textPaint.setAlpha((int) (255 * value));
                    leftPadding = DimenUtils.dpToPx(24) * value;
                    scaleIcon(value);
                    iconGap = DimenUtils.dpToPxFloat(13.3f) * value;
                    invalidate();
                }
            });
            backAnimtor.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    animating = false;
                    listener.onAnimationFinished();
                }
            });
            backAnimtor.start();
        }
    }

    public void release()
    {
        // Drops pending dash updates before stopping the worker's looper.
        workHandler.removeCallbacksAndMessages(null);
        workThread.quit();
    }

    public boolean isAnimating()
    {
        return animating;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Draw order puts the background first, then the label and icon, with the check on top.
        drawBackground(canvas);
        drawLabel(canvas);
        if (checkShown)
        {
            drawCheck(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // A negative result when the view is taller than it is wide would make the inset widen the
        // rect rather than narrow it.
        horizontalOffset = (w - h) / 2;
        updateCheckPath();
        // The gradient runs diagonally from the top-left to the bottom-right corner of the current
        // size.
        LinearGradient gradient = new LinearGradient(0, 0, width, height, gradientStart, gradientEnd, Shader.TileMode.CLAMP);
        backgroundPaint.setShader(gradient);
    }

    public void setAnimationListener(AnimationListener listener)
    {
        this.listener = listener;
    }

}
