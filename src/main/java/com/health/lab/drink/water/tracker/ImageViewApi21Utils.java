/*
 * Applies an animation Matrix to an ImageView by reflectively calling ImageView's declared
 * animateTransform(Matrix) method, which is looked up once and cached in static fields. The clear
 * and startAnimator methods do nothing.
 */
package com.health.lab.drink.water.tracker;

import android.animation.Animator;
import android.graphics.Matrix;
import android.util.Log;
import android.widget.ImageView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ImageViewApi21Utils implements ImageViewUtils {

    /**
     * Becomes true after the first lookup that either returns or fails with NoSuchMethodException,
     * so that lookup is not repeated.
     */
    private static boolean animateTransformLoaded;

    /**
     * Stays null when the lookup failed, and setAnimationMatrix then does nothing.
     */
    private static Method animateTransformMethod;

    @Override
    public void clear(ImageView imageView) {
    }

    @Override
    public void startAnimator(ImageView imageView, Animator animator) {
    }

    private void ensureAnimateTransformLoaded() {
        if (!animateTransformLoaded) {
            try {
                animateTransformMethod = ImageView.class.getDeclaredMethod("animateTransform", new Class[]{
                        Matrix.class
                });
                animateTransformMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                Log.i("ImageViewUtilsApi21", "Failed to retrieve animateTransform method", e);
            }
            animateTransformLoaded = true;
        }
    }

    @Override
    public void setAnimationMatrix(ImageView imageView, Matrix matrix) {
        ensureAnimateTransformLoaded();
        if (animateTransformMethod != null) {
            try {
                animateTransformMethod.invoke(imageView, new Object[]{
                        matrix
                });
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
                // Errors thrown inside animateTransform are rethrown as a RuntimeException around
                // the original cause, while IllegalAccessException is swallowed.
                throw new RuntimeException(e.getCause());
            }
        }
    }
}
