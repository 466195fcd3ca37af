package com.bridazo.test.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A TypefaceSpan that draws and measures its text in the given Typeface (for example one loaded
 * from assets) instead of a font family name.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint);
    }

    private void applyTypeface(Paint paint) {
        paint.setTypeface(typeface);
    }
}
