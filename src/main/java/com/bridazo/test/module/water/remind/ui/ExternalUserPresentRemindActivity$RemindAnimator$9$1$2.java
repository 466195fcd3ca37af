package com.bridazo.test.module.water.remind.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Makes the cup tappable again once its fade has ended.
 */
final class ExternalUserPresentRemindActivity$RemindAnimator$9$1$2 extends AnimatorListenerAdapter {
   final ExternalUserPresentRemindActivity$RemindAnimator$9$1 this$2;

   ExternalUserPresentRemindActivity$RemindAnimator$9$1$2(ExternalUserPresentRemindActivity$RemindAnimator$9$1 outer) {
      this.this$2 = outer;
   }

   @Override
   public final void onAnimationEnd(Animator animation) {
      this.this$2.this$2.val$cupImageView.setClickable(true);
   }
}
