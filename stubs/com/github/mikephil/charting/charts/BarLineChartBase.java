// Stand-in for MPAndroidChart's BarLineChartBase: written for this project's charts, holds only the members they use: a View with data, x/left/right axes, legend, view port, transformers and renderers, drawn in onDraw.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.LegendRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class BarLineChartBase<T extends ChartData<?>> extends View {

    protected T mData;
    protected ViewPortHandler mViewPortHandler;
    protected ChartAnimator mAnimator;

    protected XAxis mXAxis;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Legend mLegend;
    /**
     * The description is only stored and returned here; onDraw never draws it, whereas the library
     * draws the enabled description text in a corner of the chart.
     */
    protected Description mDescription;

    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected XAxisRenderer mXAxisRenderer;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected LegendRenderer mLegendRenderer;
    /** Draws the data; BarLineChartBase sets a BarChartRenderer for bar charts, LineChart a LineChartRenderer. */
    protected DataRenderer mRenderer;

    /** Paint subclasses may draw extras (markers) with. */
    protected Paint mDescPaint;
    protected Paint mGridBackgroundPaint;
    protected IMarker mMarker;
    protected Highlight[] mIndicesToHighlight;
    protected boolean mDrawMarkers = true;

    private boolean mDrawGridBackground = false;
    private boolean mCustomViewPortEnabled = false;

    private boolean mTouchEnabled = true;
    private boolean mDragXEnabled = true;
    private boolean mDragYEnabled = true;
    // Zoom gestures are not implemented; these only record what the callers asked for.
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mPinchZoomEnabled = false;
    private boolean mDoubleTapToZoomEnabled = true;

    private OnChartGestureListener mGestureListener;
    private GestureDetector mGestureDetector;
    private ChartTouchListener.ChartGesture mLastGesture = ChartTouchListener.ChartGesture.NONE;
    private final Matrix mSavedTouchMatrix = new Matrix();
    private float mTouchStartX;
    private float mTouchStartY;
    private float mLastTouchX;
    private float mLastTouchY;

    public BarLineChartBase(Context context) {
        super(context);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Creates the view port, axes, legend, transformers and default renderers; subclasses replace renderers after super.init(). */
    protected void init() {
        setWillNotDraw(false);

        mViewPortHandler = new ViewPortHandler();
        mAnimator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                postInvalidate();
            }
        });

        mXAxis = new XAxis();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLegend = new Legend();
        mDescription = new Description();

        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);

        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mLegendRenderer = new LegendRenderer(mViewPortHandler, mLegend);
        if (this instanceof BarDataProvider) {
            mRenderer = new BarChartRenderer((BarDataProvider) this, mAnimator, mViewPortHandler);
        }

        mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    // ---------------------------------------------------------------- data

    /** Sets the data, clears highlights and recomputes ranges, legend and offsets. */
    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /** Removes the data; the chart draws nothing until new data is set. */
    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    /**
     * This is private here, so callers cannot refresh the chart after changing its data in place,
     * as they can with the library's public notifyDataSetChanged.
     */
    private void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        calcMinMax();
        mLegendRenderer.computeLegend(mData);
        computeAxes();
        calculateOffsets();
        invalidate();
    }

    /** Sets the x and y axis ranges from the data range. */
    protected void calcMinMax() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
    }

    private void computeAxes() {
        mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, false);
        if (mAxisLeft.isEnabled()) {
            mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, false);
        }
        if (mAxisRight.isEnabled()) {
            mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum, false);
        }
    }

    /**
     * Unless custom offsets were set: reserves room for the y labels beside the content and for
     * the x labels and legend below it (at least 15dp on each side). Then rebuilds the transformers.
     */
    private void calculateOffsets() {
        if (!mCustomViewPortEnabled) {
            float left = 0f;
            float right = 0f;
            // Room for the legend is always reserved below the content, while the library reserves
            // it on the side where the legend is placed.
            float bottom = mLegend.mNeededHeight;
            if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
                left += mAxisLeft.getRequiredWidthSpace();
            }
            if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) {
                right += mAxisRight.getRequiredWidthSpace();
            }
            if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
                bottom += mXAxis.mLabelHeight + mXAxis.getYOffset();
            }
            float min = Utils.convertDpToPixel(15f);
            mViewPortHandler.restrainViewPort(Math.max(min, left), min, Math.max(min, right), Math.max(min, bottom));
        }
        mLeftAxisTransformer.prepareMatrixOffset();
        mRightAxisTransformer.prepareMatrixOffset();
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
    }

    /** Fixed space, in pixels, between the view edges and the content; offsets are no longer computed. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mCustomViewPortEnabled = true;
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        mLeftAxisTransformer.prepareMatrixOffset();
        mRightAxisTransformer.prepareMatrixOffset();
        invalidate();
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mViewPortHandler.setChartDimens(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
        if (mData != null) {
            notifyDataSetChanged();
        } else {
            calculateOffsets();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }

        // Axis settings may have changed since setData, so entries and offsets are redone per frame.
        computeAxes();
        calculateOffsets();

        if (mDrawGridBackground) {
            canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        }

        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);

        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererRight.renderAxisLine(canvas);

        if (mRenderer != null) {
            int restoreCount = canvas.save();
            canvas.clipRect(mViewPortHandler.getContentRect());
            mRenderer.drawData(canvas);
            if (valuesToHighlight()) {
                mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
            }
            canvas.restoreToCount(restoreCount);
            mRenderer.drawValues(canvas);
        }

        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);

        mLegendRenderer.renderLegend(canvas);

        drawMarkers(canvas);
    }

    /** Draws mMarker at each highlighted entry inside the content. */
    protected void drawMarkers(Canvas canvas) {
        if (mMarker == null || !isDrawMarkersEnabled() || !valuesToHighlight()) {
            return;
        }
        for (Highlight highlight : mIndicesToHighlight) {
            Entry e = mData.getEntryForHighlight(highlight);
            if (e == null) {
                continue;
            }
            float[] pos = getMarkerPosition(highlight);
            if (!mViewPortHandler.isInBounds(pos[0], pos[1])) {
                continue;
            }
            mMarker.refreshContent(e, highlight);
            mMarker.draw(canvas, pos[0], pos[1]);
        }
    }

    /** Where the data renderer drew the highlight, as {x, y} pixels. */
    protected float[] getMarkerPosition(Highlight highlight) {
        return new float[]{highlight.getDrawX(), highlight.getDrawY()};
    }

    public boolean isDrawMarkersEnabled() {
        return mDrawMarkers;
    }

    /** Whether there is at least one highlight to draw. */
    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    /** Highlights one entry (null clears the highlight) and redraws. */
    private void highlightValue(Highlight highlight) {
        mIndicesToHighlight = highlight == null ? null : new Highlight[]{highlight};
        invalidate();
    }

    /** The highlightable entry drawn nearest to the pixel (x, y), or null. */
    private Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) {
            return null;
        }
        Highlight best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<?> set = mData.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            Transformer trans = getTransformer(set.getAxisDependency());
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                MPPointD p = trans.getPixelForValues(e.getX(), e.getY());
                double distance = Math.hypot(p.x - x, p.y - y);
                MPPointD.recycleInstance(p);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return best;
    }

    // ---------------------------------------------------------------- touch

    /**
     * With touch enabled: drags the content (as far as the zoom allows) along the enabled
     * directions, highlights the nearest entry on a single tap (a second tap on it clears it),
     * and reports the gestures to the OnChartGestureListener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    mLastGesture = ChartTouchListener.ChartGesture.SINGLE_TAP;
                    if (mGestureListener != null) {
                        mGestureListener.onChartSingleTapped(e);
                    }
                    // A tap always highlights here, while the library highlights on a tap only
                    // while highlight-per-tap is enabled.
                    Highlight h = getHighlightByTouchPoint(e.getX(), e.getY());
                    if (h != null && valuesToHighlight() && h.equalTo(mIndicesToHighlight[0])) {
                        h = null;
                    }
                    highlightValue(h);
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    mLastGesture = ChartTouchListener.ChartGesture.DOUBLE_TAP;
                    if (mGestureListener != null) {
                        mGestureListener.onChartDoubleTapped(e);
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    mLastGesture = ChartTouchListener.ChartGesture.LONG_PRESS;
                    if (mGestureListener != null) {
                        mGestureListener.onChartLongPressed(e);
                    }
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    mLastGesture = ChartTouchListener.ChartGesture.FLING;
                    if (mGestureListener != null) {
                        mGestureListener.onChartFling(e1, e2, velocityX, velocityY);
                    }
                    return true;
                }
            });
        }
        mGestureDetector.onTouchEvent(event);

        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastGesture = ChartTouchListener.ChartGesture.NONE;
                mTouchStartX = x;
                mTouchStartY = y;
                mLastTouchX = x;
                mLastTouchY = y;
                mSavedTouchMatrix.set(mViewPortHandler.getMatrixTouch());
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureStart(event, mLastGesture);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastGesture != ChartTouchListener.ChartGesture.DRAG && (mDragXEnabled || mDragYEnabled)) {
                    float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (Math.hypot(x - mTouchStartX, y - mTouchStartY) > slop) {
                        mLastGesture = ChartTouchListener.ChartGesture.DRAG;
                    }
                }
                if (mLastGesture == ChartTouchListener.ChartGesture.DRAG) {
                    float dx = mDragXEnabled ? x - mTouchStartX : 0f;
                    float dy = mDragYEnabled ? y - mTouchStartY : 0f;
                    Matrix m = new Matrix(mSavedTouchMatrix);
                    m.postTranslate(dx, dy);
                    mViewPortHandler.refresh(m, this, true);
                    if (mGestureListener != null) {
                        mGestureListener.onChartTranslate(event,
                                mDragXEnabled ? x - mLastTouchX : 0f, mDragYEnabled ? y - mLastTouchY : 0f);
                    }
                }
                mLastTouchX = x;
                mLastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureEnd(event, mLastGesture);
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragXEnabled(boolean enabled) {
        mDragXEnabled = enabled;
    }

    public void setDragYEnabled(boolean enabled) {
        mDragYEnabled = enabled;
    }

    /** Recorded only: the stand-in has no zoom gestures. */
    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    /** Recorded only: the stand-in has no zoom gestures. */
    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    /** Recorded only: the stand-in has no zoom gestures. */
    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    /** Recorded only: the stand-in has no zoom gestures (a double tap is only reported). */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    // ---------------------------------------------------------------- animation

    /** Grows the data from 0 to full height over durationMillis, at constant speed. */
    public void animateY(int durationMillis) {
        mAnimator.animateY(durationMillis, new LinearInterpolator());
    }

    /** Grows the data from 0 to full height over durationMillis along the easing curve. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        mAnimator.animateY(durationMillis, Easing.getEasingFunctionFromOption(easing));
    }

    // ---------------------------------------------------------------- accessors

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public DataRenderer getRenderer() {
        return mRenderer;
    }

    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }
}
