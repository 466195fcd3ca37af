/*
 * Draws one calendar day cell in two passes. The first pass draws a background chosen from the
 * bound record's amount and goal: a centred icon, a filled circle, or a band piece that joins
 * neighbouring cells. The second pass draws the record's name centred over it. The record comes
 * from setDayItem, the typefaces and icon from setResources, and the size from onSizeChanged;
 * onDraw reads all of them without checks, so they must be set before the first draw.
 */
package com.bridazo.test.main2.history.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.health.lab.drink.water.tracker.R;
import com.health.lab.drink.water.tracker.DrinkRecord2;
import com.health.lab.drink.water.tracker.DimenUtils;

/**
 * Calendar day cell: draws the day text over a today icon, a circle or a band joining consecutive days.
 */
public class DrinkRecordCalendarItemView extends View {

    private Paint paint = new Paint();
    private Typeface typeface;
    private Typeface boldTypeface;

    private int textColor;
    private int fillColor;
    private int todayColor;
    private int highlightTextColor;


    /**
     * Half the height of both the circle and the band; every setDayItem overwrites it with 15.5
     * dp.
     */
    private float radius = DimenUtils.dpToPx(15);
    private RectF arcRect = new RectF();
    private Bitmap icon;

    private Rect textBounds = new Rect();
    private float textSize = DimenUtils.spToPx(16.0f);

    private DrinkRecord2 dayItem;
    /**
     * Zero until the first onSizeChanged; every shape and the text position are measured from
     * these two values.
     */
    private int viewWidth;
    private int viewHeight;

    private boolean isBound = false;

    public DrinkRecordCalendarItemView(Context context) {
        this(context, null);
    }

    public DrinkRecordCalendarItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrinkRecordCalendarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        todayColor = DimenUtils.getColor2(R.color.c3);

        textColor = DimenUtils.getColor2(R.color.c2);
        fillColor = DimenUtils.getColor2(R.color.c0);
        highlightTextColor = DimenUtils.getColor2(R.color.c1);
    }

    /**
     * Clears the colour, style, text size and typeface left by the previous pass, keeping only
     * anti-aliasing, so the shape and text passes start from the same state.
     */
    private void resetPaint() {
        paint.reset();
        paint.setAntiAlias(true);
    }

    public void setResources(Typeface typeface, Typeface boldTypeface, Bitmap icon) {
        this.typeface = typeface;
        this.boldTypeface = boldTypeface;
        this.icon = icon;
    }

    public void setDayItem(DrinkRecord2 item) {
        this.dayItem = item;
        textSize = DimenUtils.spToPx(16.0f);
        radius = DimenUtils.dpToPxFloat(15.5f);
        isBound = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        resetPaint();
        // Amount 2 shows only the icon, centred by subtracting half its size from the cell centre.
        if (dayItem.getAmount() == 2) {
            canvas.drawBitmap(icon, viewWidth / 2.0f - icon.getWidth() / 2.0f, viewHeight / 2.0f - icon.getHeight() / 2.0f, paint);
        } else if (dayItem.getAmount() == 1 && dayItem.getGoal() == 10) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            canvas.drawCircle(viewWidth / 2.0f, viewHeight / 2.0f, radius, paint);
        } else {
            paint.setColor(fillColor);
            switch (dayItem.getGoal()) {
                // Goal 11 draws the left half-disc (sweep from 90 to 270 degrees) plus a rectangle
                // from the centre to the right edge, so the band opens here and runs into the next
                // cell.
                case 11:
                    arcRect.set(viewWidth / 2.0f - radius, viewHeight / 2.0f - radius, viewWidth / 2.0f + radius, viewHeight / 2.0f + radius);
                    canvas.drawArc(arcRect, 90, 180, true, paint);
                    canvas.drawRect(viewWidth / 2.0f, viewHeight / 2.0f - radius, viewWidth, viewHeight / 2.0f + radius, paint);
                    break;
                // Goal 12 draws a full-width strip 2 × radius high that meets the strips of both
                // neighbours.
                case 12:
                    canvas.drawRect(0, viewHeight / 2.0f - radius, viewWidth, viewHeight / 2.0f + radius, paint);
                    break;
                // Goal 13 draws the right half-disc (from -90 to 90 degrees) plus a rectangle from
                // the left edge to the centre, closing a band that runs in from the left.
                case 13:
                    arcRect.set(viewWidth / 2.0f - radius, viewHeight / 2.0f - radius, viewWidth / 2.0f + radius, viewHeight / 2.0f + radius);
                    canvas.drawArc(arcRect, -90, 180, true, paint);
                    canvas.drawRect(0, viewHeight / 2.0f - radius, viewWidth / 2.0f, viewHeight / 2.0f + radius, paint);
                    break;
                default:
                    break;
            }
        }
        resetPaint();
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        // Amounts 1 and 2 share the highlight colour; any other amount keeps the reset paint's
        // default colour.
        switch (dayItem.getAmount()) {
            case 0:
                paint.setColor(textColor);
                break;
            case 1:
                paint.setColor(highlightTextColor);
                break;
            case 2:
                paint.setColor(highlightTextColor);
                break;
            default:
                break;
        }
        // Replaces the colour and typeface picked above whenever the record reports completion.
        if (dayItem.isCompleted() && isBound) {
            paint.setColor(todayColor);
            paint.setTypeface(boldTypeface);
        }
        paint.getTextBounds(dayItem.getName(), 0, dayItem.getName().length(), textBounds);
        // Text is centred horizontally by its measured width, and the baseline sits half the
        // glyph-bounds height below the cell centre. Example: a cell 40 high with bounds 12 high
        // gives a baseline at 26.
        canvas.drawText(dayItem.getName(), (viewWidth - paint.measureText(dayItem.getName())) / 2.0f, viewHeight / 2.0f + textBounds.height() / 2.0f, paint);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        viewWidth = width;
        viewHeight = height;
    }
}
