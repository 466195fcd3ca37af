/*
 * Runs the onboarding guide: a plan ring with a looping wave, then four explanation pages, each
 * built by animating one shared layout and often reusing the same views under different local
 * names. Control moves in one loop: each page's last animation calls scheduleNext, which sets
 * waitingForTap and posts nextPage on handler. The post runs at once after the ring, otherwise
 * after 2500 ms, and tapping the next control cuts the wait short. onPause drops the pending post,
 * and onResume posts it again, or restarts the ring while still on page 0. Skip, a second back
 * press and the final start button all leave through goToMain, and a home-key receiver may open
 * the battery guide.
 */
package com.health.lab.drink.water.tracker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.TouchDelegate;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.bridazo.test.guide.view.ProgressRing;
import com.bridazo.test.guide.view.WaveView;

public class GuideActivity extends BaseActivity {
    /**
     * True from onResume to onPause; a posted page advance does nothing while it is false.
     */
    private boolean resumed;

    /**
     * Number of explanation pages shown so far: 0 while the plan ring runs, then 1 to 4. nextPage
     * reads it to pick the page and then increments it, so afterwards it names the page on screen.
     */
    private int currentPage;
    /**
     * Set by scheduleNext and cleared when the advance runs or a tap takes it. If the advance
     * finds the activity paused, it stays true, which is how onResume knows to post it again.
     */
    private boolean waitingForTap;
    /**
     * Only scheduleNext posts to this handler, so removeCallbacksAndMessages(null) on it drops
     * exactly the pending page advances.
     */
    private Handler handler = new Handler();

    /**
     * The endless wave loop from showGeneratingPlan. showPageOne's fade cancels it when it ends,
     * and onDestroy cancels it if it is still running.
     */
    private AnimatorSet animatorSet;
    /**
     * Ring fade-in followed by the ring sweep; cancelled when the plan ring is restarted.
     */
    private AnimatorSet ringSet;
    private TextView pageCounter;
    /**
     * Set by the first back press and cleared 3 s later; a second press inside that window leaves
     * the guide.
     */
    private boolean backPressedOnce;
    private boolean homeKeyArmed;

    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra("reason");
                // The system sends this broadcast with reason "homekey" when the home button is
                // pressed; other reasons leave homeKeyArmed as it is.
                if (reason != null && reason.equals("homekey")) {
                    // homeKeyArmed is set in onResume and cleared on any home press, launched or
                    // not. So the battery guide opens at most once per resume, and only while the
                    // prompt count is below 2.
                    if (homeKeyArmed && BatteryOptimizationUtils.shouldShowBatteryPrompt() && BatteryOptimizationUtils.getBatteryPromptCount() < 2) {
                        Intent i = new Intent(GuideActivity.this, BatteryOptimizationGuideActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // The battery guide is started by sending a one-shot PendingIntent built
                        // from the receiver's context. A cancelled send is only printed, and
                        // homeKeyArmed is still cleared below.
                        PendingIntent intent1 = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_ONE_SHOT);
                        try {
                            intent1.send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }

                        homeKeyArmed = false;
                    } else {
                        homeKeyArmed = false;
                    }
                }
            }
        }
    };

    /**
     * Page one swaps the plan ring and title for the daily target. One animator counts from 0 to
     * 440 over 440 ms and the value is read as milliseconds: the title fades during the first 200
     * units, the content fades in over the last 240, and the ring shrinks and fades over all 440.
     */
    private void showPageOne() {
        final ConstraintLayout content = (ConstraintLayout) findViewById(R.id.jm);
        content.setVisibility(View.VISIBLE);
        content.setAlpha(0f);

        final WaveView waveView = (WaveView) findViewById(R.id.k0);
        final TextView title = (TextView) findViewById(R.id.jx);
        final ProgressRing progressRing = (ProgressRing) findViewById(R.id.jp);
        final ImageView ringIcon = (ImageView) findViewById(R.id.jo);
        final TextView textDrink = (TextView) findViewById(R.id.jf);
        final TextView textDaily = (TextView) findViewById(R.id.jg);
        final TextView textUnitLabel = (TextView) findViewById(R.id.jh);
        textDrink.setText(DrinkSettings.formatVolume(DrinkSettings.getDrinkTarget(), true));
        textUnitLabel.setText(DrinkSettings.getVolumeUnitLabel(this));

        ValueAnimator fadeAnimator = ObjectAnimator.ofFloat(0, 440);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Worked values: at 100 the title alpha is 1 - 100/200 = 0.5; at 320 percent is
                // (320 - 200) / 240 = 0.5, so the content is half visible and the three texts sit
                // 75 dp below their rest place.
                if ((float) valueAnimator.getAnimatedValue() <= 200f) {
                    float percent = (float) valueAnimator.getAnimatedValue() / 200f;
                    title.setAlpha(1 - percent);
                }
                if ((float) valueAnimator.getAnimatedValue() > 200f) {
                    float percent = ((float) valueAnimator.getAnimatedValue() - 200f) / 240f;
                    content.setAlpha(percent);
                    textDaily.setTranslationY(DimenUtils.dpToPx(150) * (1 - percent));
                    textDrink.setTranslationY(DimenUtils.dpToPx(150) * (1 - percent));
                    textUnitLabel.setTranslationY(DimenUtils.dpToPx(150) * (1 - percent));
                    title.setAlpha(0);
                }
                // Over the full range the ring and icon go from alpha 1 and scale 1 to alpha 0 and
                // scale 0.2, while the wave level climbs from 0.05 to 1.05 and so passes the top.
                float percent = (float) valueAnimator.getAnimatedValue() / 440f;
                progressRing.setAlpha(1 - percent);
                ringIcon.setAlpha(1 - percent);
                progressRing.setScaleX(1 - percent * 0.8f);
                progressRing.setScaleY(1 - percent * 0.8f);
                ringIcon.setScaleX(1 - percent * 0.8f);
                ringIcon.setScaleY(1 - percent * 0.8f);
                waveView.setWaveLevelRatio(0.05f + percent);
            }
        });
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end state is set outright, the wave loop started by showGeneratingPlan is
                // stopped, and the wait for page two begins.
                progressRing.setAlpha(0);
                ringIcon.setAlpha(0);
                animatorSet.cancel();
                scheduleNext();
            }
        });
        fadeAnimator.setInterpolator(new CubicBezierInterpolator(0.4f, 0f, 0.2f, 1f));
        fadeAnimator.setDuration(440);
        fadeAnimator.start();

        // The root background changes colour over 100 ms after a 300 ms delay, so it ends at 400
        // ms, just before the 440 ms fade.
        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.hx),
                getResources().getColor(R.color.ez));
        colorAnimator.setStartDelay(300);
        colorAnimator.setDuration(100);
        colorAnimator.setInterpolator(new EaseOutInterpolator());
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int colorValue = (int) animation.getAnimatedValue();
                ((FrameLayout) findViewById(R.id.f2)).setBackgroundColor(colorValue);
            }
        });
        colorAnimator.start();

        Analytics.logEvent("Guide_Explanation_PageOne_Viewed");
    }

    /**
     * Page four slides page three's texts and pictures out to the left by one screen width and
     * brings the new caption and description in from the right over 800 ms. Once the slide starts,
     * it schedules the instruction animation, whose end reveals the start button.
     */
    private void showPageFour() {
        final TextView stress = (TextView) findViewById(R.id.jz);
        final TextView voice = (TextView) findViewById(R.id.je);
        final ImageView bg0 = (ImageView) findViewById(R.id.jq);
        final ImageView scene = (ImageView) findViewById(R.id.ju);
        final ImageView bg = (ImageView) findViewById(R.id.jt);
        final ImageView car = (ImageView) findViewById(R.id.js);
        final TextView caption = (TextView) findViewById(R.id.jy);
        final TextView desc = (TextView) findViewById(R.id.jd);
        caption.setText(getString(R.string.ex));
        desc.setText(getString(R.string.ew));

        // Page three left these views shifted, so their current translations are kept and the
        // slide subtracts from them rather than from zero.
        final float bg0HistoryX = bg0.getTranslationX();
        final float bgHistoryX = bg.getTranslationX();
        final float carHistoryX = car.getTranslationX();

        final LottieAnimationView instructionAnim = (LottieAnimationView) findViewById(R.id.ji);
        instructionAnim.setTag(false);

        ValueAnimator animator = ValueAnimator.ofFloat(0, 800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float percent = (float) valueAnimator.getAnimatedValue() / 800f;

                caption.setAlpha(percent);
                desc.setAlpha(percent);
                caption.setTranslationX((1 - percent) * DimenUtils.getScreenWidth());
                desc.setTranslationX((1 - percent) * DimenUtils.getScreenWidth());

                stress.setAlpha(1 - percent);
                voice.setAlpha(1 - percent);
                stress.setTranslationX(-percent * DimenUtils.getScreenWidth());
                voice.setTranslationX(-percent * DimenUtils.getScreenWidth());

                scene.setTranslationX(-percent * DimenUtils.getScreenWidth());
                // The same views serve several pages under other names: R.id.jq is bg0 here, car1
                // on page three and bg on page two, and R.id.ju is scene here, car2 on page three
                // and image1 on page two.
                bg0.setTranslationX(bg0HistoryX - DimenUtils.getScreenWidth() * percent);
                bg.setTranslationX(bgHistoryX - DimenUtils.getScreenWidth() * percent);
                car.setTranslationX(carHistoryX - DimenUtils.getScreenWidth() * percent);

                // Each of the three pictures turns up to 60 degrees as it leaves.
                bg0.setRotation(60 * percent);
                bg.setRotation(60 * percent);
                car.setRotation(60 * percent);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Posted on the view 480 ms after the slide starts, so a pause within that time
                // does not remove it.
                instructionAnim.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The composition is set in a callback once the asset is parsed; an
                            // exception while starting the load is printed and the steps below
                            // still run.
                            LottieComposition.Factory.fromAssetFileName(GuideActivity.this, "lottie/guide_instruction.json", new OnCompositionLoadedListener() {
                                @Override
                                public void onCompositionLoaded(LottieComposition composition) {
                                    instructionAnim.setComposition(composition);
                                    instructionAnim.setProgress(0);
                                    instructionAnim.setImageAssetsFolder("lottie");
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The start button is created and slid in only from here, when the
                        // instruction animation ends.
                        instructionAnim.addAnimatorListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                createStartButtonAnimator(R.id.ls).start();
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                            }
                        });
                        try {
                            instructionAnim.setVisibility(View.VISIBLE);
                            // Played once from its start, without looping.
                            instructionAnim.loop(false);
                            instructionAnim.setProgress(0);
                            instructionAnim.playAnimation();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 480);
            }
        });
        animator.setDuration(800);
        animator.setInterpolator(new CubicBezierInterpolator(0.4f, 0f, 0.2f, 1f));

        animator.start();

        Analytics.logEvent("Guide_Explanation_PageFour_Viewed");
    }

    /**
     * With the battery prompt due, the guide goes straight to MainActivity. Otherwise it goes to
     * MainActivity in test mode or HomeActivity2. Either way the guide finishes.
     */
    private void goToMain() {
        if (BatteryOptimizationUtils.shouldShowBatteryPrompt()) {
            Intent intent = new Intent(GuideActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(GuideActivity.this, AppSettings.isTestMode() ? MainActivity.class : HomeActivity2.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Shows the page that matches currentPage, counts it, and updates the page counter and the
     * next control. After page four, currentPage is 4 and the switch matches nothing, but the next
     * control is hidden by then, so a tap cannot reach it.
     */
    private void nextPage() {
        switch (currentPage) {
            case 0:
                showPageOne();
                break;
            case 1:
                showPageTwo();
                break;
            case 2:
                showPageThree();
                break;
            case 3:
                showPageFour();
                break;
        }

        currentPage += 1;
        // The counter text comes from a string resource filled with the page number, 1 to 4.
        pageCounter.setText(getString(R.string.h5, currentPage));

        final TextView skipOrNext = (TextView) findViewById(R.id.jk);
        final ImageView skipOrNextIcon = (ImageView) findViewById(R.id.jl);
        // On page 1 the next control gets a fixed colour. On page 2 it and the counter change
        // colour over 500 ms, page 3 keeps page 2's final colours, and page 4 hides the control.
        if (currentPage == 1) {
            skipOrNext.setTextColor(getResources().getColor(R.color.hw));
            VectorDrawableCompat vdg = VectorDrawableCompat.create(getResources(), R.drawable.g1, null);
            vdg.setColorFilter(getResources().getColor(R.color.hw), PorterDuff.Mode.SRC_ATOP);
            skipOrNextIcon.setImageDrawable(vdg);
        } else if (currentPage == 2) {
            ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                    getResources().getColor(R.color.hw),
                    getResources().getColor(R.color.ez));
            colorAnimator.setDuration(500);
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int colorValue = (int) valueAnimator.getAnimatedValue();
                    skipOrNext.setTextColor(colorValue);
                    // A new drawable is created and tinted on each frame, so the icon tracks the
                    // text colour.
                    VectorDrawableCompat vdg = VectorDrawableCompat.create(getResources(), R.drawable.g1, null);
                    vdg.setColorFilter(colorValue, PorterDuff.Mode.SRC_ATOP);
                    skipOrNextIcon.setImageDrawable(vdg);
                }
            });
            colorAnimator.start();

            ValueAnimator colorAnimator2 = ValueAnimator.ofObject(new ArgbEvaluator(),
                    getResources().getColor(R.color.hw),
                    getResources().getColor(R.color.ey));
            colorAnimator2.setDuration(500);
            colorAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int colorValue = (int) animation.getAnimatedValue();
                    pageCounter.setTextColor(colorValue);
                }
            });
            colorAnimator2.start();
        }

        // The last page has no next control; the start button revealed after the instruction
        // animation takes its place.
        if (currentPage == 4) {
            skipOrNext.setVisibility(View.GONE);
            skipOrNextIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the start button 100 dp below its place, wires its click to goToMain and two analytics
     * events, and returns an unstarted 500 ms animator. When started, that animator fades out the
     * page counter (R.id.jn) while the button fades in and rises into place.
     */
    private ValueAnimator createStartButtonAnimator(final int buttonId) {
        final Button button = (Button) findViewById(buttonId);
        button.setTranslationY(DimenUtils.dpToPx(100));
        button.setVisibility(View.VISIBLE);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain();
                Analytics.logEvent("Guide_Explanation_PageFour_Start_Clicked");

                Analytics2.logTopicEvent("topic-l-77haj2nxp", "guide_final_page_started");
            }
        });

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                findViewById(R.id.jn).setAlpha(1 - (float) valueAnimator.getAnimatedValue());
                button.setAlpha((float) valueAnimator.getAnimatedValue());
                button.setTranslationY((1 - (float) valueAnimator.getAnimatedValue()) * DimenUtils.dpToPx(100));
            }
        });
        animator.setDuration(500);
        animator.setInterpolator(new CubicBezierInterpolator(0.4f, 0, 0.2f, 1f));

        return animator;
    }

    /**
     * Page three runs three animators in sequence: 500 ms to move the previous picture to the
     * centre and swap the texts, 500 ms to fade in and grow a second picture, and 1200 ms for a
     * pulse with a wobble. Only then does it schedule the next page.
     */
    private void showPageThree() {
        ImageView car1 = (ImageView) findViewById(R.id.jq);
        car1.setRotation(0);
        TextView suv = (TextView) findViewById(R.id.jr);
        ImageView car2 = (ImageView) findViewById(R.id.ju);
        TextView boss = (TextView) findViewById(R.id.jv);
        // translationX is how far car1's left edge sits from the spot that centres it on screen.
        // With a 1080 px screen, width 200 and x 700 it is 700 - (540 - 100) = 260, so a
        // translation of -260 centres it; translationY is a tenth of car1's width.
        final float translationX = (float) (car1.getX() - (DimenUtils.getScreenWidth() / 2 - car1.getWidth() * 0.5));
        final float translationY = car1.getWidth() * 0.1f;

        TextView caption1 = (TextView) findViewById(R.id.jy);
        TextView desc1 = (TextView) findViewById(R.id.jd);

        TextView caption2 = (TextView) findViewById(R.id.jz);
        TextView desc2 = (TextView) findViewById(R.id.je);

        final ImageView bg = (ImageView) findViewById(R.id.jt);
        final ImageView car = (ImageView) findViewById(R.id.js);

        AnimatorSet animSet = new AnimatorSet();

        // This animator runs from 1 down to 0, so (1 - value) is the progress. car1 grows to 1.7
        // and rotates from 30 to 0 degrees while it moves to the centre, suv follows it and fades
        // out, and car2 shrinks to half size.
        ValueAnimator animator1 = ValueAnimator.ofFloat(1, 0);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                boss.setAlpha((float) valueAnimator.getAnimatedValue());
                car2.setScaleY(0.5f + (float) valueAnimator.getAnimatedValue() * 0.5f);
                car2.setScaleX(0.5f + (float) valueAnimator.getAnimatedValue() * 0.5f);
                car2.setTranslationY((1 - (float) valueAnimator.getAnimatedValue()) * translationY);
                car1.setScaleY(1.7f - (float) valueAnimator.getAnimatedValue() * 0.7f);
                car1.setScaleX(1.7f - (float) valueAnimator.getAnimatedValue() * 0.7f);
                car1.setTranslationX((1 - (float) valueAnimator.getAnimatedValue()) * (-translationX));
                car1.setTranslationY((1 - (float) valueAnimator.getAnimatedValue()) * (-translationY));
                car1.setRotation((float) valueAnimator.getAnimatedValue() * 30);
                suv.setTranslationX((1 - (float) valueAnimator.getAnimatedValue()) * (-translationX));
                suv.setTranslationY((1 - (float) valueAnimator.getAnimatedValue()) * (-translationY));
                suv.setAlpha((float) valueAnimator.getAnimatedValue());
                suv.setRotation((1 - (float) valueAnimator.getAnimatedValue()) * (-30));
                suv.setScaleY(1.7f - (float) valueAnimator.getAnimatedValue() * 0.7f);
                suv.setScaleX(1.7f - (float) valueAnimator.getAnimatedValue() * 0.7f);

                // The first caption pair fades and slides left by up to one screen width, while
                // the second pair slides in from the right to take its place.
                caption1.setAlpha((float) valueAnimator.getAnimatedValue());
                desc1.setAlpha((float) valueAnimator.getAnimatedValue());
                caption1.setTranslationX(((float) valueAnimator.getAnimatedValue() - 1) * DimenUtils.getScreenWidth());
                desc1.setTranslationX(((float) valueAnimator.getAnimatedValue() - 1) * DimenUtils.getScreenWidth());

                caption2.setAlpha(1 - (float) valueAnimator.getAnimatedValue());
                desc2.setAlpha(1 - (float) valueAnimator.getAnimatedValue());
                caption2.setTranslationX((float) valueAnimator.getAnimatedValue() * DimenUtils.getScreenWidth());
                desc2.setTranslationX((float) valueAnimator.getAnimatedValue() * DimenUtils.getScreenWidth());
            }
        });
        animator1.setDuration(500);
        animator1.setInterpolator(new CubicBezierInterpolator(0.4f, 0f, 0.2f, 1f));

        ValueAnimator animator2 = ValueAnimator.ofFloat(0, 1);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                bg.setAlpha((float) valueAnimator.getAnimatedValue());
                car.setAlpha((float) valueAnimator.getAnimatedValue());
                // Both pictures fade in while their scale goes from 0.6 to 1.6, which is the scale
                // animator4 then starts from.
                bg.setScaleX(0.6f + (float) valueAnimator.getAnimatedValue());
                bg.setScaleY(0.6f + (float) valueAnimator.getAnimatedValue());
                car.setScaleX(0.6f + (float) valueAnimator.getAnimatedValue());
                car.setScaleY(0.6f + (float) valueAnimator.getAnimatedValue());
            }
        });
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // getX and getY include translation, so these values use car1's place after
                // animator1 has moved it. The pictures are centred on screen horizontally and on
                // car1's centre vertically before they appear.
                float moveX = (car.getX() - (DimenUtils.getScreenWidth() / 2 - car.getWidth() / 2));
                float moveYCar = car.getY() - (car1.getY() + car1.getHeight() / 2 - car.getHeight() / 2);
                car.setTranslationX(-moveX);
                car.setTranslationY(-moveYCar);
                bg.setTranslationX(-moveX);
                bg.setTranslationY(-moveYCar);
            }
        });
        animator2.setDuration(500);
        animator2.setInterpolator(new CubicBezierInterpolator(0.4f, 0f, 0.2f, 1f));

        ValueAnimator animator4 = ValueAnimator.ofFloat(0, 1);
        animator4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // 0.5 * (0.5 - |v - 0.5|) is 0 at both ends and 0.25 at v = 0.5, so the scale
                // pulses from 1.6 up to 1.85 and back down.
                car.setScaleX(1.6f + 0.5f * (0.5f - Math.abs((float) valueAnimator.getAnimatedValue() - 0.5f)));
                car.setScaleY(1.6f + 0.5f * (0.5f - Math.abs((float) valueAnimator.getAnimatedValue() - 0.5f)));
                bg.setScaleX(1.6f + 0.5f * (0.5f - Math.abs((float) valueAnimator.getAnimatedValue() - 0.5f)));
                bg.setScaleY(1.6f + 0.5f * (0.5f - Math.abs((float) valueAnimator.getAnimatedValue() - 0.5f)));
                if ((float) valueAnimator.getAnimatedValue() >= 0.4 &&
                        (float) valueAnimator.getAnimatedValue() <= 0.6) {
                    // Between 0.4 and 0.6 the background makes one full sine swing of up to 30
                    // degrees: at v = 0.45 the angle is 2π * 0.05 / 0.2 = π/2, which gives 30
                    // degrees.
                    bg.setRotation((float) (30 * Math.sin(Math.PI * 2 * ((float) valueAnimator.getAnimatedValue() - 0.4f) / (0.6f - 0.4f))));
                }
                // Frames are discrete and may skip the exact end of the swing, so past 0.6 the
                // rotation is set back to 0.
                if ((float) valueAnimator.getAnimatedValue() > 0.6) {
                    bg.setRotation(0);
                }
            }
        });
        animator4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scheduleNext();
            }
        });
        animator4.setDuration(1200);
        animator4.setInterpolator(new CubicBezierInterpolator(0.4f, 0f, 0.2f, 1f));
        // 500 + 500 + 1200 ms, so the wait for page four starts 2.2 s after page three begins.
        animSet.playSequentially(animator1, animator2, animator4);
        animSet.start();

        Analytics.logEvent("Guide_Explanation_PageThree_Viewed");
    }

    /**
     * The delay is 0 only when currentPage is 0, which happens when the ring sweep ends, so page
     * one follows at once. Pages one to three have already raised currentPage by the time their
     * animations end, so they wait 2500 ms.
     */
    private void scheduleNext() {
        waitingForTap = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the activity is paused, nothing happens and waitingForTap stays true, so
                // onResume can post the advance again.
                if (resumed) {
                    waitingForTap = false;
                    nextPage();
                }
            }
        }, currentPage == 0 ? 0 : 2500);
    }

    /**
     * The plan page starts an endless wave loop in animatorSet and, in ringSet, fades in the ring,
     * icon and title before sweeping the ring once around. When the sweep finishes without being
     * cancelled, page one is scheduled. onResume calls it again each time the activity resumes on
     * page 0.
     */
    private void showGeneratingPlan() {
        final ProgressRing progressRing = (ProgressRing) findViewById(R.id.jp);
        final ImageView ringIcon = (ImageView) findViewById(R.id.jo);
        // The ring icon depends on the stored gender: one drawable for female and another for any
        // other value.
        ringIcon.setImageResource(DrinkSettings.getGender() == DrinkSettings.GENDER_FEMALE ? R.drawable.ey : R.drawable.f4);

        final WaveView waveView = (WaveView) findViewById(R.id.k0);
        waveView.setWaveLevelRatio(0.05f);
        waveView.setColors(getResources().getColor(R.color.f5), getResources().getColor(R.color.f6));

        // Cancelling the earlier runs makes a repeat call restart the animation instead of
        // stacking a second copy; the old sweep's listener then sees a cancel and does not
        // schedule a page.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (ringSet != null) {
            ringSet.cancel();
        }
        animatorSet = new AnimatorSet();

        ObjectAnimator animator = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0.f, 1.f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1300);
        animator.setInterpolator(new LinearInterpolator());

        // The amplitude goes from 0 to 0.01 and back over 1300 ms each way, forever.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0f, 0.01f);
        animator2.setRepeatCount(ValueAnimator.INFINITE);
        animator2.setRepeatMode(ValueAnimator.REVERSE);
        animator2.setDuration(1300);
        animator2.setInterpolator(new LinearInterpolator());

        animatorSet.playTogether(animator, animator2);
        animatorSet.start();

        final TextView title = (TextView) findViewById(R.id.jx);

        AnimatorSet set = new AnimatorSet();
        ringSet = set;

        ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0, 1);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                progressRing.setAlpha((float) valueAnimator.getAnimatedValue());
                ringIcon.setAlpha((float) valueAnimator.getAnimatedValue());
                title.setAlpha((float) valueAnimator.getAnimatedValue());
                // The three views rise into place from 76 pixels below; the offset is in raw
                // pixels and is not converted from dp.
                progressRing.setTranslationY((1 - (float) valueAnimator.getAnimatedValue()) * 76);
                ringIcon.setTranslationY((1 - (float) valueAnimator.getAnimatedValue()) * 76);
                title.setTranslationY((1 - (float) valueAnimator.getAnimatedValue()) * 76);
            }
        });
        fadeAnimator.setDuration(600);

        ValueAnimator angleAnimator = ValueAnimator.ofInt(0, 360);
        angleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                progressRing.setProgressAngle((int) valueAnimator.getAnimatedValue());
            }
        });
        // Animator.cancel calls onAnimationCancel before onAnimationEnd, so this flag separates a
        // finished sweep from a stopped one; each run gets its own listener and flag.
        angleAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    scheduleNext();
                }
            }
        });
        angleAnimator.setDuration(1300);

        set.playSequentially(fadeAnimator, angleAnimator);
        set.start();

        Analytics.logEvent("Guide_GeneratingPlan_Page_Viewed");
    }

    /**
     * Page two works out how many waking hours the user has and how much to drink in each, then
     * shows both with a zoom-out of one picture, a fade and a counter that climbs to the hour
     * count.
     */
    private void showPageTwo() {
        int hours;
        // Times are milliseconds since midnight. Wake 7:00 and sleep 23:00 give ceil(57600000 /
        // 3600000) = 16 hours. Wake 8:00 and sleep 1:00 wrap past midnight: 1 + 24 - 8 = 17 hours.
        // Equal times fall into the wrap branch and count as 24 hours.
        if (DrinkSettings.getSleepTime() > DrinkSettings.getWakeUpTime()) {
            hours = (int) (Math.ceil((float) (DrinkSettings.getSleepTime() - DrinkSettings.getWakeUpTime()) / 3600000));
        } else {
            hours = (int) (Math.ceil((float) ((DrinkSettings.getSleepTime() + 24 * 3600 * 1000) - DrinkSettings.getWakeUpTime()) / 3600000));
        }
        // The daily target spread over the waking hours and rounded to a whole number, for example
        // 2000 / 16 = 125 per hour.
        int averageCups = Math.round(DrinkSettings.getDrinkTarget() / hours);
        int drinkTime = hours;

        String averageVolumeStr = DrinkSettings.formatVolumeNumber((float) averageCups);

        // Hides R.id.jj and gives the skip text (R.id.t1) a new colour for the pages that follow.
        findViewById(R.id.jj).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.t1)).setTextColor(getResources().getColor(R.color.ay));

        final TextView daily = (TextView) findViewById(R.id.jg);
        final TextView drink = (TextView) findViewById(R.id.jf);
        final TextView daily2 = (TextView) findViewById(R.id.jh);
        final ImageView image1 = (ImageView) findViewById(R.id.ju);
        image1.setAlpha(1f);
        final TextView avg = (TextView) findViewById(R.id.jv);
        avg.setText(averageVolumeStr + DrinkSettings.getVolumeUnitLabel(this));

        final TextView caption = (TextView) findViewById(R.id.jy);
        final TextView desc = (TextView) findViewById(R.id.jd);
        desc.setText(getString(R.string.ez, String.valueOf(hours), averageVolumeStr + DrinkSettings.getVolumeUnitLabel(this)));

        final ImageView bg = (ImageView) findViewById(R.id.jq);
        bg.setRotation(30);
        final TextView times = (TextView) findViewById(R.id.jr);

        AnimatorSet animSet = new AnimatorSet();

        // The value runs from 0 to 500 and is read as milliseconds: the target texts fade out over
        // the first 400 and the average fades in over the last 100.
        ValueAnimator animator1 = ValueAnimator.ofFloat(0, 500);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if ((float) valueAnimator.getAnimatedValue() <= 400) {
                    float percent = (float) valueAnimator.getAnimatedValue() / 400;
                    daily.setAlpha(1 - percent);
                    drink.setAlpha(1 - percent);
                    daily2.setAlpha(1 - percent);
                }
                if ((float) valueAnimator.getAnimatedValue() > 400) {
                    float percent = ((float) valueAnimator.getAnimatedValue() - 400) / 100;
                    avg.setAlpha(percent);
                    daily.setAlpha(0);
                    drink.setAlpha(0);
                    daily2.setAlpha(0);
                }
                float percent = (float) valueAnimator.getAnimatedValue() / 500;
                // image1 starts at 21 times its size and shrinks to 1, which makes it look as if
                // it drops in from close up.
                image1.setScaleY(1 + (1 - percent) * 20);
                image1.setScaleX(1 + (1 - percent) * 20);
            }
        });
        animator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The background colour goes back from page one's end colour to its start colour
                // over 200 ms.
                ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                        getResources().getColor(R.color.ez),
                        getResources().getColor(R.color.hx));
                colorAnimator.setDuration(200);
                colorAnimator.setInterpolator(new EaseOutInterpolator());
                colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int colorValue = (int) animation.getAnimatedValue();
                        ((FrameLayout) findViewById(R.id.f2)).setBackgroundColor(colorValue);
                    }
                });
                colorAnimator.start();
            }
        });
        animator1.setDuration(500);
        animator1.setInterpolator(new CubicBezierInterpolator(0.4f, 0f, 0.2f, 1f));

        ValueAnimator animator2 = ValueAnimator.ofFloat(0, 500);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The counter appears during the last 100 units. At 450 the percent is 0.5, so
                // with 16 hours it shows ×8, and it ends at ×16.
                if ((float) valueAnimator.getAnimatedValue() >= 400) {
                    float percent = ((float) valueAnimator.getAnimatedValue() - 400) / 100;
                    times.setAlpha(percent);
                    times.setText("×" + Math.round((float) drinkTime * percent));
                }

                float percent = (float) valueAnimator.getAnimatedValue() / 500;

                caption.setAlpha(percent);
                desc.setAlpha(percent);
                caption.setTranslationY((1 - percent) * DimenUtils.dpToPx(20));
                desc.setTranslationY((1 - percent) * DimenUtils.dpToPx(20));

                bg.setAlpha(percent);
                // The background picture grows from nothing to full size while it fades in.
                bg.setScaleY(percent);
                bg.setScaleX(percent);
            }
        });
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scheduleNext();
            }
        });
        animator2.setDuration(500);
        animator2.setInterpolator(new CubicBezierInterpolator(0.4f, 0f, 0.2f, 1f));
        animSet.playSequentially(animator1, animator2);
        animSet.start();

        Analytics.logEvent("Guide_Explanation_PageTwo_Viewed");
    }

    @Override
    public void onBackPressed() {
        // A first press shows a toast and opens a 3 s window; a second press inside it leaves the
        // guide through goToMain.
        if (backPressedOnce) {
            goToMain();
        } else {
            backPressedOnce = true;
            android.widget.Toast.makeText(getApplicationContext(), R.string.ky,
                    android.widget.Toast.LENGTH_SHORT).show();

            // This is a new Handler, not the field, so onPause does not drop it and the window
            // still closes after 3 s.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 3000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aw);

        findViewById(R.id.jk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // in case animation already ended
                if (waitingForTap) {
                    waitingForTap = false;
                    // Dropping the scheduled advance stops the page from moving twice, once for
                    // the tap and once for the timer.
                    handler.removeCallbacksAndMessages(null);
                    nextPage();
                }
            }
        });

        // bigger touch delegate
        final TextView skip = (TextView) findViewById(R.id.t1);
        // Posted so that it runs after layout, when getHitRect returns real bounds.
        skip.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) skip.getParent();
                Rect bounds = new Rect();
                skip.getHitRect(bounds);
                bounds.top += parent.getTop();
                bounds.left += parent.getLeft();
                bounds.bottom += parent.getTop();
                bounds.right += parent.getLeft();
                // A negative inset grows the rect, here by 24 dp on every side.
                bounds.inset(-DimenUtils.dpToPx(24), -DimenUtils.dpToPx(24));

                TouchDelegate touchDelegate = new TouchDelegate(bounds, skip);
                parent.setTouchDelegate(touchDelegate);
            }
        });

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain();

                // currentPage already names the page on screen, so the logged page matches it; a
                // skip on the plan ring (0) logs nothing.
                switch (currentPage) {
                    case 1:
                        Analytics.logEvent("Guide_Explanation_PageOne_SkipClicked");
                        break;
                    case 2:
                        Analytics.logEvent("Guide_Explanation_PageTwo_SkipClicked");
                        break;
                    case 3:
                        Analytics.logEvent("Guide_Explanation_PageThree_SkipClicked");
                        break;
                    case 4:
                        Analytics.logEvent("Guide_Explanation_PageFour_SkipClicked");
                        break;
                }
            }
        });

        pageCounter = (TextView) findViewById(R.id.jn);

        // Registered for the activity's whole life and unregistered in onDestroy.
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only the endless wave loop is stopped here; every other animation in the guide has a
        // fixed length.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        unregisterReceiver(homeKeyReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Advances already posted check this flag, and the call below drops them anyway.
        resumed = false;
        // Also drops pending page advances.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;
        // Re-armed on each resume, so the battery guide can open again after coming back.
        homeKeyArmed = true;

        // Nothing has advanced yet, so the ring starts over. Later pages only restart their wait
        // if one was pending, since onPause dropped it.
        if (currentPage == 0) {
            showGeneratingPlan();
        } else if (waitingForTap) {
            handler.removeCallbacksAndMessages(null);
            scheduleNext();
        }
    }

    @Override
    protected void applyToolbarColor() {
        // From KitKat on, the layout draws under a translucent status bar. From M on, the bar gets
        // dark icons through the light-status flag; below M a shade is applied instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.enableTranslucentStatus(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                StatusBarUtils.setStatusBarShade(this, 44);
            }

            FrameLayout root = (FrameLayout) findViewById(R.id.f2);
            // The root keeps its own padding and adds the status bar height on top, so the content
            // starts below the bar.
            root.setPadding(root.getPaddingLeft(),
                    root.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this),
                    root.getPaddingRight(),
                    root.getPaddingBottom());
        }
    }
}
