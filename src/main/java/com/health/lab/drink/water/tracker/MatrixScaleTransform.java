/*
 * Lets a matrix animation run on an ImageView by switching the view to MATRIX scale type and
 * restoring the old state when the animator ends. View tags carry the saved state between calls.
 * clear must run before the end listener fires, because that listener reads the saved scale-type
 * tag.
 */
package com.health.lab.drink.water.tracker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Matrix;
import android.widget.ImageView;

/**
 * Sets the scale type of an image view to MATRIX temporarily and restores it after the animation.
 */
class MatrixScaleTransform implements ImageViewTransform {
  @Override
  public void clear(final ImageView view) {
    ImageView.ScaleType scaleType = view.getScaleType();
    view.setTag(R.id.save_scale_type, scaleType);
    if (scaleType == ImageView.ScaleType.MATRIX) {
      // Only a view already in MATRIX mode has a custom matrix worth saving and restoring later.
      view.setTag(R.id.save_image_matrix, view.getImageMatrix());
    } else {
      view.setScaleType(ImageView.ScaleType.MATRIX);
    }
    view.setImageMatrix(MatrixHolder.DEFAULT_MATRIX);
  }

  @Override
  public void setAnimationMatrix(final ImageView view, final Matrix matrix) {
    view.setImageMatrix(matrix);
  }

  @Override
  public void startAnimator(final ImageView view, final Animator animator) {
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        ImageView.ScaleType scaleType = (ImageView.ScaleType) view.getTag(R.id.save_scale_type);
        view.setScaleType(scaleType);
        view.setTag(R.id.save_scale_type, null);
        if (scaleType == ImageView.ScaleType.MATRIX) {
          view.setImageMatrix((Matrix) view.getTag(R.id.save_image_matrix));
          view.setTag(R.id.save_image_matrix, null);
        }
        // Removes itself so the restore runs once for each startAnimator call.
        animation.removeListener(this);
      }
    });
  }

}
