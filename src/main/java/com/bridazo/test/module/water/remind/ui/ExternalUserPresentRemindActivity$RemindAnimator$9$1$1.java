package com.bridazo.test.module.water.remind.ui;

import android.animation.ValueAnimator;

/**
 * Fades the cup image, reached through the enclosing listeners. Animated values must be Float.
 */
final class ExternalUserPresentRemindActivity$RemindAnimator$9$1$1 implements ValueAnimator.AnimatorUpdateListener {
   final ExternalUserPresentRemindActivity$RemindAnimator$9$1 this$2;

   ExternalUserPresentRemindActivity$RemindAnimator$9$1$1(ExternalUserPresentRemindActivity$RemindAnimator$9$1 outer) {
      this.this$2 = outer;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animation) {
      this.this$2.this$2.val$cupImageView.setAlpha(((Float)animation.getAnimatedValue()).floatValue());
   }
}
