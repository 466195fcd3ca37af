// Stand-in for the NumberPickerView widget: a plain picker written for this project, holding only the members it calls.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picker over the integer range [minValue, maxValue]. Each value v is shown as
 * displayedValues[v - minValue] when that entry exists, otherwise as the number itself.
 * Only the selected value is drawn, centred vertically; tapping the upper or lower third
 * of the view steps one value back or forward.
 */
public class NumberPickerView extends View {

    /** Value-change listener. The project calls its single method m(picker, oldVal, newVal). */
    public interface b {
        void m(NumberPickerView picker, int oldVal, int newVal);
    }

    /**
     * Paint for the selected value's text. The project replaces it by reflection under the
     * name "I" (SettingsActivity / SettingsFragment UnitDialog), so the name and a Paint type
     * are kept. Its colour and text alignment are honoured when drawing; its size and typeface
     * are set from this view on every draw.
     */
    private Paint I;

    private String[] displayedValues;
    private int minValue = 0;
    private int maxValue = 0;
    private int value = 0;
    private boolean wrapSelectorWheel = true;
    private Typeface contentTypeface;
    private final float contentTextSize;
    private b onValueChangedListener;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contentTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24f,
                context.getResources().getDisplayMetrics());
        I = new Paint(Paint.ANTI_ALIAS_FLAG);
        I.setColor(Color.BLACK);
        I.setTextAlign(Paint.Align.CENTER);
        setClickable(true);
    }

    // ---- content ------------------------------------------------------------------------------

    public void setDisplayedValues(String[] values) {
        displayedValues = values == null ? null : values.clone();
        requestLayout();
        invalidate();
    }

    /** Number of entries given to setDisplayedValues (0 when none were given). */
    public int getRawContentSize() {
        return displayedValues == null ? 0 : displayedValues.length;
    }

    public void setMinValue(int min) {
        minValue = min;
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        value = clamp(value);
        invalidate();
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMaxValue(int max) {
        maxValue = max;
        if (minValue > maxValue) {
            minValue = maxValue;
        }
        value = clamp(value);
        invalidate();
    }

    /** Sets the value without notifying the listener; values outside the range are clamped. */
    public void setValue(int newValue) {
        value = clamp(newValue);
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public void setWrapSelectorWheel(boolean wrap) {
        wrapSelectorWheel = wrap;
    }

    public void setContentTextTypeface(Typeface typeface) {
        contentTypeface = typeface;
        requestLayout();
        invalidate();
    }

    public void setOnValueChangedListener(b listener) {
        onValueChangedListener = listener;
    }

    /**
     * Moves to the given value as a user scroll would, and tells the listener when the value
     * changes. Out-of-range values wrap around when the selector wheel wraps (so max + 1 gives
     * min), and are clamped otherwise. No animation: the move is immediate.
     */
    public void m(int target) {
        int newValue;
        if (wrapSelectorWheel) {
            int span = maxValue - minValue + 1;
            int offset = (target - minValue) % span;
            newValue = minValue + (offset < 0 ? offset + span : offset);
        } else {
            newValue = clamp(target);
        }
        int oldValue = value;
        value = newValue;
        invalidate();
        if (oldValue != newValue && onValueChangedListener != null) {
            onValueChangedListener.m(this, oldValue, newValue);
        }
    }

    private int clamp(int v) {
        return Math.max(minValue, Math.min(maxValue, v));
    }

    private String textFor(int v) {
        int index = v - minValue;
        if (displayedValues != null && index >= 0 && index < displayedValues.length
                && displayedValues[index] != null) {
            return displayedValues[index];
        }
        return String.valueOf(v);
    }

    private void prepareTextPaint() {
        I.setTextSize(contentTextSize);
        if (contentTypeface != null) {
            I.setTypeface(contentTypeface);
        }
    }

    // ---- layout and drawing -------------------------------------------------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        prepareTextPaint();
        float textWidth = I.measureText(textFor(value));
        if (displayedValues != null) {
            for (String s : displayedValues) {
                if (s != null) {
                    textWidth = Math.max(textWidth, I.measureText(s));
                }
            }
        }
        Paint.FontMetrics fm = I.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        int wantedWidth = (int) Math.ceil(textWidth) + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) Math.ceil(lineHeight * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(
                resolveSize(Math.max(wantedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(wantedHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        prepareTextPaint();
        String text = textFor(value);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        float x;
        Paint.Align align = I.getTextAlign();
        if (align == Paint.Align.LEFT) {
            x = left;
        } else if (align == Paint.Align.RIGHT) {
            x = right;
        } else {
            x = (left + right) / 2f;
        }
        Paint.FontMetrics fm = I.getFontMetrics();
        float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        float baseline = centerY - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, x, baseline, I);
    }

    // ---- touch: tap above / below the middle steps one value ----------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                float third = getHeight() / 3f;
                if (event.getY() < third) {
                    m(value - 1);
                } else if (event.getY() > 2 * third) {
                    m(value + 1);
                }
                performClick();
                return true;
            default:
                return true;
        }
    }
}
