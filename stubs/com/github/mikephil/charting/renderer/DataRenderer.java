// Stand-in for MPAndroidChart's DataRenderer: written for this project's charts, the base of the renderers that draw the data (bars, lines), their values and highlights.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class DataRenderer extends Renderer {

    protected ChartAnimator mAnimator;
    protected Paint mRenderPaint;
    protected Paint mHighlightPaint;
    protected Paint mValuePaint;

    public DataRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(viewPortHandler);
        mAnimator = animator;

        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderPaint.setStyle(Paint.Style.FILL);

        mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightPaint.setStyle(Paint.Style.STROKE);

        mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Draws the data itself; the chart clips the canvas to the content rect first. */
    public abstract void drawData(Canvas c);

    /** Draws the value texts (and icons) of the data sets that enable them. */
    public abstract void drawValues(Canvas c);

    /** Draws the highlights and records on each where it was drawn (Highlight.setDraw). */
    public abstract void drawHighlighted(Canvas c, Highlight[] indices);

    protected void applyValueTextStyle(IDataSet<?> set) {
        mValuePaint.setColor(set.getValueTextColor());
        mValuePaint.setTextSize(set.getValueTextSize());
        mValuePaint.setTypeface(set.getValueTypeface());
    }

    /** Draws the icon at its intrinsic size, centred on (x, y). */
    protected void drawIcon(Canvas c, Drawable icon, float x, float y) {
        int w = icon.getIntrinsicWidth();
        int h = icon.getIntrinsicHeight();
        int left = (int) (x - w / 2f);
        int top = (int) (y - h / 2f);
        icon.setBounds(left, top, left + w, top + h);
        icon.draw(c);
    }
}
