/*
 * Shows the unlock drink reminder and lets the user log cups from it. onCreate sets the layout,
 * builds a RemindAnimator over the root view, wires the close button and starts the entrance
 * chain. The rise ends in $6, which slides the cup layout up, and $6$4 then makes the cup
 * clickable. A tap runs the shared listener: drink() saves a record and reschedules, the cup fades
 * out and the button animates. The button's finish reaches $9, which shows the success text and,
 * 300 ms later, fades the cup back in through $9$1. The cup's clickable flag is the one gate all
 * these steps share, and hasDrunk links drink() to the close button.
 */
package com.bridazo.test.module.water.remind.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.BaseThemeActivity;
import com.bridazo.test.module.water.data.bean.DrinkRecord;
import com.bridazo.test.module.water.remind.DrinkRemindManager;
import com.bridazo.test.module.water.remind.view.DrinkSuccessButton;
import com.bridazo.test.utils.EventTracker;
import com.health.lab.drink.water.tracker.DimenUtils;
import com.health.lab.drink.water.tracker.DrinkDataRepository;
import com.health.lab.drink.water.tracker.DrinkSettings;
import com.health.lab.drink.water.tracker.PrefStore;
import com.health.lab.drink.water.tracker.R;

/**
 * The unlock reminder, shown over whatever the user returns to. The cup and the title rise into
 * place and the message fades in; then the cup layout slides up and the cup takes taps. A tap on
 * the cup (or the drink button) logs one cup of the current size: the button plays its check
 * mark, the success text shows what was logged, and the cup comes back for another cup. Closing
 * without a drink counts the reminder as ignored while one is still due.
 */
public class ExternalUserPresentRemindActivity extends BaseThemeActivity {
    /**
     * Built in onCreate after the layout is set. onDestroy reaches the button through it, so it
     * must not be replaced once set.
     */
    private RemindAnimator remindAnimator;
    /**
     * Set by drink() and never cleared, so a single logged cup stops a later close from counting
     * the reminder as ignored.
     */
    private boolean hasDrunk;

    @Override
    protected final int getThemeResource() {
        return R.style.i6;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g1_remind_user_present);

        // Must follow setContentView, because the constructor looks up every view under this root
        // and attaches the drink listeners.
        remindAnimator = new RemindAnimator(findViewById(R.id.g1_user_present_root));
        findViewById(R.id.g1_user_present_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both conditions must hold. After any drink on this screen, or when
                // DrinkRemindManager no longer reports a reminder due, closing only finishes the
                // activity.
                if (!hasDrunk && DrinkRemindManager.shouldRemind()) {
                    DrinkRemindManager.onRemindIgnored();
                }
                finish();
                EventTracker.logEvent("DrinkReminder_UnlockAlert_Exit");
            }
        });
        // Starts the entrance. The cup stays unclickable until the 400 ms rise and the 400 ms
        // slide that follows have both ended, about 800 ms in.
        remindAnimator.animateIn(true);

        EventTracker.logEvent("DrinkReminder_UnlockAlert_Viewed");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The button draws its check mark on a thread of its own, which ends here.
        remindAnimator.drinkSuccessButton.release();
    }

    /**
     * Logs one cup of the current size, as the home page's button does, and holds the unlock
     * reminder back until the next reminder time.
     */
    private void drink() {
        hasDrunk = true;
        // Read at tap time, so each cup uses the size set at that moment. The same value fills
        // both volume arguments of the record.
        float cupVolume = DrinkSettings.getCupVolume();
        DrinkDataRepository.getInstance().save(new DrinkRecord(System.currentTimeMillis(), cupVolume, cupVolume,
                DrinkSettings.isCupCustomized()), false);
        // Stores the time returned by nextAllowedRemindTime under this key in the
        // health_drink_remind store, before the next reminder is scheduled on the following line.
        PrefStore.getInstance(this, "health_drink_remind").putLong("PREF_KEY_ALLOWED_USER_PRESENT_REMIND_TIME",
                DrinkRemindManager.nextAllowedRemindTime());
        DrinkRemindManager.scheduleRemind();
        EventTracker.logEvent("DrinkReminder_UnlockAlert_Drink_Clicked");
    }

    /**
     * Runs the screen's animations. rootView holds them all; the listeners below are its parts.
     */
    class RemindAnimator {
        /**
         * Package-visible because $9 posts the delayed cup return on this view.
         */
        final View rootView;
        private final ImageView cupImageView;
        private final TextView titleTextView;
        private final TextView messageTextView;
        private final TextView successTextView;
        private final FrameLayout cupLayout;
        /**
         * Not private, because the activity's onDestroy calls release() on it.
         */
        final DrinkSuccessButton drinkSuccessButton;
        /** How far below its place the content starts, in pixels. */
        private final int riseOffset = DimenUtils.dpToPx(48);

        RemindAnimator(View rootView) {
            this.rootView = rootView;
            cupImageView = (ImageView) rootView.findViewById(R.id.g1_user_present_cup);
            titleTextView = (TextView) rootView.findViewById(R.id.g1_user_present_title);
            messageTextView = (TextView) rootView.findViewById(R.id.g1_user_present_message);
            successTextView = (TextView) rootView.findViewById(R.id.g1_user_present_success);
            cupLayout = (FrameLayout) rootView.findViewById(R.id.g1_user_present_cup_layout);
            drinkSuccessButton = (DrinkSuccessButton) rootView.findViewById(R.id.g1_user_present_drink);

            // The cup and the button are one control. The cup takes taps only once it is in place
            // and not while a drink is being shown, so a tap then does nothing.
            View.OnClickListener drinkListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cup's clickable flag is the lock for both routes. A tap on the button is
                    // ignored too while the cup is still entering or a drink is still being shown.
                    if (!cupImageView.isClickable()) {
                        return;
                    }
                    // Cleared before anything else, so any further tap is dropped until $9$1$2
                    // sets the flag back after the cup returns.
                    cupImageView.setClickable(false);
                    drink();
                    // Fades the cup and the success text together from 1 to 0 over 200 ms. Text
                    // left from an earlier drink goes out with the cup.
                    ValueAnimator fadeOut = ValueAnimator.ofFloat(1f, 0f);
                    fadeOut.setDuration(200L);
                    fadeOut.addUpdateListener(new ExternalUserPresentRemindActivity$RemindAnimator$14(RemindAnimator.this, cupImageView, successTextView));
                    fadeOut.start();
                    // The button's check-mark animation. When it finishes, the listener set below
                    // calls $9.onSuccess, which starts the return half of the cycle.
                    drinkSuccessButton.startAnimation();
                }
            };
            cupImageView.setOnClickListener(drinkListener);
            // setOnClickListener makes a view clickable; the cup waits for its entrance.
            cupImageView.setClickable(false);
            drinkSuccessButton.setOnClickListener(drinkListener);
            // Receives onSuccess after the check mark has run, and brings back the success text
            // and the cup.
            drinkSuccessButton.setDrinkSuccessButtonListener(new ExternalUserPresentRemindActivity$RemindAnimator$9(this, cupImageView));
        }

        /**
         * FIRST brings the reminder in: the cup and the title rise, the message fades in, and when
         * the rise ends the cup layout comes up. Otherwise (after a drink) the success text, naming
         * the cup logged, fades in where the message was.
         */
        void animateIn(boolean first) {
            if (first) {
                // Integer values, read as Integer by $2, from riseOffset to 0 over 400 ms.
                ValueAnimator rise = ValueAnimator.ofInt(riseOffset, 0);
                rise.setDuration(400L);
                rise.addUpdateListener(new ExternalUserPresentRemindActivity$RemindAnimator$2(this, cupImageView, titleTextView));
                rise.addListener(new ExternalUserPresentRemindActivity$RemindAnimator$6(this, cupLayout, cupImageView));
                rise.start();
                // The message begins at 200 ms and ends at 600 ms, so it is still fading in after
                // the rise has stopped at 400 ms.
                fadeIn(messageTextView, 200L);
            } else {
                // Removes the message from the layout so the success text takes its place. It
                // stays gone for every later drink.
                messageTextView.setVisibility(View.GONE);
                // Formats the current cup size with its unit. Because this runs after each drink,
                // the text follows any change of cup size.
                successTextView.setText(getString(R.string.g1_remind_user_present_success,
                        DrinkSettings.formatVolumeWithUnit(ExternalUserPresentRemindActivity.this, DrinkSettings.getCupVolume())));
                // No delay: after a drink the text starts fading in at once, while the cup's
                // return waits 300 ms.
                fadeIn(successTextView, 0L);
            }
        }

        /**
         * Visibility is set from $4 only when the fade begins, after startDelay. A view hidden in
         * the layout therefore stays hidden through the delay.
         */
        private void fadeIn(TextView textView, long startDelay) {
            ValueAnimator fade = ValueAnimator.ofFloat(0f, 1f);
            fade.setDuration(400L);
            fade.setStartDelay(startDelay);
            fade.addUpdateListener(new ExternalUserPresentRemindActivity$RemindAnimator$3(this, textView));
            fade.addListener(new ExternalUserPresentRemindActivity$RemindAnimator$4(this, textView));
            fade.start();
        }

        final class ExternalUserPresentRemindActivity$RemindAnimator$2 implements ValueAnimator.AnimatorUpdateListener {
            final ExternalUserPresentRemindActivity.RemindAnimator this$1;
            final ImageView val$cupImageView;
            final TextView val$titleTextView;

            ExternalUserPresentRemindActivity$RemindAnimator$2(ExternalUserPresentRemindActivity.RemindAnimator remindAnimator, ImageView cupImageView, TextView titleTextView) {
                this.this$1 = remindAnimator;
                this.val$cupImageView = cupImageView;
                this.val$titleTextView = titleTextView;
            }

            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                // The cup and title get the same value each frame, so they rise as one.
                this.val$cupImageView.setTranslationY((float)((Integer)animation.getAnimatedValue()).intValue());
                this.val$titleTextView.setTranslationY((float)((Integer)animation.getAnimatedValue()).intValue());
            }
        }

        final class ExternalUserPresentRemindActivity$RemindAnimator$3 implements ValueAnimator.AnimatorUpdateListener {
            final ExternalUserPresentRemindActivity.RemindAnimator this$1;
            final TextView val$textView;

            ExternalUserPresentRemindActivity$RemindAnimator$3(ExternalUserPresentRemindActivity.RemindAnimator remindAnimator, TextView textView) {
                this.this$1 = remindAnimator;
                this.val$textView = textView;
            }

            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                // The value is read as Float because fadeIn builds the animator with ofFloat.
                this.val$textView.setAlpha(((Float)animation.getAnimatedValue()).floatValue());
            }
        }

        final class ExternalUserPresentRemindActivity$RemindAnimator$4 extends AnimatorListenerAdapter {
            final ExternalUserPresentRemindActivity.RemindAnimator this$1;
            final TextView val$textView;

            ExternalUserPresentRemindActivity$RemindAnimator$4(ExternalUserPresentRemindActivity.RemindAnimator remindAnimator, TextView textView) {
                this.this$1 = remindAnimator;
                this.val$textView = textView;
            }

            @Override
            public final void onAnimationStart(Animator animation) {
                // Runs at the real start, after any start delay, not when start() is called.
                this.val$textView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * When the rise has ended, the cup layout slides up from below and fades in with the cup.
         */
        final class ExternalUserPresentRemindActivity$RemindAnimator$6 extends AnimatorListenerAdapter {
            final ExternalUserPresentRemindActivity.RemindAnimator this$1;
            final FrameLayout val$cupLayout;
            final ImageView val$cupImageView;

            ExternalUserPresentRemindActivity$RemindAnimator$6(ExternalUserPresentRemindActivity.RemindAnimator remindAnimator, FrameLayout cupLayout, ImageView cupImageView) {
                this.this$1 = remindAnimator;
                this.val$cupLayout = cupLayout;
                this.val$cupImageView = cupImageView;
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                // Neither child sets a duration of its own. set.setDuration(400L) below gives both
                // of them 400 ms, so the fade and the slide end together.
                ValueAnimator fade = ValueAnimator.ofFloat(0f, 1f);
                fade.addUpdateListener(new ExternalUserPresentRemindActivity$RemindAnimator$6$1(this, this.val$cupLayout, this.val$cupImageView));
                ValueAnimator slide = ValueAnimator.ofInt(this.this$1.riseOffset, 0);
                slide.addUpdateListener(new ExternalUserPresentRemindActivity$RemindAnimator$6$2(this, this.val$cupLayout));
                AnimatorSet set = new AnimatorSet();
                set.playTogether(fade, slide);
                set.setDuration(400L);
                // The two listeners split the work: $6$3 shows the layout as the set starts, and
                // $6$4 unlocks the cup as it ends.
                set.addListener(new ExternalUserPresentRemindActivity$RemindAnimator$6$3(this, this.val$cupLayout));
                set.addListener(new ExternalUserPresentRemindActivity$RemindAnimator$6$4(this, this.val$cupImageView));
                set.start();
            }
        }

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
                // The layout and the cup get the same alpha each frame, from 0 to 1.
                this.val$cupLayout.setAlpha(((Float)animation.getAnimatedValue()).floatValue());
                this.val$cupImageView.setAlpha(((Float)animation.getAnimatedValue()).floatValue());
            }
        }

        final class ExternalUserPresentRemindActivity$RemindAnimator$6$2 implements ValueAnimator.AnimatorUpdateListener {
            final ExternalUserPresentRemindActivity$RemindAnimator$6 this$1;
            final FrameLayout val$cupLayout;

            ExternalUserPresentRemindActivity$RemindAnimator$6$2(ExternalUserPresentRemindActivity$RemindAnimator$6 outer, FrameLayout cupLayout) {
                this.this$1 = outer;
                this.val$cupLayout = cupLayout;
            }

            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                // Starts riseOffset pixels below the layout's place and ends at 0.
                this.val$cupLayout.setTranslationY((float)((Integer)animation.getAnimatedValue()).intValue());
            }
        }

        final class ExternalUserPresentRemindActivity$RemindAnimator$6$3 extends AnimatorListenerAdapter {
            final ExternalUserPresentRemindActivity$RemindAnimator$6 this$1;
            final FrameLayout val$cupLayout;

            ExternalUserPresentRemindActivity$RemindAnimator$6$3(ExternalUserPresentRemindActivity$RemindAnimator$6 outer, FrameLayout cupLayout) {
                this.this$1 = outer;
                this.val$cupLayout = cupLayout;
            }

            @Override
            public final void onAnimationStart(Animator animation) {
                // Made visible only at the start of the set, so the layout does not show before
                // its fade and slide begin.
                this.val$cupLayout.setVisibility(View.VISIBLE);
            }
        }

        final class ExternalUserPresentRemindActivity$RemindAnimator$6$4 extends AnimatorListenerAdapter {
            final ExternalUserPresentRemindActivity$RemindAnimator$6 this$1;
            final ImageView val$cupImageView;

            ExternalUserPresentRemindActivity$RemindAnimator$6$4(ExternalUserPresentRemindActivity$RemindAnimator$6 outer, ImageView cupImageView) {
                this.this$1 = outer;
                this.val$cupImageView = cupImageView;
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                // The first moment the cup takes taps, about 800 ms after onCreate. Before this,
                // the guard in the drink listener returns at once.
                this.val$cupImageView.setClickable(true);
            }
        }

        final class ExternalUserPresentRemindActivity$RemindAnimator$9 implements DrinkSuccessButton.DrinkSuccessButtonListener {
            final ExternalUserPresentRemindActivity.RemindAnimator this$1;
            final ImageView val$cupImageView;

            ExternalUserPresentRemindActivity$RemindAnimator$9(ExternalUserPresentRemindActivity.RemindAnimator remindAnimator, ImageView cupImageView) {
                this.this$1 = remindAnimator;
                this.val$cupImageView = cupImageView;
            }

            @Override
            public final void onSuccess() {
                // The success text fades in at once through animateIn(false), while the cup's
                // fade-in is posted on the root view to start 300 ms later.
                this.this$1.rootView.postDelayed(new ExternalUserPresentRemindActivity$RemindAnimator$9$1(this), 300L);
                this.this$1.animateIn(false);
            }
        }

        /**
         * Brings the cup back after a drink and lets it take the next tap.
         */
        final class ExternalUserPresentRemindActivity$RemindAnimator$9$1 implements Runnable {
            final ExternalUserPresentRemindActivity$RemindAnimator$9 this$2;

            ExternalUserPresentRemindActivity$RemindAnimator$9$1(ExternalUserPresentRemindActivity$RemindAnimator$9 outer) {
                this.this$2 = outer;
            }

            @Override
            public final void run() {
                // The cup goes from 0 to 1 over 400 ms, so it is back about 700 ms after
                // onSuccess.
                ValueAnimator fade = ValueAnimator.ofFloat(0f, 1f);
                fade.setDuration(400L);
                fade.addUpdateListener(new ExternalUserPresentRemindActivity$RemindAnimator$9$1$1(this));
                fade.addListener(new ExternalUserPresentRemindActivity$RemindAnimator$9$1$2(this));
                fade.start();
            }
        }

        final class ExternalUserPresentRemindActivity$RemindAnimator$9$1$1 implements ValueAnimator.AnimatorUpdateListener {
            final ExternalUserPresentRemindActivity$RemindAnimator$9$1 this$2;

            ExternalUserPresentRemindActivity$RemindAnimator$9$1$1(ExternalUserPresentRemindActivity$RemindAnimator$9$1 outer) {
                this.this$2 = outer;
            }

            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                // Reaches the cup through $9, the listener that holds the field.
                this.this$2.this$2.val$cupImageView.setAlpha(((Float)animation.getAnimatedValue()).floatValue());
            }
        }

        final class ExternalUserPresentRemindActivity$RemindAnimator$9$1$2 extends AnimatorListenerAdapter {
            final ExternalUserPresentRemindActivity$RemindAnimator$9$1 this$2;

            ExternalUserPresentRemindActivity$RemindAnimator$9$1$2(ExternalUserPresentRemindActivity$RemindAnimator$9$1 outer) {
                this.this$2 = outer;
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                // Sets the lock back, so the drink listener takes the next tap and another cup of
                // the current size can be logged.
                this.this$2.this$2.val$cupImageView.setClickable(true);
            }
        }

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
                // The fade-out after a tap runs from 1 to 0, applied to both views each frame.
                this.val$cupImageView.setAlpha(((Float)animation.getAnimatedValue()).floatValue());
                this.val$successTextView.setAlpha(((Float)animation.getAnimatedValue()).floatValue());
            }
        }
    }
}
