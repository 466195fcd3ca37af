package com.bridazo.test.module.water.remind.ui;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

/**
 * Slides the cup layout vertically in whole-pixel steps. This requires an Integer-valued animator.
 */
final class ExternalUserPresentRemindActivity$RemindAnimator$6$2 implements ValueAnimator.AnimatorUpdateListener {
   final ExternalUserPresentRemindActivity$RemindAnimator$6 this$1;
   final FrameLayout val$cupLayout;

   ExternalUserPresentRemindActivity$RemindAnimator$6$2(ExternalUserPresentRemindActivity$RemindAnimator$6 outer, FrameLayout cupLayout) {
      this.this$1 = outer;
      this.val$cupLayout = cupLayout;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animation) {
      this.val$cupLayout.setTranslationY((float)((Integer)animation.getAnimatedValue()).intValue());
   }
}
