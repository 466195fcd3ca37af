package com.bridazo.test.module.water.remind.ui;

import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * Alpha update for a single text view. It needs a Float-valued animator, or the cast throws
 * ClassCastException.
 */
final class ExternalUserPresentRemindActivity$RemindAnimator$3 implements ValueAnimator.AnimatorUpdateListener {
   final ExternalUserPresentRemindActivity.RemindAnimator this$1;
   final TextView val$textView;

   ExternalUserPresentRemindActivity$RemindAnimator$3(ExternalUserPresentRemindActivity.RemindAnimator remindAnimator, TextView textView) {
      this.this$1 = remindAnimator;
      this.val$textView = textView;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animation) {
      this.val$textView.setAlpha(((Float)animation.getAnimatedValue()).floatValue());
   }
}
