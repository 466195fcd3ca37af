package com.bridazo.test.module.water.remind.ui;

import android.animation.ValueAnimator;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fades the cup and the success text together. The animator must produce Float values (e.g.
 * ofFloat), or the cast throws ClassCastException.
 */
final class ExternalUserPresentRemindActivity$RemindAnimator$14 implements ValueAnimator.AnimatorUpdateListener {
   final ExternalUserPresentRemindActivity.RemindAnimator this$1;
   final ImageView val$cupImageView;
   final TextView val$successTextView;

   ExternalUserPresentRemindActivity$RemindAnimator$14(ExternalUserPresentRemindActivity.RemindAnimator remindAnimator, ImageView cupImageView, TextView successTextView) {
      this.this$1 = remindAnimator;
      this.val$cupImageView = cupImageView;
      this.val$successTextView = successTextView;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animation) {
      this.val$cupImageView.setAlpha(((Float)animation.getAnimatedValue()).floatValue());
      this.val$successTextView.setAlpha(((Float)animation.getAnimatedValue()).floatValue());
   }
}
