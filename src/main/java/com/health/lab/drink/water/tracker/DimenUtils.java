package com.health.lab.drink.water.tracker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;

public class DimenUtils {
    private static int cachedWidth = -1;
    private static int cachedHeight = -1;

    /**
     * Rounds to the nearest pixel. For example, 3 dp at density 2.625 is 7.875, returned as 8.
     * Overloads without a context need AppContext to be set.
     */
    public static int dpToPx(int dp) {
        return Math.round((float)dp * AppContext.getContext().getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round((float)dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Not rounded, for sub-pixel sizes.
     */
    public static float dpToPxFloat(float dp) {
        return dp * AppContext.getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * scaledDensity includes the user's font scale, so text sizes follow the system font setting.
     */
    public static int spToPx(float sp) {
        return Math.round((float)sp * AppContext.getContext().getResources().getDisplayMetrics().scaledDensity);
    }

    public static int getScreenWidth() {
        return AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContext.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static String getString2(int resId) {
        return AppContext.getContext().getResources().getString(resId);
    }

    public static int getColor2(int resId) {
        return AppContext.getContext().getResources().getColor(resId);
    }

    public static float getDimension2(int resId) {
        return AppContext.getContext().getResources().getDimension(resId);
    }

    /**
     * Returns null if the resource is missing or decoding runs out of memory. No theme is applied
     * when inflating.
     */
    public static Bitmap vectorToBitmap(Context context, int resId) {
        VectorDrawableCompat drawableCompat;
        try {
            drawableCompat = VectorDrawableCompat.create(context.getResources(), resId, (Resources.Theme)null);
        } catch (Resources.NotFoundException ex) {
            return null;
        } catch (OutOfMemoryError ex) {
            return null;
        }
        return drawableCompat == null ? null : drawableToBitmap(drawableCompat, Config.ARGB_8888);
    }

    /**
     * Any Exception gives null, but an OutOfMemoryError propagates, unlike vectorToBitmap.
     */
    public static Bitmap vectorToBitmapSized(Context context, int resId, int widthPx, int heightPx) {
        VectorDrawableCompat drawableCompat;
        try {
            drawableCompat = VectorDrawableCompat.create(context.getResources(), resId, (Resources.Theme)null);
        } catch (Exception ex) {
            return null;
        }
        return drawableCompat == null ? null : drawableToBitmapSized(drawableCompat, widthPx, heightPx, Config.ARGB_8888);
    }

    /**
     * SRC_IN keeps the source alpha and replaces every colour with the tint, so the shape becomes
     * one solid colour. The input bitmap is left unchanged.
     */
    public static Bitmap tintBitmap(Bitmap bitmap, int colour) {
        Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(colour, Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
        return mutableBitmap;
    }

    /**
     * Opacity -1 is PixelFormat.OPAQUE. Opaque drawables get RGB_565, half the memory; any
     * transparency keeps ARGB_8888.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        return drawable == null ? null : drawableToBitmap2(drawable, drawable.getOpacity() != -1 ? Config.ARGB_8888 : Config.RGB_565);
    }

    /**
     * The switch has only a default branch, so every config takes the same path. Non-positive
     * sizes are clamped to 1 pixel.
     */
    public static Bitmap drawableToBitmapSized(Drawable drawable, int widthPx, int heightPx, Config config) {
        int width = widthPx;
        int height = heightPx;
        switch(config) {
            default:
                if (widthPx <= 0) {
                    width = 1;
                }

                if (heightPx <= 0) {
                    height = 1;
                }

                Bitmap bitmap = Bitmap.createBitmap(width, height, config);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
                return bitmap;
        }
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is, not a copy and not converted to config.
     * Recycling the result would also affect the drawable.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, Config config) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        // Intrinsic size is -1 for drawables without one, such as colours, which yields a 1x1
        // bitmap. createBitmap rejects zero or negative sizes.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap;
        switch(config) {
            default:
                bitmap = Bitmap.createBitmap(width <= 0 ? 1 : width, height <= 0 ? 1 : height, config);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
        }
    }

    /**
     * Unlike vectorToBitmap, exceptions from create propagate to the caller.
     */
    public static Bitmap vectorToBitmap2(Context context, int resId) {
        VectorDrawableCompat drawableCompat = VectorDrawableCompat.create(context.getResources(), resId, null);
        return drawableCompat == null ? null : drawableToBitmap2(drawableCompat, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap drawableToBitmap2(Drawable drawable, Bitmap.Config config) {
        // If the provided drawable is a BitmapDrawable, check if it already has a bitmap attached.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                // If a bitmap is available in the BitmapDrawable, return it.
                return bitmapDrawable.getBitmap();
            }
        }

        // If the drawable is not a BitmapDrawable or it does not have a bitmap attached,
        // create a new bitmap with dimensions based on the drawable's intrinsic width and height.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        // Ensure the bitmap dimensions are at least 1.
        Bitmap bitmap = Bitmap.createBitmap(width <= 0 ? 1 : width, height <= 0 ? 1 : height, config);

        // Create a canvas to draw the drawable onto the bitmap.
        Canvas canvas = new Canvas(bitmap);

        // Set the drawable's bounds to match the canvas size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

        // Draw the drawable onto the canvas and update the bitmap.
        drawable.draw(canvas);

        // Return the resulting bitmap.
        return bitmap;
    }

    public static Bitmap vectorToBitmapSized2(Context context, int resId, int widthPx, int heightPx) {
        VectorDrawableCompat drawableCompat = VectorDrawableCompat.create(context.getResources(), resId, null);
        return drawableCompat == null ? null : drawableToBitmapSized2(drawableCompat, widthPx, heightPx, Bitmap.Config.ARGB_8888);
    }

    /**
     * The drawable is stretched to the requested size, and its intrinsic size is ignored. For
     * example, 0 x 48 becomes 1 x 48.
     */
    public static Bitmap drawableToBitmapSized2(Drawable drawable, int width, int height, Bitmap.Config config) {
        // Ensure the bitmap width is at least 1.
        int bitmapWidth = width <= 0 ? 1 : width;

        // Ensure the bitmap height is at least 1.
        int bitmapHeight = height <= 0 ? 1 : height;

        // Create a new bitmap with the calculated dimensions and provided configuration.
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, config);

        // Create a canvas to draw the drawable onto the bitmap.
        Canvas canvas = new Canvas(bitmap);

        // Set the drawable's bounds to match the calculated bitmap size.
        drawable.setBounds(0, 0, bitmapWidth, bitmapHeight);

        // Draw the drawable onto the canvas and update the bitmap.
        drawable.draw(canvas);

        // Return the resulting bitmap.
        return bitmap;
    }

}
