package com.bridazo.test.module.water.remind.ui;

import android.widget.ImageView;

import com.bridazo.test.module.water.remind.view.DrinkSuccessButton;

/**
 * Runs after a successful drink confirmation.
 */
final class ExternalUserPresentRemindActivity$RemindAnimator$9 implements DrinkSuccessButton.DrinkSuccessButtonListener {
   final ExternalUserPresentRemindActivity.RemindAnimator this$1;
   final ImageView val$cupImageView;

   ExternalUserPresentRemindActivity$RemindAnimator$9(ExternalUserPresentRemindActivity.RemindAnimator remindAnimator, ImageView cupImageView) {
      this.this$1 = remindAnimator;
      this.val$cupImageView = cupImageView;
   }

   @Override
   public final void onSuccess() {
      // animateIn(false) starts at once, so the posted step runs 300 ms after it has already
      // begun.
      this.this$1.rootView.postDelayed(new ExternalUserPresentRemindActivity$RemindAnimator$9$1(this), 300L);
      this.this$1.animateIn(false);
   }
}
