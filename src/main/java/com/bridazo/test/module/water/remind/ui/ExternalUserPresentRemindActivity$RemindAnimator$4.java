package com.bridazo.test.module.water.remind.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

/**
 * Makes the text visible when its animation starts, so it can stay hidden until then without
 * losing the fade.
 */
final class ExternalUserPresentRemindActivity$RemindAnimator$4 extends AnimatorListenerAdapter {
   final ExternalUserPresentRemindActivity.RemindAnimator this$1;
   final TextView val$textView;

   ExternalUserPresentRemindActivity$RemindAnimator$4(ExternalUserPresentRemindActivity.RemindAnimator remindAnimator, TextView textView) {
      this.this$1 = remindAnimator;
      this.val$textView = textView;
   }

   @Override
   public final void onAnimationStart(Animator animation) {
      this.val$textView.setVisibility(View.VISIBLE);
   }
}
