/*
 * Draws a cup that fills with water to a given level. setCupType must run first: it stores the
 * cup, builds the inner WaterPathView with a size and offset picked by the cup's rounded volume
 * (custom cups get their own values), and stacks the outline image on top. Until then waterPath is
 * null, so setLevel and setProgress depend on that call. setLevel animates the water to a fraction
 * chosen from a level number, while setProgress jumps straight to a slightly different fraction.
 * WaterPathView rebuilds its wave path and gradient whenever its size or progress changes, and
 * onDraw only paints that path.
 */
package com.bridazo.test.main2.history.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.health.lab.drink.water.tracker.DimenUtils;
import com.health.lab.drink.water.tracker.EaseOutInterpolator;
import com.health.lab.drink.water.tracker.R;
import com.bridazo.test.module.water.data.bean.CupType;

/**
 * Each setCupType call adds new child views; none are removed here, so the stacking order is
 * whatever order they were added in.
 */
public class CupProgressView extends FrameLayout {

    private Context context;
    private WaterPathView waterPath;
    private CupType cupType;

    public CupProgressView(Context context) {
        this(context, null);
    }

    public CupProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CupProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Returns the water's lift from the cup bottom, converted from dp to px and truncated to int.
     * The volume is rounded first, so 199.6 becomes 200 and gives 9.7dp. Any rounded volume not
     * listed, including 500, gets the same 12.7dp as a custom cup.
     */
    private int getWaterPathBottomMargin() {
        int margin;
        if (cupType.isCustom()) {
            margin = (int)DimenUtils.dpToPxFloat(12.7f);
        } else {
            switch (Math.round(cupType.getVolume())) {
                case 100:
                    margin = (int)DimenUtils.dpToPxFloat(11.4f);
                    break;
                case 200:
                    margin = (int)DimenUtils.dpToPxFloat(9.7f);
                    break;
                case 300:
                    margin = (int)DimenUtils.dpToPxFloat(10.7f);
                    break;
                case 400:
                    margin = (int)DimenUtils.dpToPxFloat(12.6f);
                    break;
                default:
                    margin = (int)DimenUtils.dpToPxFloat(12.7f);
                    break;
            }
        }
        return margin;
    }

    /**
     * Same lookup pattern as the margin. Here 100 is not listed, so a 100 cup falls to the 27.6dp
     * default.
     */
    private int getWaterPathHeight() {
        int height;
        if (cupType.isCustom()) {
            height = (int)DimenUtils.dpToPxFloat(45.5f);
        } else {
            switch (Math.round(cupType.getVolume())) {
                case 200:
                    height = (int)DimenUtils.dpToPxFloat(36.7f);
                    break;
                case 300:
                    height = (int)DimenUtils.dpToPxFloat(39.5f);
                    break;
                case 400:
                    height = (int)DimenUtils.dpToPxFloat(40.1f);
                    break;
                case 500:
                    height = (int)DimenUtils.dpToPxFloat(31.6f);
                    break;
                default:
                    height = (int)DimenUtils.dpToPxFloat(27.6f);
                    break;
            }
        }
        return height;
    }

    /**
     * A 500 cup is not listed here and takes the 49dp default width.
     */
    private int getWaterPathWidth() {
        int width;
        if (cupType.isCustom()) {
            width = (int)DimenUtils.dpToPxFloat(30.5f);
        } else {
            switch (Math.round(cupType.getVolume())) {
                case 100:
                    width = (int)DimenUtils.dpToPxFloat(43f);
                    break;
                case 200:
                    width = (int)DimenUtils.dpToPxFloat(39.5f);
                    break;
                case 300:
                    width = (int)DimenUtils.dpToPxFloat(37.7f);
                    break;
                case 400:
                    width = (int)DimenUtils.dpToPxFloat(31.5f);
                    break;
                default:
                    width = (int)DimenUtils.dpToPxFloat(49f);
                    break;
            }
        }
        return width;
    }

    /**
     * Levels 1 to 3 map to 0.4, 0.55 and 0.75 of the water height. Any other value, including 0 or
     * a negative one, fills the cup completely. The animation starts from the current progress
     * rather than from empty.
     */
    public void setLevel(int level) {
        float progress;
        switch (level) {
            case 1:
                progress = 0.4f;
                break;
            case 2:
                progress = 0.55f;
                break;
            case 3:
                progress = 0.75f;
                break;
            default:
                progress = 1f;
                break;
        }
        waterPath.animateTo(progress);
    }

    public void setCupType(CupType cupType) {
        this.cupType = cupType;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Only a cup that rounds to 200 gets this extra image. It is added before the water, so it
        // is drawn beneath it.
        if (Math.round(cupType.getVolume()) == 200) {
            ImageView image = new ImageView(context);
            image.setImageResource(R.drawable.md);
            addView(image, params);
        }

        waterPath = new WaterPathView(context);
        LayoutParams waterPathParams = new LayoutParams(getWaterPathWidth(), getWaterPathHeight());
        // Anchors the water area to the bottom centre; the bottom margin then raises it to sit
        // inside the cup drawing.
        waterPathParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        waterPathParams.bottomMargin = getWaterPathBottomMargin();

        // With centred horizontal gravity, a right margin moves the water 2dp to the left for 500
        // cups.
        if (Math.round(cupType.getVolume()) == 500) {
            waterPathParams.rightMargin = DimenUtils.dpToPx(2);
        }

        addView(waterPath, waterPathParams);

        // The outline is added last so it draws over the water and its edges hide the water
        // rectangle.
        ImageView image = new ImageView(context);
        image.setImageResource(cupType.getIconOutlineResId());
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        invalidate();
    }

    /**
     * Sets the level at once with no animation, using 0.4, 0.6 and 0.8 for levels 1 to 3 and a
     * full cup otherwise.
     */
    public void setProgress(int level) {
        float progress;
        switch (level) {
            case 1:
                progress = 0.4f;
                break;
            case 2:
                progress = 0.6f;
                break;
            case 3:
                progress = 0.8f;
                break;
            default:
                progress = 1f;
                break;
        }
        waterPath.setProgress(progress);
    }

    /**
     * Fills its own bounds up to progress (0 is empty, 1 is full) with a one-period sine wave on
     * top. The wave is shaded by a gradient that starts at the water surface.
     */
    public class WaterPathView extends View {

        private Paint paint;
        private Path wavePath;

        private LinearGradient gradient;
        private int startColor;
        private int endColor;

        private int width;
        private int height;

        private int amplitude;
        private int pointCount;

        /**
         * Fraction of the height that is filled. It is written by setProgress and by each
         * animateTo frame.
         */
        private float progress;

        /**
         * Baseline y of the wave surface in px, measured from the top.
         */
        private int waveY;

        public WaterPathView(Context context) {
            this(context, null);
        }

        public WaterPathView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public WaterPathView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            wavePath = new Path();
            initPaint();
        }

        private void initPaint() {
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            startColor = DimenUtils.getColor2(R.color.db);
            endColor = DimenUtils.getColor2(R.color.da);
        }

        /**
         * Rebuilds the closed shape from progress, height and amplitude. For example, height 100,
         * progress 0.4 and amplitude 4 give waveY = 0.6*100+4 = 64. At x = pointCount/4 the sine
         * is 1, so the crest is at y 60. The shape then runs to the bottom-right and bottom-left
         * corners and closes. At progress 1, waveY equals amplitude, so the crest just touches the
         * top edge.
         */
        public void updatePath() {
            waveY = (int) ((1 - progress) * height + amplitude);

            wavePath.reset();
            wavePath.moveTo(0, waveY);

            // One vertex per x from 0 to pointCount-1, spanning exactly one sine period across the
            // width.
            for (int x = 0; x < pointCount; x++) {
                float y;
                y = (float) (waveY - amplitude * Math.sin((float) x / pointCount * Math.PI * 2));
                wavePath.lineTo(x, y);
            }

            wavePath.lineTo(width, height);
            wavePath.lineTo(0, height);
            wavePath.close();
        }

        private ValueAnimator levelAnimator;

        /**
         * Cancels any running animation first so two animators never write progress at once. It
         * then eases from the current progress to target over 300ms.
         */
        public void animateTo(float target) {
            if (levelAnimator != null) {
                levelAnimator.cancel();
                levelAnimator = null;
            }

            levelAnimator = ValueAnimator.ofFloat(progress, target);
            levelAnimator.setInterpolator(new EaseOutInterpolator());
            levelAnimator.setDuration(300);
            levelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (float) animation.getAnimatedValue();
                    // The gradient's start y tracks the surface, so it is rebuilt every frame.
                    // This keeps the colour ramp spanning only the filled part, down to the
                    // bottom-right corner.
                    LinearGradient gradient = new LinearGradient(0f, (1 - progress) * height, width, height, startColor, endColor, Shader.TileMode.CLAMP);
                    paint.setShader(gradient);
                    updatePath();
                    invalidate();
                }
            });
            levelAnimator.start();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(wavePath, paint);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            width = w;
            height = h;

            // Setting pointCount to the width gives one vertex per pixel column. Before the first
            // size change it is 0, so the path has no wave points.
            pointCount = width;
            amplitude = DimenUtils.dpToPx(2);
            waveY = amplitude;

            // The shader depends on width and height, so it is recreated for the new size before
            // the path is rebuilt.
            gradient = new LinearGradient(0f, (1 - progress) * height, width, height, startColor, endColor, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            updatePath();
        }

        /**
         * Jumps straight to progress without cancelling levelAnimator. A running animateTo keeps
         * overwriting progress on its later frames.
         */
        public void setProgress(float progress) {
            this.progress = progress;
            LinearGradient gradient = new LinearGradient(0f, (1 - progress) * height, width, height, startColor, endColor, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
            updatePath();
            invalidate();
        }
    }

}
