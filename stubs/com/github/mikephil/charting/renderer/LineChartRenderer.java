// Stand-in for MPAndroidChart's LineChartRenderer: written for this project's line chart, draws straight lines through the entries with optional fill, circles, values and highlight cross.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer extends DataRenderer {

    protected LineDataProvider mChart;
    protected Path mLinePath = new Path();
    protected Paint mCirclePaint;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mHighlightPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mChart.getLineData();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            // A set whose isVisible() is false is still drawn here; MPAndroidChart skips it.
            if (set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    /** Pixel pairs of the entries revealed by the x phase, with y scaled by the y phase. */
    protected float[] getPixelPoints(ILineDataSet set) {
        int count = visibleCount(set);
        float[] pts = new float[count * 2];
        for (int j = 0; j < count; j++) {
            Entry e = set.getEntryForIndex(j);
            pts[j * 2] = e.getX();
            pts[j * 2 + 1] = e.getY() * mAnimator.getPhaseY();
        }
        mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
        return pts;
    }

    private int visibleCount(ILineDataSet set) {
        int count = (int) Math.ceil(set.getEntryCount() * mAnimator.getPhaseX());
        return Math.max(0, Math.min(count, set.getEntryCount()));
    }

    protected void drawDataSet(Canvas c, ILineDataSet set) {
        float[] pts = getPixelPoints(set);
        if (pts.length == 0) {
            return;
        }
        Path path = mLinePath;
        path.reset();
        // Entries are always joined by straight segments; MPAndroidChart also draws cubic,
        // horizontal-bezier and stepped lines according to the set's mode.
        path.moveTo(pts[0], pts[1]);
        for (int i = 2; i < pts.length; i += 2) {
            path.lineTo(pts[i], pts[i + 1]);
        }

        if (set.isDrawFilledEnabled() && pts.length >= 4) {
            Path fill = new Path(path);
            // The fill always reaches down to the content bottom, whereas MPAndroidChart closes it
            // at the line given by the set's fill formatter.
            fill.lineTo(pts[pts.length - 2], mViewPortHandler.contentBottom());
            fill.lineTo(pts[0], mViewPortHandler.contentBottom());
            fill.close();
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setPathEffect(null);
            mRenderPaint.setColor(set.getColor());
            // The line colour with a fixed alpha of 85 is used here; MPAndroidChart uses the set's
            // fill colour or fill drawable with its getFillAlpha().
            mRenderPaint.setAlpha(85);
            c.drawPath(fill, mRenderPaint);
        }

        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setColor(set.getColor());
        mRenderPaint.setStrokeWidth(set.getLineWidth());
        mRenderPaint.setPathEffect(set.getDashPathEffect());
        c.drawPath(path, mRenderPaint);
        mRenderPaint.setPathEffect(null);

        if (set.isDrawCirclesEnabled()) {
            float radius = set.getCircleRadius();
            float holeRadius = set.getCircleHoleRadius();
            for (int i = 0; i < pts.length; i += 2) {
                if (!mViewPortHandler.isInBounds(pts[i], pts[i + 1])) {
                    continue;
                }
                mCirclePaint.setColor(set.getCircleColor());
                c.drawCircle(pts[i], pts[i + 1], radius, mCirclePaint);
                if (set.isDrawCircleHoleEnabled() && holeRadius < radius) {
                    mCirclePaint.setColor(set.getCircleHoleColor());
                    c.drawCircle(pts[i], pts[i + 1], holeRadius, mCirclePaint);
                }
            }
        }
    }

    /** Value text centred above each point (above its circle when circles are drawn). */
    @Override
    public void drawValues(Canvas c) {
        LineData data = mChart.getLineData();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            boolean drawValues = set.isDrawValuesEnabled();
            boolean drawIcons = set.isDrawIconsEnabled();
            if ((!drawValues && !drawIcons) || set.getEntryCount() == 0) {
                continue;
            }
            applyValueTextStyle(set);
            float lift = (set.isDrawCirclesEnabled() ? set.getCircleRadius() : 0f) + Utils.convertDpToPixel(4f);
            float[] pts = getPixelPoints(set);
            for (int i2 = 0; i2 < pts.length; i2 += 2) {
                float x = pts[i2];
                float y = pts[i2 + 1];
                if (!mViewPortHandler.isInBounds(x, y)) {
                    continue;
                }
                Entry e = set.getEntryForIndex(i2 / 2);
                if (drawValues) {
                    String text = set.getValueFormatter().getFormattedValue(e.getY(), e, i, mViewPortHandler);
                    c.drawText(text, x, y - lift, mValuePaint);
                }
                Drawable icon = e.getIcon();
                if (drawIcons && icon != null) {
                    drawIcon(c, icon, x, y);
                }
            }
        }
    }

    /** A vertical and a horizontal line through each highlighted point, in the set's highlight colour. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData data = mChart.getLineData();
        for (Highlight h : indices) {
            ILineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            Entry e = data.getEntryForHighlight(h);
            if (e == null) {
                continue;
            }
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            MPPointD pix = trans.getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
            float x = (float) pix.x;
            float y = (float) pix.y;
            MPPointD.recycleInstance(pix);
            h.setDraw(x, y);

            // Both lines are always drawn, 1dp wide and undashed; MPAndroidChart draws each only
            // when the set's vertical or horizontal indicator is enabled, with the set's highlight
            // line width and dash effect.
            mHighlightPaint.setColor(set.getHighLightColor());
            c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mHighlightPaint);
            c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mHighlightPaint);
        }
    }
}
