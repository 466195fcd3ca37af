package com.bridazo.test.module.water.remind.ui;

import android.animation.ValueAnimator;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Moves the cup and the title by the same vertical offset. The animator must produce Integer
 * values (ofInt), since each value is cast to Integer.
 */
final class ExternalUserPresentRemindActivity$RemindAnimator$2 implements ValueAnimator.AnimatorUpdateListener {
   final ExternalUserPresentRemindActivity.RemindAnimator this$1;
   final ImageView val$cupImageView;
   final TextView val$titleTextView;

   ExternalUserPresentRemindActivity$RemindAnimator$2(ExternalUserPresentRemindActivity.RemindAnimator remindAnimator, ImageView cupImageView, TextView titleTextView) {
      this.this$1 = remindAnimator;
      this.val$cupImageView = cupImageView;
      this.val$titleTextView = titleTextView;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animation) {
      this.val$cupImageView.setTranslationY((float)((Integer)animation.getAnimatedValue()).intValue());
      this.val$titleTextView.setTranslationY((float)((Integer)animation.getAnimatedValue()).intValue());
   }
}
