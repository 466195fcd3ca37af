package com.bridazo.test.module.water.remind.ui;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Applies the same alpha to the cup layout and the cup image so both fade as one. Animated values
 * must be Float.
 */
final class ExternalUserPresentRemindActivity$RemindAnimator$6$1 implements ValueAnimator.AnimatorUpdateListener {
   final ExternalUserPresentRemindActivity$RemindAnimator$6 this$1;
   final ImageView val$cupImageView;
   final FrameLayout val$cupLayout;

   ExternalUserPresentRemindActivity$RemindAnimator$6$1(ExternalUserPresentRemindActivity$RemindAnimator$6 outer, FrameLayout cupLayout, ImageView cupImageView) {
      this.this$1 = outer;
      this.val$cupLayout = cupLayout;
      this.val$cupImageView = cupImageView;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animation) {
      this.val$cupLayout.setAlpha(((Float)animation.getAnimatedValue()).floatValue());
      this.val$cupImageView.setAlpha(((Float)animation.getAnimatedValue()).floatValue());
   }
}
