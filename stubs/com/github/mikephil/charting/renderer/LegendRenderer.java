// Stand-in for MPAndroidChart's LegendRenderer: written for this project's charts, builds the legend from the data set labels and draws it in a row under the x axis labels.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class LegendRenderer extends Renderer {

    protected Legend mLegend;
    protected Paint mLegendLabelPaint;
    protected Paint mLegendFormPaint;

    public LegendRenderer(ViewPortHandler viewPortHandler, Legend legend) {
        super(viewPortHandler);
        mLegend = legend;
        mLegendLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendLabelPaint.setTextAlign(Paint.Align.LEFT);
        mLegendFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendFormPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * One legend item (label, first colour) per data set, an empty label included (its form
     * still shows); also sets the height the legend needs, reserved whenever there is a data set.
     */
    public void computeLegend(ChartData<?> data) {
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IDataSet<?> set = data.getDataSetByIndex(i);
            labels.add(set.getLabel() != null ? set.getLabel() : "");
            // Only the set's first colour is used; MPAndroidChart adds a legend item for each
            // colour of a multi-colour set (for example each stack of a stacked bar set), and
            // leaves a custom legend's entries as set.
            colors.add(set.getColor());
        }
        int[] colorArray = new int[colors.size()];
        for (int i = 0; i < colorArray.length; i++) {
            colorArray[i] = colors.get(i);
        }
        mLegend.setEntries(labels.toArray(new String[0]), colorArray);

        if (labels.isEmpty()) {
            mLegend.mNeededHeight = 0f;
        } else {
            setupLabelPaint();
            Paint.FontMetrics fm = mLegendLabelPaint.getFontMetrics();
            float textHeight = fm.descent - fm.ascent;
            mLegend.mNeededHeight = Math.max(textHeight, mLegend.getFormSize()) + 2f * Utils.convertDpToPixel(3f);
        }
    }

    private void setupLabelPaint() {
        mLegendLabelPaint.setTypeface(mLegend.getTypeface());
        mLegendLabelPaint.setTextSize(mLegend.getTextSize());
        mLegendLabelPaint.setColor(mLegend.getTextColor());
    }

    public void renderLegend(Canvas c) {
        String[] labels = mLegend.getLabels();
        int[] colors = mLegend.getColors();
        // Unlike MPAndroidChart, which returns at once when the legend is disabled, this stub
        // never checks isEnabled() and draws left-aligned squares in one unwrapped row whatever
        // the legend's form, alignment or orientation.
        if (labels.length == 0) {
            return;
        }
        setupLabelPaint();

        float formSize = mLegend.getFormSize();
        float gap = Utils.convertDpToPixel(4f);
        float itemSpace = Utils.convertDpToPixel(12f);
        float centerY = mViewPortHandler.getChartHeight() - mLegend.mNeededHeight / 2f;
        Paint.FontMetrics fm = mLegendLabelPaint.getFontMetrics();
        float baseline = centerY - (fm.ascent + fm.descent) / 2f;

        float x = mViewPortHandler.contentLeft();
        for (int i = 0; i < labels.length; i++) {
            mLegendFormPaint.setColor(colors[i]);
            c.drawRect(x, centerY - formSize / 2f, x + formSize, centerY + formSize / 2f, mLegendFormPaint);
            x += formSize + gap;
            if (!labels[i].isEmpty()) {
                c.drawText(labels[i], x, baseline, mLegendLabelPaint);
                x += Utils.calcTextWidth(mLegendLabelPaint, labels[i]);
            }
            x += itemSpace;
        }
    }
}
