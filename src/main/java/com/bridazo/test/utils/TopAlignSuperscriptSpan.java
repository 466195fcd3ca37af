package com.bridazo.test.utils;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws its text smaller, with its top lined up with the top of the surrounding text (like a unit
 * written after a big number). shiftPercentage (0 to 1) moves it down by that share of the ascent;
 * the text size is divided by fontScale.
 */
public class TopAlignSuperscriptSpan extends MetricAffectingSpan {
    private final float shiftPercentage;
    private final float fontScale;

    public TopAlignSuperscriptSpan(float shiftPercentage, float fontScale) {
        this.shiftPercentage = shiftPercentage;
        this.fontScale = fontScale;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        float ascent = tp.ascent();
        tp.setTextSize(tp.getTextSize() / fontScale);
        float newAscent = tp.ascent();
        // Ascents are negative: the baseline moves up by the difference, so both tops meet.
        tp.baselineShift += (ascent - ascent * shiftPercentage) - (newAscent - newAscent * shiftPercentage);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        updateDrawState(tp);
    }
}
