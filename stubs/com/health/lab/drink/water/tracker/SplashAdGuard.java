// Stand-in for the outside ad SDK's splash-ad limiter: it sets no limit, so it never asks to skip (no ad is served anyway).
package com.health.lab.drink.water.tracker;

public class SplashAdGuard {
    public static boolean shouldSkip() {
        return false;
    }
}
