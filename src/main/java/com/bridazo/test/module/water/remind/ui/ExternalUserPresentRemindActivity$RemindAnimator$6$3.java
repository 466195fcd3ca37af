package com.bridazo.test.module.water.remind.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows the cup layout when its animation starts, so it stays invisible until then.
 */
final class ExternalUserPresentRemindActivity$RemindAnimator$6$3 extends AnimatorListenerAdapter {
   final ExternalUserPresentRemindActivity$RemindAnimator$6 this$1;
   final FrameLayout val$cupLayout;

   ExternalUserPresentRemindActivity$RemindAnimator$6$3(ExternalUserPresentRemindActivity$RemindAnimator$6 outer, FrameLayout cupLayout) {
      this.this$1 = outer;
      this.val$cupLayout = cupLayout;
   }

   @Override
   public final void onAnimationStart(Animator animation) {
      this.val$cupLayout.setVisibility(View.VISIBLE);
   }
}
