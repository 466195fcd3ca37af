/*
 * Helpers for view transitions. createViewSnapshot maps a view's bounds into a target group
 * through one matrix, renders the view into a bitmap through captureViewBitmap using that same
 * matrix, and returns an ImageView laid out at those bounds. mergeAnimators combines two
 * animators, and MatrixEvaluator blends two matrices.
 */
package com.health.lab.drink.water.tracker;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AnimatorViewUtils {

    /**
     * Either argument may be null. If one is null the other is returned unchanged, and if both are
     * null the result is null. Only when both exist are they wrapped in an AnimatorSet that starts
     * them together.
     */
    public static Animator mergeAnimators(Animator animator, Animator animator2) {
        if (animator == null) {
            return animator2;
        }
        if (animator2 == null) {
            return animator;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{animator, animator2});
        return animatorSet;
    }

    private static Bitmap captureViewBitmap(View view, Matrix matrix, RectF rectF) {
        int round = Math.round(rectF.width());
        int round2 = Math.round(rectF.height());
        // If the rounded width or height is zero or negative, the method returns null, and
        // createViewSnapshot then leaves the ImageView without an image.
        if (!(round <= 0 || round2 <= 0)) {
            // Scale down so the bitmap holds at most 1048576 pixels
            float min = Math.min(1.0f, 1048576.0f / ((float) (round * round2)));
            // Moves the rect's top-left corner to the bitmap origin before scaling. This changes
            // the matrix the caller passed in.
            matrix.postTranslate(-rectF.left, -rectF.top);
            matrix.postScale(min, min);
            Bitmap createBitmap = Bitmap.createBitmap((int) (((float) round) * min), (int) (min * ((float) round2)), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            canvas.concat(matrix);
            view.draw(canvas);
            return createBitmap;
        }
        return null;
    }

    public static View createViewSnapshot(ViewGroup viewGroup, View view, View view2) {
        Matrix matrix = new Matrix();
        // Undoes view2's scroll offset first, then maps from the view's space up to global
        // coordinates and back down into viewGroup's space, so the mapped rect ends up in
        // viewGroup coordinates.
        matrix.setTranslate((float) (-view2.getScrollX()), (float) (-view2.getScrollY()));
        ViewMatrixUtils.transformMatrixToGlobal(view, matrix);
        ViewMatrixUtils.transformMatrixToLocal(viewGroup, matrix);
        RectF rectF = new RectF(0.0f, 0.0f, (float) view.getWidth(), (float) view.getHeight());
        matrix.mapRect(rectF);
        int round = Math.round(rectF.left);
        int round2 = Math.round(rectF.top);
        int round3 = Math.round(rectF.right);
        int round4 = Math.round(rectF.bottom);
        ImageView imageView = new ImageView(view.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap captureViewBitmap = captureViewBitmap(view, matrix, rectF);
        if (captureViewBitmap != null) {
            imageView.setImageBitmap(captureViewBitmap);
        }
        imageView.measure(View.MeasureSpec.makeMeasureSpec(round3 - round, 1073741824), View.MeasureSpec.makeMeasureSpec(round4 - round2, 1073741824));
        imageView.layout(round, round2, round3, round4);
        return imageView;
    }

    /**
     * Linearly blends each of the nine matrix values. The three fields are reused on every call,
     * and interpolate returns tempMatrix itself, so a caller that keeps a result must copy it
     * before the next evaluation.
     */
    public static class MatrixEvaluator implements TypeEvaluator {
        final float[] tempStartValues = new float[9];
        final float[] tempEndValues = new float[9];
        final Matrix tempMatrix = new Matrix();

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolate(fraction, (Matrix) startValue, (Matrix) endValue);
        }

        public Matrix interpolate(float fraction, Matrix startValue, Matrix endValue) {
            startValue.getValues(tempStartValues);
            endValue.getValues(tempEndValues);
            for (int i = 0; i < 9; i++) {
                float diff = tempEndValues[i] - tempStartValues[i];
                tempEndValues[i] = diff * fraction + tempStartValues[i];
            }
            tempMatrix.setValues(tempEndValues);
            return tempMatrix;
        }
    }
}
