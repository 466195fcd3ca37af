/*
 * Builds and shows the app's rating prompt dialogs and reports each outcome through one
 * RateResultListener held by the helper. show() uses a remote flag to choose between two flows. In
 * RateAnimatedDialog a single star tap ends the prompt. In RateFirstPageDialog five stars lead on
 * to RateFiveStarDialog, and the submit button leads on to RateFeedbackDialog. The dialogs are
 * inner classes that read the shared listener field whenever an event fires, and a dialog that
 * hands off to another clears its own dismiss listener first so the hand-off does not report
 * false. Both star dialogs run the same timed intro when shown: the stars lift, collapse, spin and
 * fade one after another, then they are re-enabled and a hint bounce plays on the fifth star.
 */
package com.health.lab.drink.water.tracker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.main.rate.StarNewView;
import com.bridazo.test.main.rate.StarView;

import java.util.List;

/**
 * The dialog classes are non-static inner classes, so each one reads the current value of listener
 * when a button or dismissal fires, not when it was built. A listener set after show() is
 * therefore still called.
 */
public class RateAlertHelper {
    /**
     * Pixel distances are computed once, when the class loads. bounceDistance is the lift height
     * for the intro and the hint bounce. Together with bounceStep it also sets the duration of the
     * spin's bounce in spinStar.
     */
    private static final int bounceDistance = DimenUtils.dpToPx(10);
    private static final int bounceStep = DimenUtils.dpToPx(5);
    /**
     * May be null, and every call site checks for null before calling onResult. It is shared by
     * all dialogs created from this helper instance.
     */
    private RateResultListener listener;

    /**
     * fromSource is only passed on to RateFirstPageDialog and its five-star follow-up. Its
     * analytics code maps 0 to "AfterPunchIn" and 1 to "Settings_RateUs". Any other value still
     * runs the flow but logs none of the events that carry a "from" field.
     */
    public void show(BaseActivity activity, int fromSource) {
        // When this remote flag reads true, the one-step animated dialog is shown and no submit
        // button is involved. Otherwise the multi-page flow starting at RateFirstPageDialog is
        // shown.
        if (RemoteConfig.getBoolean(true, new String[]{"Application", "Modules", "RateAlert", "NoButton"})) {
            activity.showDialog(new RateAnimatedDialog(activity));
        } else {
            activity.showDialog(new RateFirstPageDialog(activity, fromSource));
        }
    }

    public void setListener(RateResultListener listener) {
        this.listener = listener;
    }

    /**
     * Shown by RateFirstPageDialog after its fifth star is tapped. Submitting opens the market and
     * reports onResult(true). Any other way of closing reports onResult(false) through the dismiss
     * listener.
     */
    public class RateFiveStarDialog extends BaseDialog {
        private Context context;
        private int fromSource;
        public RateFiveStarDialog(Context context, int fromSource) {
            super(context);
            this.context = context;
            this.fromSource = fromSource;
        }

        @Override
        public void onBackPressed() {
            // super.onBackPressed() cancels the dialog, which runs the dismiss listener below, so
            // back press reports false and also logs the cancel event.
            super.onBackPressed();
            AnalyticsLogger.logEvent("RateAlert_5star_Cancel");
        }

        @Override
        protected void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            setContentView(R.layout.fl);
            // Taps outside the window do not close it, so it closes only through the two buttons
            // or the back key.
            setCanceledOnTouchOutside(false);
            Button button = findViewById(R.id.dp);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss() triggers the dismiss listener set further down, so this cancel
                    // path also reports onResult(false) to the listener.
                    dismiss();
                    AnalyticsLogger.logEvent("RateAlert_5star_Cancel");
                }
            });

            Button submit = findViewById(R.id.tw);
            // The button text is replaced only when the saved language is exactly "en". The remote
            // value falls back to the string resource when the config path has no value. For every
            // other language the layout's own text is left as it is.
            if (TextUtils.equals(LanguageUtils.getSavedLanguage(),"en")) {
                String englishText = RemoteConfig.getStringOr(context.getString(R.string.hp), new String[]{"Application", "Modules", "RateAlert", "EnglishText"});
                submit.setText(englishText);
            }
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing the dismiss listener before dismiss() stops the listener from
                    // receiving onResult(false) right after onResult(true).
                    setOnDismissListener(null);
                    if (listener != null) {
                        listener.onResult(true);
                    }
                    MarketLauncher.openMarket();
                    dismiss();
                    // For example, fromSource 1 logs the submit event with from=Settings_RateUs.
                    // Values other than 0 and 1 skip the event.
                    if (fromSource == 0) {
                        AnalyticsLogger.logEvent("RateAlert_5stars_Submit_Clicked", new String[]{"from", "AfterPunchIn"});
                    } else if (fromSource == 1) {
                        AnalyticsLogger.logEvent("RateAlert_5stars_Submit_Clicked", new String[]{"from", "Settings_RateUs"});
                    }
                }
            });

            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onResult(false);
                    }
                    DialogMessageUtils.clearDismissMessage((Dialog)dialog);
                }
            });

            // An empty BitmapDrawable replaces the window's default background, so only the
            // layout's own drawing is visible around the content.
            getWindow().setBackgroundDrawable(new BitmapDrawable());
        }
    }

    /**
     * Reached from the submit button of RateFirstPageDialog. Submitting starts an email to the
     * remotely configured feedback address and reports onResult(true). Cancelling or pressing back
     * reports onResult(false) through the dismiss listener.
     */
    public class RateFeedbackDialog extends AlertDialog {
        public RateFeedbackDialog(Context context) {
            super(context);
        }

        private void sendFeedback() {
            // The address comes from remote config. If neither email intent finds an activity to
            // handle it, a long toast shows the gq string instead.
            String feedbackEmail = RemoteConfig.getString("Application", "Modules", "FeedBackURL");
            if (!sendEmail(getContext(), feedbackEmail)) {
                Toast.makeText(getContext().getApplicationContext(), getContext().getString(R.string.gq), Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Tries a mailto: URI first. If no activity handles it, tries SEND with a text/plain
         * type and the address in EXTRA_EMAIL. Returns true once an activity has been started.
         */
        private boolean sendEmail(Context context, String email) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + email));

            // Each intent is resolved before startActivity, because starting an intent that
            // nothing handles would throw ActivityNotFoundException instead of returning false.
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
            if (!list.isEmpty()) {
                context.startActivity(intent);
            } else {
                // The fallback puts the address in EXTRA_EMAIL rather than in a URI, so it is used
                // only when no app accepts the mailto: form.
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});

                list = context.getPackageManager().queryIntentActivities(intent, 0);
                if (!list.isEmpty()) {
                    context.startActivity(intent);
                } else {
                    return false;
                }
            }

            return true;
        }

        @Override
        public void onBackPressed() {
            super.onBackPressed();
            AnalyticsLogger.logEvent("RateAlert_Advance_Cancel");
        }

        @Override
        protected void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            setContentView(R.layout.fm);
            setCanceledOnTouchOutside(false);

            Button cancel = findViewById(R.id.dp);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    AnalyticsLogger.logEvent("RateAlert_Advance_Cancel");
                }
            });

            Button submit = findViewById(R.id.tw);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dismiss listener is cleared first, so this submit reports only true even
                    // though dismiss() follows.
                    setOnDismissListener(null);
                    if (listener != null) {
                        listener.onResult(true);
                    }
                    // sendFeedback runs before dismiss(), while getContext() still refers to the
                    // dialog's context that launches the email activity.
                    sendFeedback();
                    dismiss();
                    AnalyticsLogger.logEvent("RateAlert_Advance_Submit");
                }
            });

            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onResult(false);
                    }
                    DialogMessageUtils.clearDismissMessage((Dialog)dialog);
                }
            });

            getWindow().setBackgroundDrawable(new BitmapDrawable());
        }
    }

    /**
     * The first rating page. Stars one to four record a rating and enable submit, which hands off
     * to RateFeedbackDialog. Star five switches to RateFiveStarDialog after 50 ms. The star fields
     * are only filled in onCreate, so the animation methods must not run before then.
     */
    public class RateFirstPageDialog extends BaseDialog {
        /**
         * Stays 0 until one of stars one to four is tapped. The star-one to star-four handlers set
         * it to 1 to 4 before they make submit clickable.
         */
        private int rating;
        private BaseActivity host;
        private int fromSource;
        private StarView star1;
        private StarView star2;
        private StarView star3;
        private StarView star4;
        private StarView star5;
        /**
         * A Handler created with no arguments uses the looper of the constructing thread, so every
         * delayed step below runs there in posting order.
         */
        private Handler handler = new Handler();

        public RateFirstPageDialog(BaseActivity host, int fromSource) {
            super(host);
            this.host = host;
            this.fromSource = fromSource;
        }

        /**
         * Negative translationY moves the star up. It rises bounceDistance pixels in 75 ms, and
         * when the lift ends the star goes straight on to collapseStar.
         */
        private void animateStarDrop(final StarView star) {
            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, -bounceDistance);
            animator.setDuration(75);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    star.setTranslationY((Float)animation.getAnimatedValue());
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    collapseStar(star);
                }
            });
            animator.start();
        }

        /**
         * After the given delay, fades the star's yellow layer from alpha 255 to 0 over 150 ms,
         * then tints it with the secondary colour.
         */
        private void fadeStarWithDelay(final StarView star, final long delay) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ValueAnimator animator = ValueAnimator.ofInt(255, 0);
                    animator.setDuration(150);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            star.setYellowStarAlpha((Integer) animation.getAnimatedValue());
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            star.tintWithSecondary();
                            // The last star is recognised only by its delay value. If the 1050 in
                            // playStarAnimations changes without this check, the stars are never
                            // re-enabled and the hint never plays.
                            if (delay == 1050) {
                                // The stars were disabled at the start of playStarAnimations. This
                                // is the first point at which they accept taps again, about 1200
                                // ms after showing (1050 ms delay plus the 150 ms fade).
                                setStarsEnabled(true);
                                star.tintWithPrimary();

                                // The hint plays once immediately and once more 2000 ms later,
                                // which is about 3200 ms after the intro began.
                                playHintAnimation();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        playHintAnimation();
                                    }
                                }, 2000);
                            }
                        }
                    });
                    animator.start();
                }
            }, delay);
        }

        private void setStarsEnabled(boolean enabled) {
            star1.setEnabled(enabled);
            star2.setEnabled(enabled);
            star3.setEnabled(enabled);
            star4.setEnabled(enabled);
            star5.setEnabled(enabled);
        }

        /**
         * Bounces star5 up by bounceDistance and back over 600 ms. Meanwhile the image found by
         * R.id.mm plays the ge animated vector and then, 300 ms in, the gf one. New drawables are
         * created on each call, so the second hint restarts both from the beginning.
         */
        private void playHintAnimation() {
            final ImageView polishImageView = findViewById(R.id.mm);
            AnimatedVectorDrawableCompat vectorDrawableStart = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.ge);
            final AnimatedVectorDrawableCompat vectorDrawableEnd = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.gf);
            polishImageView.setImageDrawable(vectorDrawableStart);

            ValueAnimator animator = ValueAnimator.ofFloat(0, -bounceDistance, 0);
            animator.setDuration(600).setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    star5.setTranslationY((Float)animation.getAnimatedValue());
                }
            });
            animator.start();

            vectorDrawableStart.start();
            // 300 ms is the midpoint of the 600 ms bounce, so the second drawable starts when
            // star5 is at its peak.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    polishImageView.setImageDrawable(vectorDrawableEnd);
                    vectorDrawableEnd.start();
                }
            }, 300);
        }

        /**
         * Runs after collapseStar. It continues the rotation from 36 to 72 degrees while the star
         * drops from the raised position, overshoots bounceStep pixels downward, and settles at 0,
         * with both animators running together.
         */
        private void spinStar(final StarView star) {
            ValueAnimator animator1 = ValueAnimator.ofFloat(36f, 72f);
            animator1.setDuration(75);
            animator1.setInterpolator(new LinearInterpolator());
            animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    star.setRotation((Float)animation.getAnimatedValue());
                }
            });

            ValueAnimator animator2 = ValueAnimator.ofFloat(-bounceDistance, bounceStep, 0);
            // The bounce travels bounceDistance + 2 * bounceStep pixels and keeps the lift's speed
            // of bounceDistance per 75 ms. For example, with 30 px and 15 px this gives 75 * 60 /
            // 30 = 150 ms. The long arithmetic avoids integer truncation before the division.
            animator2.setDuration((75L * (bounceDistance + 2 * bounceStep)) / bounceDistance);
            animator2.setInterpolator(new LinearInterpolator());
            animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    star.setTranslationY((Float)animation.getAnimatedValue());
                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator1, animator2);
            animatorSet.start();
        }

        /**
         * Intro timeline: every star is tinted secondary and disabled. The stars start their lift
         * about 112 ms apart (0 to 450 ms), and each finishes its lift, collapse and spin about
         * 300 ms later. They then fade 75 ms apart from 750 ms. The last fade at 1050 ms finishes
         * the sequence in fadeStarWithDelay.
         */
        private void playStarAnimations() {
            star1.tintWithSecondary();
            star2.tintWithSecondary();
            star3.tintWithSecondary();
            star4.tintWithSecondary();
            star5.tintWithSecondary();
            setStarsEnabled(false);
            collapseStarWithDelay(star1, 0);
            collapseStarWithDelay(star2, 112);
            collapseStarWithDelay(star3, 225);
            collapseStarWithDelay(star4, 337);
            collapseStarWithDelay(star5, 450);
            fadeStarWithDelay(star1, 750);
            fadeStarWithDelay(star2, 825);
            fadeStarWithDelay(star3, 900);
            fadeStarWithDelay(star4, 975);
            fadeStarWithDelay(star5, 1050);
        }

        /**
         * Over 75 ms the animated fraction (0 to 1) drives setRadius while the animated value
         * rotates the star from 0 to 36 degrees. At the end it hands off to spinStar, which starts
         * at the same 36 degrees so the rotation does not jump.
         */
        private void collapseStar(final StarView star) {
            ValueAnimator animator = ValueAnimator.ofFloat(0, 36f);
            animator.setDuration(75);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    star.setRadius(valueAnimator.getAnimatedFraction());
                    star.setRotation((Float) valueAnimator.getAnimatedValue());
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    spinStar(star);
                    // The primary tint is applied as the spin begins, and it stays until the fade
                    // step retints the star.
                    star.tintWithPrimary();
                }
            });
            animator.start();
        }

        private void collapseStarWithDelay(final StarView star, long delay) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateStarDrop(star);
                }
            }, delay);
        }

        @Override
        public void onBackPressed() {
            super.onBackPressed();
            AnalyticsLogger.logEvent("RateAlert_Firstpage_Cancel");
            EventTracker.track("topic-772h7dbtj", "rate_firstpage_cancel");
        }

        @Override
        protected void onCreate(final Bundle bundle) {
            super.onCreate(bundle);
            setContentView(R.layout.fn);
            setCanceledOnTouchOutside(false);
            TextView topText = findViewById(R.id.gn);
            // The top text is read from the second remote config source under the tracker topic.
            // The fallback formats the hs string with the ad string as its argument.
            topText.setText(RemoteConfig2.getText("topic-772h7dbtj", "ratealert_content", host.getString(R.string.hs, host.getString(R.string.ad))));

            Button cancel = findViewById(R.id.dp);
            final Button submit = findViewById(R.id.tw);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    AnalyticsLogger.logEvent("RateAlert_Firstpage_Cancel");
                    EventTracker.track("topic-772h7dbtj", "rate_firstpage_cancel");
                }
            });

            // First page
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the dismiss listener lets the hand-off to RateFeedbackDialog happen
                    // without reporting onResult(false). The feedback dialog reports the outcome
                    // instead.
                    setOnDismissListener(null);
                    host.showDialog(new RateFeedbackDialog(getContext()));
                    dismiss();
                    if (fromSource == 0) {
                        AnalyticsLogger.logEvent("RateAlert_Submit_Clicked", new String[]{"from", "AfterPunchIn","stars",String.valueOf(rating)});
                    } else if (fromSource == 1) {
                        AnalyticsLogger.logEvent("RateAlert_Submit_Clicked", new String[]{"from", "Settings_RateUs","stars",String.valueOf(rating)});
                    }
                    EventTracker.track("topic-772h7dbtj", "ratealert_submit_clicked");
                }
            });

            // This must come after setOnClickListener, because Android's setOnClickListener marks
            // the view clickable again. The button stays inert until a star handler turns it back
            // on.
            submit.setClickable(false);
            submit.setBackgroundResource(R.drawable.g_);

            star1 = findViewById(R.id.of);
            star2 = findViewById(R.id.w4);
            star3 = findViewById(R.id.uz);
            star4 = findViewById(R.id.iu);
            star5 = findViewById(R.id.ir);

            // The intro starts from the show callback rather than onCreate, so its delays are
            // measured from when the dialog is actually on screen.
            setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                         playStarAnimations();
                    DialogMessageUtils.clearShowMessage((Dialog) dialog);
                }
            });

            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onResult(false);
                    }
                    DialogMessageUtils.clearDismissMessage((Dialog) dialog);
                }
            });
            // Stars one to four share one pattern: fill the stars up to the tapped one, tint the
            // rest secondary and star5 primary, enable submit, and store the rating. For example,
            // tapping star3 fills stars 1 to 3 and sets rating to 3.
            star1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit.setClickable(true);
                    submit.setBackgroundResource(R.drawable.cd);
                    star1.requestFill();
                    star2.tintWithSecondary();
                    star3.tintWithSecondary();
                    star4.tintWithSecondary();
                    star5.tintWithPrimary();
                    rating = 1;
                    if (fromSource == 0) {
                        AnalyticsLogger.logEvent("RateAlert_OneToFor_Clicked", new String[]{"from", "AfterPunchIn"});
                    } else if (fromSource == 1) {
                        AnalyticsLogger.logEvent("RateAlert_OneToFor_Clicked", new String[]{"from", "Settings_RateUs"});
                    }
                }
            });
            star2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit.setClickable(true);
                    submit.setBackgroundResource(R.drawable.cd);
                    star1.requestFill();
                    star2.requestFill();
                    star3.tintWithSecondary();
                    star4.tintWithSecondary();
                    star5.tintWithPrimary();
                    rating = 2;
                    if (fromSource == 0) {
                        AnalyticsLogger.logEvent("RateAlert_OneToFor_Clicked", new String[]{"from", "AfterPunchIn"});
                    } else if (fromSource == 1) {
                        AnalyticsLogger.logEvent("RateAlert_OneToFor_Clicked", new String[]{"from", "Settings_RateUs"});
                    }
                }
            });
            star3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit.setClickable(true);
                    submit.setBackgroundResource(R.drawable.cd);
                    star1.requestFill();
                    star2.requestFill();
                    star3.requestFill();
                    star4.tintWithSecondary();
                    star5.tintWithPrimary();
                    rating = 3;
                    if (fromSource == 0) {
                        AnalyticsLogger.logEvent("RateAlert_OneToFor_Clicked", new String[]{"from", "AfterPunchIn"});
                    } else if (fromSource == 1) {
                        AnalyticsLogger.logEvent("RateAlert_OneToFor_Clicked", new String[]{"from", "Settings_RateUs"});
                    }
                }
            });
            star4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit.setClickable(true);
                    submit.setBackgroundResource(R.drawable.cd);
                    star1.requestFill();
                    star2.requestFill();
                    star3.requestFill();
                    star4.requestFill();
                    star5.tintWithPrimary();
                    rating = 4;
                    if (fromSource == 0) {
                        AnalyticsLogger.logEvent("RateAlert_OneToFor_Clicked", new String[]{"from", "AfterPunchIn"});
                    } else if (fromSource == 1) {
                        AnalyticsLogger.logEvent("RateAlert_OneToFor_Clicked", new String[]{"from", "Settings_RateUs"});
                    }
                }
            });
            // Star five does not make submit clickable or change rating. The dialog leaves this
            // page 50 ms later for RateFiveStarDialog, and the five fills are requested before the
            // switch.
            star5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit.setBackgroundResource(R.drawable.cd);
                    star1.requestFill();
                    star2.requestFill();
                    star3.requestFill();
                    star4.requestFill();
                    star5.requestFill();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The dismiss listener is cleared inside the delayed step, so a
                            // dismissal within those 50 ms still reports onResult(false) through
                            // it.
                            setOnDismissListener(null);
                            host.showDialog(new RateFiveStarDialog(getContext(),fromSource));
                            dismiss();
                        }
                    }, 50);
                    if (fromSource == 0) {
                        AnalyticsLogger.logEvent("RateAlert_5star_Clicked", new String[]{"from", "AfterPunchIn"});
                    } else if (fromSource == 1) {
                        AnalyticsLogger.logEvent("RateAlert_5star_Clicked", new String[]{"from", "Settings_RateUs"});
                    }
                    EventTracker.track("topic-772h7dbtj", "ratealert_5star_clicked");
                }
            });

            getWindow().setBackgroundDrawable(new BitmapDrawable());
            // Logged when the content is built in onCreate, before the show callback starts the
            // intro.
            EventTracker.track("topic-772h7dbtj", "ratealert_viewed");
        }
    }

    /**
     * A one-step prompt with no submit button. Stars one to four play a short closing animation
     * and then dismiss. Star five opens the market and dismisses at once. Every close goes through
     * the dismiss listener, which reports false and logs the chosen rating.
     */
    public class RateAnimatedDialog extends BaseDialog {
        private Handler handler = new Handler();
        private StarNewView star1;
        private StarNewView star2;
        private StarNewView star3;
        private StarNewView star4;
        private StarNewView star5;
        /**
         * Stays 0 until a star is tapped, so closing with the R.id.ee view first logs value 0 in
         * Alert_Rate.
         */
        private int rating;

        public RateAnimatedDialog(Context context) {
            super(context);
        }

        /**
         * Same hint as RateFirstPageDialog: star5 bounces over 600 ms, and the image found by
         * R.id.mm switches from the ge drawable to the gf drawable at 300 ms.
         */
        private void playHintAnimation() {
            final ImageView polishImageView = findViewById(R.id.mm);
            AnimatedVectorDrawableCompat vectorDrawableStart = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.ge);
            final AnimatedVectorDrawableCompat vectorDrawableEnd = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.gf);
            polishImageView.setImageDrawable(vectorDrawableStart);

            ValueAnimator animator = ValueAnimator.ofFloat(0, -bounceDistance, 0);
            animator.setDuration(600).setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    star5.setTranslationY((Float)animation.getAnimatedValue());
                }
            });
            animator.start();

            vectorDrawableStart.start();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    polishImageView.setImageDrawable(vectorDrawableEnd);
                    vectorDrawableEnd.start();
                }
            }, 300);
        }

        /**
         * Lifts the star bounceDistance pixels over 75 ms, then chains into this dialog's
         * collapseStar. The steps match RateFirstPageDialog but use StarNewView.
         */
        private void animateStarDrop(final StarNewView star) {
            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, -bounceDistance);
            animator.setDuration(75);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    star.setTranslationY((Float)animation.getAnimatedValue());
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    collapseStar(star);
                }
            });
            animator.start();
        }

        /**
         * Rotation goes from 36 to 72 degrees while the star drops from raised, overshoots by
         * bounceStep and settles, and both animators run together. The bounce duration follows the
         * same speed rule as the first-page version, for example 150 ms for 30 px and 15 px.
         */
        private void spinStar(final StarNewView star) {
            ValueAnimator animator1 = ValueAnimator.ofFloat(36f, 72f);
            animator1.setDuration(75);
            animator1.setInterpolator(new LinearInterpolator());
            animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    star.setRotation((Float)animation.getAnimatedValue());
                }
            });

            ValueAnimator animator2 = ValueAnimator.ofFloat(-bounceDistance, bounceStep, 0);
            animator2.setDuration((75L * (bounceDistance + 2 * bounceStep)) / bounceDistance);
            animator2.setInterpolator(new LinearInterpolator());
            animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    star.setTranslationY((Float)animation.getAnimatedValue());
                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator1, animator2);
            animatorSet.start();
        }

        /**
         * Timeline from the call: the view found by R.id.qc fades out over 0 to 100 ms and becomes
         * INVISIBLE. The view found by R.id.tx then grows and fades in from 100 to 300 ms, holds,
         * and shrinks and fades out from 1800 to 2000 ms. The dialog is dismissed at the end.
         */
        private void finishWithAnimation() {
            final ImageView cat1 = findViewById(R.id.u3);
            final ImageView cat2 = findViewById(R.id.u1);
            final ImageView cat3 = findViewById(R.id.ty);
            // The rating decides which of cat1 to cat3 stay visible. Rating 1 hides all three, 2
            // hides cat2 and cat3, and 3 hides cat3 only. Rating 4 matches no case and leaves all
            // three as the layout set them.
            switch (rating) {
                case 1:
                    cat1.setVisibility(View.GONE);
                    cat2.setVisibility(View.GONE);
                    cat3.setVisibility(View.GONE);
                    break;
                case 2:
                    cat2.setVisibility(View.GONE);
                    cat3.setVisibility(View.GONE);
                    break;
                case 3:
                    cat3.setVisibility(View.GONE);
                    break;
            }

            ValueAnimator animator1 = ValueAnimator.ofFloat(1, 0);
            animator1.setDuration(100);
            animator1.setInterpolator(new LinearInterpolator());
            animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (Float)animation.getAnimatedValue();
                    findViewById(R.id.qc).setAlpha(alpha);
                }
            });
            animator1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The end values are set explicitly so the view ends fully transparent and
                    // INVISIBLE even if the last frame stopped short of 0.
                    findViewById(R.id.qc).setAlpha(0);
                    findViewById(R.id.qc).setVisibility(View.INVISIBLE);
                }
            });
            animator1.start();

            ValueAnimator animator2 = ValueAnimator.ofFloat(0.8f, 1);
            animator2.setDuration(200);
            // The 100 ms start delay makes the grow-in begin just as the 100 ms fade-out of the
            // R.id.qc view ends.
            animator2.setStartDelay(100);
            animator2.setInterpolator(new EaseOutInterpolator());
            animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (Float)animation.getAnimatedValue();
                    findViewById(R.id.tx).setScaleX(scale);
                    findViewById(R.id.tx).setScaleY(scale);
                    // Alpha follows the animated fraction (0 to 1) rather than the scale value
                    // (0.8 to 1), so the view fades in from fully transparent while it grows.
                    findViewById(R.id.tx).setAlpha(animation.getAnimatedFraction());
                }
            });
            animator2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    findViewById(R.id.tx).setScaleX(1);
                    findViewById(R.id.tx).setScaleY(1);
                    findViewById(R.id.tx).setAlpha(1);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // Sets the starting state (scale 0.8, alpha 0) and makes the view VISIBLE, so
                    // the first frame does not flash the view at full size.
                    findViewById(R.id.tx).setScaleX(0.8f);
                    findViewById(R.id.tx).setScaleY(0.8f);
                    findViewById(R.id.tx).setAlpha(0);
                    findViewById(R.id.tx).setVisibility(View.VISIBLE);
                }
            });
            animator2.start();

            ValueAnimator animator3 = ValueAnimator.ofFloat(1, 0.8f);
            animator3.setDuration(200);
            // The 1800 ms delay keeps the view on screen for 1500 ms after the grow-in ends at 300
            // ms, before shrinking from scale 1 to 0.8 while alpha falls from 1 to 0.
            animator3.setStartDelay(1800);
            animator3.setInterpolator(new EaseOutInterpolator());
            animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float scale = (Float)animation.getAnimatedValue();
                    findViewById(R.id.tx).setScaleX(scale);
                    findViewById(R.id.tx).setScaleY(scale);
                    findViewById(R.id.tx).setAlpha(1 - animation.getAnimatedFraction());
                }
            });
            animator3.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    findViewById(R.id.tx).setScaleX(0.8f);
                    findViewById(R.id.tx).setScaleY(0.8f);
                    findViewById(R.id.tx).setAlpha(0);
                    // This dismiss() runs the dismiss listener, which reports onResult(false) and
                    // logs Alert_Rate with the rating that was tapped.
                    dismiss();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    findViewById(R.id.tx).setScaleX(1);
                    findViewById(R.id.tx).setScaleY(1);
                    findViewById(R.id.tx).setVisibility(View.VISIBLE);
                    findViewById(R.id.tx).setAlpha(1);
                }
            });
            animator3.start();
        }

        /**
         * Same staggered fade as the first page. The yellow alpha goes from 255 to 0 over 150 ms,
         * then the star is tinted secondary.
         */
        private void fadeStarWithDelay(final StarNewView star, final long delay) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ValueAnimator animator = ValueAnimator.ofInt(255, 0);
                    animator.setDuration(150);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            star.setYellowStarAlpha((Integer) animation.getAnimatedValue());
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                            star.tintWithSecondary();
                            // As in RateFirstPageDialog, only the 1050 ms delay marks the last
                            // star, and only that star re-enables input and starts the hint. This
                            // number must stay in step with playStarAnimations.
                            if (delay == 1050) {
                                setStarsEnabled(true);
                                star.tintWithPrimary();

                                playHintAnimation();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        playHintAnimation();
                                    }
                                }, 2000);
                            }
                        }
                    });
                    animator.start();
                }
            }, delay);
        }

        private void setStarsEnabled(boolean enabled) {
            star1.setEnabled(enabled);
            star2.setEnabled(enabled);
            star3.setEnabled(enabled);
            star4.setEnabled(enabled);
            star5.setEnabled(enabled);
        }

        /**
         * Identical schedule to RateFirstPageDialog: stars are disabled, lift from 0 to 450 ms,
         * fade from 750 to 1050 ms, and become tappable after the last fade ends.
         */
        private void playStarAnimations() {
            star1.tintWithSecondary();
            star2.tintWithSecondary();
            star3.tintWithSecondary();
            star4.tintWithSecondary();
            star5.tintWithSecondary();
            setStarsEnabled(false);
            collapseStarWithDelay(star1, 0);
            collapseStarWithDelay(star2, 112);
            collapseStarWithDelay(star3, 225);
            collapseStarWithDelay(star4, 337);
            collapseStarWithDelay(star5, 450);
            fadeStarWithDelay(star1, 750);
            fadeStarWithDelay(star2, 825);
            fadeStarWithDelay(star3, 900);
            fadeStarWithDelay(star4, 975);
            fadeStarWithDelay(star5, 1050);
        }

        /**
         * Over 75 ms the animated fraction drives setRadius while the star turns from 0 to 36
         * degrees, then spinStar continues from that angle and the star is tinted primary.
         */
        private void collapseStar(final StarNewView star) {
            ValueAnimator animator = ValueAnimator.ofFloat(0, 36f);
            animator.setDuration(75);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    star.setRadius(valueAnimator.getAnimatedFraction());
                    star.setRotation((Float) valueAnimator.getAnimatedValue());
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    spinStar(star);
                    star.tintWithPrimary();
                }
            });

            animator.start();
        }

        private void collapseStarWithDelay(final StarNewView star, long delay) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateStarDrop(star);
                }
            }, delay);
        }

        @Override
        protected void onCreate(final Bundle bundle) {
            super.onCreate(bundle);
            setContentView(R.layout.fo);
            setCanceledOnTouchOutside(false);

            // Closing through the R.id.ee view goes through the dismiss listener like every other
            // close, so it reports false and logs whatever rating is stored.
            findViewById(R.id.ee).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            star1 = findViewById(R.id.of);
            star2 = findViewById(R.id.w4);
            star3 = findViewById(R.id.uz);
            star4 = findViewById(R.id.iu);
            star5 = findViewById(R.id.ir);

            setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    playStarAnimations();
                    DialogMessageUtils.clearShowMessage((Dialog) dialog);
                }
            });
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onResult(false);
                    }
                    // The "time" field is a remote config value read from the AfterPunchIn
                    // InitialValue path, not a measured time. The "value" field is the stored
                    // rating, from 0 to 5.
                    AnalyticsLogger.logEvent("Alert_Rate", new String[]{"time", String.valueOf(RemoteConfig.getInt(2, new String[]{"Application", "Modules", "RateAlert", "AfterPunchIn", "InitialValue"})), "value", String.valueOf(rating)});
                    DialogMessageUtils.clearDismissMessage((Dialog)dialog);
                }
            });
            // Stars one to four fill up to the tapped star, tint the remaining middle stars
            // secondary and star5 primary, store the rating, and end with finishWithAnimation,
            // which dismisses about 2000 ms later.
            star1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    star1.requestFill();
                    star2.tintWithSecondary();
                    star3.tintWithSecondary();
                    star4.tintWithSecondary();
                    star5.tintWithPrimary();
                    rating = 1;
                    // The stars are not disabled here, so taps during the closing animation run
                    // this handler again and start another overlapping finishWithAnimation.
                    finishWithAnimation();
                }
            });
            star2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    star1.requestFill();
                    star2.requestFill();
                    star3.tintWithSecondary();
                    star4.tintWithSecondary();
                    star5.tintWithPrimary();
                    rating = 2;
                    finishWithAnimation();
                }
            });
            star3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    star1.requestFill();
                    star2.requestFill();
                    star3.requestFill();
                    star4.tintWithSecondary();
                    star5.tintWithPrimary();
                    rating = 3;
                    finishWithAnimation();
                }
            });
            star4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    star1.requestFill();
                    star2.requestFill();
                    star3.requestFill();
                    star4.requestFill();
                    star5.tintWithPrimary();
                    rating = 4;
                    finishWithAnimation();
                }
            });
            // Star five skips the closing animation. It opens the market and dismisses straight
            // away, and because the dismiss listener is still set, the listener gets
            // onResult(false) and Alert_Rate logs value 5.
            star5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    star1.requestFill();
                    star2.requestFill();
                    star3.requestFill();
                    star4.requestFill();
                    star5.requestFill();
                    rating = 5;
                    MarketLauncher.openMarket();
                    dismiss();
                }
            });
            getWindow().setBackgroundDrawable(new BitmapDrawable());
        }
    }

    /**
     * rated is true only from the submit buttons of RateFiveStarDialog and RateFeedbackDialog.
     * Every dismissal that still has its dismiss listener attached passes false.
     */
    public interface RateResultListener {
        void onResult(boolean rated);
    }

}
