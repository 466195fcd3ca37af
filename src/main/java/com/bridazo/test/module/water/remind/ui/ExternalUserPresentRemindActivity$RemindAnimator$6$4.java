package com.bridazo.test.module.water.remind.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

/**
 * The cup accepts taps only after its animation ends. A cancelled animator also calls
 * onAnimationEnd, so clickability is restored then too.
 */
final class ExternalUserPresentRemindActivity$RemindAnimator$6$4 extends AnimatorListenerAdapter {
   final ExternalUserPresentRemindActivity$RemindAnimator$6 this$1;
   final ImageView val$cupImageView;

   ExternalUserPresentRemindActivity$RemindAnimator$6$4(ExternalUserPresentRemindActivity$RemindAnimator$6 outer, ImageView cupImageView) {
      this.this$1 = outer;
      this.val$cupImageView = cupImageView;
   }

   @Override
   public final void onAnimationEnd(Animator animation) {
      this.val$cupImageView.setClickable(true);
   }
}
