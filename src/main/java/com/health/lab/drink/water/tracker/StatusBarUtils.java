package com.health.lab.drink.water.tracker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar styling. Screens make the bar see-through so their layout runs up under it, then pad
 * their top view by getStatusBarHeight().
 */
public class StatusBarUtils {
    private static final String MASK_TAG = "status_bar_mask";

    /** Height of the system status bar in pixels, 0 when the system does not define one. */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Lets the layout draw under the status bar. From API 21 the bar becomes fully transparent;
     * on API 19 and 20 it is the system's translucent bar. Below 19 nothing changes.
     */
    public static void setTranslucent(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setTranslucentStatusBar(Activity activity) {
        setTranslucent(activity);
    }

    public static void setTranslucentStatus(Activity activity) {
        setTranslucent(activity);
    }

    public static void applyTranslucent(Activity activity) {
        setTranslucent(activity);
    }

    public static void applyTranslucentStatusBar(Activity activity) {
        setTranslucent(activity);
    }

    public static void enableTranslucentStatus(Activity activity) {
        setTranslucent(activity);
    }

    public static void makeTranslucent(Activity activity) {
        setTranslucent(activity);
    }

    public static void translucentStatusBar(Activity activity) {
        setTranslucent(activity);
    }

    public static void setTransparentStatusBar(Activity activity) {
        setTranslucent(activity);
    }

    public static void setStatusBarTransparent(Activity activity) {
        setTranslucent(activity);
    }

    /** Lets the layout draw under the navigation bar too, from API 19. */
    public static void setNavigationTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /** Fills the status bar with color, from API 21. Below that the bar keeps its system colour. */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Draws black at the given alpha (0 to 255) behind a see-through status bar, so white status
     * bar icons stay readable over a light layout. For example, 44 gives #2C000000. The mask is a
     * view of status bar height at the top of the window; a second call recolours it.
     */
    public static void addStatusBarMask(Activity activity, int alpha) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View mask = decorView.findViewWithTag(MASK_TAG);
        if (mask == null) {
            mask = new View(activity);
            mask.setTag(MASK_TAG);
            decorView.addView(mask, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
        }
        mask.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
    }

    public static void setStatusBarAlpha(Activity activity, int alpha) {
        addStatusBarMask(activity, alpha);
    }

    public static void setStatusBarShade(Activity activity, int alpha) {
        addStatusBarMask(activity, alpha);
    }

    /**
     * Dark status bar icons for a light layout, from API 23. Before that, when icons are always
     * white, a mask of alpha 44 is drawn behind them instead, as the other screens do.
     */
    public static void setLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            addStatusBarMask(activity, 44);
        }
    }

    public static void applyStatusBarStyle(Activity activity) {
        setLightStatusBar(activity);
    }
}
