// Stand-in for MPAndroidChart's BarChartRenderer: written for this project's bar charts (and as the base for their own bar renderers), draws one bar per entry from 0 to its y times the animation phase.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChartRenderer extends DataRenderer {

    protected BarDataProvider mChart;
    /** Reused for each bar: set in values, then converted to pixels. */
    protected RectF mBarRect = new RectF();
    protected Paint mShadowPaint;

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setStyle(Paint.Style.FILL);
        mHighlightPaint.setStyle(Paint.Style.FILL);
        mHighlightPaint.setAlpha(120);
    }

    @Override
    public void drawData(Canvas c) {
        BarData data = mChart.getBarData();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            // This stub skips only empty data sets; MPAndroidChart's renderer also skips any data
            // set whose isVisible() is false, which this stub still draws.
            if (set.getEntryCount() > 0) {
                drawDataSet(c, set, i);
            }
        }
    }

    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        boolean drawShadow = mChart.isDrawBarShadowEnabled();
        mShadowPaint.setColor(dataSet.getBarShadowColor());

        // This stub draws one plain rect per entry using getY(), so stacked values, bar borders
        // and the x animation phase are all ignored, whereas MPAndroidChart draws each stack
        // segment and any border, and reveals only the share of bars given by phaseX.
        for (int j = 0; j < dataSet.getEntryCount(); j++) {
            BarEntry e = dataSet.getEntryForIndex(j);
            prepareBarRect(e, trans);
            if (mBarRect.right < mViewPortHandler.contentLeft() || mBarRect.left > mViewPortHandler.contentRight()) {
                continue;
            }
            if (drawShadow) {
                c.drawRect(mBarRect.left, mViewPortHandler.contentTop(), mBarRect.right,
                        mViewPortHandler.contentBottom(), mShadowPaint);
            }
            mRenderPaint.setColor(dataSet.getColor(j));
            c.drawRect(mBarRect, mRenderPaint);
        }
    }

    /** Sets mBarRect to the pixel rect of the bar for e: bar width wide, from 0 to y times the y phase. */
    protected void prepareBarRect(BarEntry e, Transformer trans) {
        float half = mChart.getBarData().getBarWidth() / 2f;
        float y = e.getY() * mAnimator.getPhaseY();
        mBarRect.set(e.getX() - half, Math.max(y, 0f), e.getX() + half, Math.min(y, 0f));
        trans.rectValueToPixel(mBarRect);
    }

    /**
     * MPAndroidChart skips drawing values when more entries are visible than the chart's max
     * visible count allows; this stub draws them at any zoom.
     */
    @Override
    public void drawValues(Canvas c) {
        BarData data = mChart.getBarData();
        boolean above = mChart.isDrawValueAboveBarEnabled();
        float space = Utils.convertDpToPixel(4.5f);

        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            boolean drawValues = set.isDrawValuesEnabled();
            boolean drawIcons = set.isDrawIconsEnabled();
            if (!drawValues && !drawIcons) {
                continue;
            }
            applyValueTextStyle(set);
            float textHeight = Utils.calcTextHeight(mValuePaint, "8");
            Transformer trans = mChart.getTransformer(set.getAxisDependency());

            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                prepareBarRect(e, trans);
                float x = mBarRect.centerX();
                if (!mViewPortHandler.isInBoundsX(x)) {
                    continue;
                }
                boolean positive = e.getY() >= 0;
                // Above the bar's end: over the top of a positive bar, under the bottom of a
                // negative one. Inside: just within that end.
                float y;
                if (positive) {
                    y = above ? mBarRect.top - space : mBarRect.top + space + textHeight;
                } else {
                    y = above ? mBarRect.bottom + space + textHeight : mBarRect.bottom - space;
                }
                if (drawValues) {
                    String text = set.getValueFormatter().getFormattedValue(e.getY(), e, i, mViewPortHandler);
                    c.drawText(text, x, y, mValuePaint);
                }
                Drawable icon = e.getIcon();
                if (drawIcons && icon != null) {
                    float iconY = positive ? mBarRect.top - icon.getIntrinsicHeight() / 2f : mBarRect.bottom + icon.getIntrinsicHeight() / 2f;
                    if (drawValues) {
                        iconY += positive ? -(space + textHeight) : space + textHeight;
                    }
                    drawIcon(c, icon, x, iconY);
                }
            }
        }
    }

    /** Covers each highlighted bar with its data set's highlight colour (alpha 120). */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData data = mChart.getBarData();
        for (Highlight h : indices) {
            IBarDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            BarEntry e = (BarEntry) data.getEntryForHighlight(h);
            if (e == null) {
                continue;
            }
            prepareBarRect(e, mChart.getTransformer(set.getAxisDependency()));
            mHighlightPaint.setColor(set.getHighLightColor());
            // The alpha is fixed at 120 here, while MPAndroidChart takes it from the data set's
            // getHighLightAlpha().
            mHighlightPaint.setAlpha(120);
            c.drawRect(mBarRect, mHighlightPaint);
            h.setDraw(mBarRect.centerX(), mBarRect.top);
        }
    }
}
