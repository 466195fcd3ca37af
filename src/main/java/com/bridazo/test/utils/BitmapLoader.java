package com.bridazo.test.utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads the device wallpaper for the full-screen reminders' background, off the main thread.
 */
public class BitmapLoader {

    public interface BitmapCallback {
        /** On the main thread; null when the wallpaper cannot be read. */
        void onLoaded(Bitmap bitmap);
    }

    public static void loadBitmap(Context context, final BitmapCallback callback) {
        final Context appContext = context.getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    Drawable wallpaper = WallpaperManager.getInstance(appContext).getDrawable();
                    if (wallpaper instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) wallpaper).getBitmap();
                    }
                } catch (RuntimeException | LinkageError e) {
                    // No wallpaper service, reading the wallpaper is not allowed, or the platform
                    // lacks a part of the wallpaper service: the layout's background stays.
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(result);
                    }
                });
            }
        }, "wallpaper_loader").start();
    }
}
