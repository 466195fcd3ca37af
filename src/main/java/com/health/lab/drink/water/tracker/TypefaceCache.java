/*
 * Keeps one Typeface per asset path for the life of the process, loading it from the app's assets
 * on first request.
 */
package com.health.lab.drink.water.tracker;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * 字体缓存类
 */

public class TypefaceCache {

    private static Map<String, Typeface> typefaceCache = new HashMap<>();

    /**
     * 获取缓存的字体类
     * @param typefaceName 字体文件
     * @return 字体实例
     */
    public static Typeface getTypeface(String typefaceName) {
        Typeface tf = typefaceCache.get(typefaceName);
        // A miss loads and stores the font, and later calls with the same path return the cached
        // instance.
        if (tf == null) {
            tf = Typeface.createFromAsset(AppContext.getContext().getAssets(), typefaceName);
            typefaceCache.put(typefaceName, tf);
        }
        return tf;
    }
}
