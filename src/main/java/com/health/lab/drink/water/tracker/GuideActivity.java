/*
 * Runs a first-launch guide of five steps (welcome, gender, weight, wake-up time and sleep time),
 * tracked by currentStep from 0 to 4. The next button moves forward and the back key moves back.
 * Each step inflates its ViewStub on demand, and paired ValueAnimators slide the old page out and
 * the new one in, while animatingCount blocks input until they end. Choices are written into
 * DrinkSettings as the user leaves each page; the last step also picks a cup size and fades out to
 * HomeActivity2. From the welcome page the user can instead sign in with Google and restore a
 * Drive backup through a chain of tasks that dismissing the progress dialog cancels. Skip, a
 * double back press on the welcome page or a successful restore leave through
 * navigateToNextScreen.
 */
package com.health.lab.drink.water.tracker;

import android.accounts.Account;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.bridazo.test.module.water.setting.bean.PersonalData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class GuideActivity extends BaseActivity {

    /**
     * Visible on the welcome page only; returnToWelcomePage shows it again and showGenderPage
     * hides it.
     */
    private Button startButton;
    /**
     * Shared heading views outside the page stubs. Each show and return method rewrites their
     * text, and the animators slide and fade them, so their alpha and translation carry over from
     * one page to the next.
     */
    TextView titleText;
    TextView subtitleText;
    /**
     * These four live inside page stubs, so they stay null until the builders and page setup
     * methods look them up after inflation.
     */
    TextView weekendTitleText;
    TextView weekendTimeText;
    TextView naptimeTitleText;
    TextView naptimeTimeText;
    private Button nextButton;
    /**
     * Opens RestoreAlertDialog. It is shown only on the welcome page, next to the start button.
     */
    private Button restoreBackupButton;
    /**
     * A plain View (R.id.t1). The exit animator also fades it with the sleep page.
     */
    private View skipButton;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it hears system dialog closes for
     * the whole activity lifetime, even while another screen is in front. The isResumed flag
     * limits what it starts.
     */
    private BroadcastReceiver closeDialogsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra("reason");
                // The "homekey" reason marks a home key press. The battery guide is started only
                // while the activity is resumed and only for the first two battery prompts.
                // isResumed is cleared either way, so only one home press per resume is handled.
                if (reason != null && reason.equals("homekey")) {
                    if(isResumed) {
                        if(BatteryOptimizationUtils.shouldShowBatteryPrompt()&&BatteryOptimizationUtils.getBatteryPromptCount()<2){
                            Intent i = new Intent(GuideActivity.this, BatteryOptimizationGuideActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // Sent from the receiver's context, so FLAG_ACTIVITY_NEW_TASK is what
                            // allows the start. FLAG_ONE_SHOT lets this pending intent be sent
                            // only once.
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_ONE_SHOT);
                            try {
                                pendingIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                            isResumed = false;
                        }else{
                            isResumed = false;
                        }
                    }
                }
            }
        }
    };

    /**
     * Created once in onCreate and reused for every sign-in and restore. The dismiss listener set
     * in showProgress turns any dismissal into a cancelled restore plus a sign-out.
     */
    private ProgressDialog progressDialog;
    /**
     * Non-null only between a successful sign-in and the next signOutGoogle. RestoreAlertDialog
     * starts a new sign-in when it is null, and restoreFromDrive returns at once when it is null.
     */
    private DriveBackup driveRepository;

    /**
     * Set in onResume and cleared only by the home-key handler, so it stays true after the
     * activity pauses until a home press is seen.
     */
    boolean isResumed;
    /**
     * Count of guide animators between start and end, kept by AnimationCounterListener on the main
     * thread. The next button and the back key act only when it is zero.
     */
    private int animatingCount;
    /**
     * True for 3 seconds after the first back press on the welcome page; a Handler callback resets
     * it.
     */
    private boolean backPressedOnce;
    /**
     * Read in onCreate before any page shows. The unselected gender option slides left by this
     * many pixels.
     */
    private int screenWidth;

    /**
     * One worker thread runs all restore steps in order; it is shared by every guide screen.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Written on the main thread and read on the worker thread and by DriveBackup calls.
     * restoreFromDrive resets it to false at start, and the progress dialog's dismiss listener
     * sets it to true.
     */
    private AtomicBoolean dismissed = new AtomicBoolean(false);

    /**
     * 0 welcome, 1 gender, 2 weight, 3 wake-up, 4 sleep. Click handlers change it before calling a
     * show method, because inflatePageStub picks the stub from the new value.
     */
    private int currentStep = 0;
    /**
     * Set when sign-in succeeds. It is passed on as an extra only when a restore finishes with
     * true.
     */
    private Account account;

    /**
     * Namespace passed with every remote config lookup and EventTracker event of this guide.
     */
    private static final String RUI_PAGE_NAME = "topic-l-77haj2nxp";

    /**
     * Read each time a wake-up page animation starts. True makes the weekend wake-up texts
     * visible; false leaves them as they are, and false is also the default.
     */
    final boolean isWeekendWakeupEnabled() {
        return RemoteConfig2.getBoolean(
                RUI_PAGE_NAME,
                "weekend_wakeup_enabled",
                false
        );
    }

    /**
     * Read each time the sleep page animation starts. True makes the nap texts visible; false, the
     * default, leaves them as they are.
     */
    final boolean isNapEnabled() {
        return RemoteConfig2.getBoolean(
                RUI_PAGE_NAME,
                "nap_enabled",
                false
        );
    }

    /**
     * Set only when sign-in fails while the window has no focus. onWindowFocusChanged runs it once
     * and clears it.
     */
    private StateListener pendingFocusCallback;

    /**
     * Keeps animatingCount equal to the number of running animators. Every subclass in this class
     * overrides onAnimationStart or onAnimationEnd and calls super first, so each start is matched
     * by one end. An override that skipped super would leave the count above zero and lock the
     * next button and back key for good.
     */
    class AnimationCounterListener extends AnimatorListenerAdapter  {

        @Override
        public void onAnimationEnd(Animator animation) {
            animatingCount--;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            animatingCount++;
        }
    }

    /**
     * Prepares step 0. It inflates the welcome stub and hides the shared headings by alpha rather
     * than visibility, because the later animators only change alpha. onCreate calls it once.
     */
    private void showIntroPage() {
        inflatePageStub();
        titleText.setAlpha(0f);
        subtitleText.setAlpha(0f);

        // hideAllPages also hides kn, so kn is made visible again right after.
        hideAllPages();
        findViewById(R.id.kn).setVisibility(View.VISIBLE);

        AnalyticsLogger.logEvent("Guide_Welcome_Page_Viewed");
        EventTracker.logEvent(RUI_PAGE_NAME,"guide_welcome_page_viewed");
    }

    /**
     * Step 1. The gender page uses the same stub as the welcome page, so inflatePageStub does
     * nothing here. The step buttons replace the welcome buttons, and the heading is shown at full
     * opacity.
     */
    private void showGenderPage() {
        inflatePageStub();
        nextButton.setVisibility(View.VISIBLE);
        restoreBackupButton.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
        skipButton.setVisibility(View.VISIBLE);

        // Enlarge the touch area of the skip button
        skipButton.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) skipButton.getParent();
                Rect rect = new Rect();
                skipButton.getHitRect(rect);
                rect.top += parent.getTop();
                rect.left += parent.getLeft();
                rect.bottom += parent.getTop();
                rect.right += parent.getLeft();
                final int extend = DimenUtils.dpToPx(24);
                rect.inset(-extend,-extend);
                parent.setTouchDelegate(new TouchDelegate(rect, skipButton));
            }
        });
        titleText.setText(getString(R.string.n0));
        titleText.setAlpha(1f);

        hideAllPages();
        findViewById(R.id.kn).setVisibility(View.GONE);
        findViewById(R.id.jc).setVisibility(View.VISIBLE);

        // Restores the highlighted option from the stored gender, so coming back to this page
        // shows the last choice.
        setGenderSelected(DrinkSettings.getGender() == DrinkSettings.GENDER_FEMALE);
        // Tapping this option while the other is highlighted (its label in R.color.es, the
        // unselected colour setGenderSelected gives) resets the weight to 60 kg. If the weight
        // page is inflated, its picker moves to match. The picker index is weight minus one: in
        // kilograms 60 gives 59; in pounds 60 × 2.2046225 = 132.28, truncated to 132, gives 131.
        // Tapping the option already highlighted leaves the weight alone.
        findViewById(R.id.k_).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView twoText = findViewById(R.id.kb);

                        if(twoText.getCurrentTextColor() == getResources().getColor(R.color.es)) {
                            DrinkSettings.setUserWeight(60f);
                            NumberPickerView npvWeight = findViewById(R.id.pa);
                            NumberPickerView npvUnit = findViewById(R.id.pb);

                            if(npvWeight != null && npvUnit != null) {
                                npvWeight.setValue(npvUnit.getValue() == 0 ? (int) DrinkSettings.getUserWeight() - 1
                                        : (int)(DrinkSettings.getUserWeight() * 2.2046225F) - 1);
                            }}
                        setGenderSelected(true);
                    }
                });
        // Mirror of the handler above for the other option, resetting to 70 kg. That gives index
        // 69 in kilograms, or 70 × 2.2046225 = 154.32, truncated to 154, giving index 153 in
        // pounds.
        findViewById(R.id.kc).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView maleText = findViewById(R.id.ke);

                        if(maleText.getCurrentTextColor() == getResources().getColor(R.color.es)) {
                            DrinkSettings.setUserWeight(70f);
                            NumberPickerView npvWeight = findViewById(R.id.pa);
                            NumberPickerView npvUnit = findViewById(R.id.pb);

                            if(npvWeight != null && npvUnit != null) {
                                npvWeight.setValue(npvUnit.getValue() == 0 ? (int) DrinkSettings.getUserWeight() - 1
                                        : (int)(DrinkSettings.getUserWeight() * 2.2046225F) - 1);
                            }}

                        setGenderSelected(false);
                    }
                });
    }

    /**
     * Brings the weight page's image and pickers in together with subtitleText when reverse is
     * false, running 0 to 600; reverse runs 600 to 0 and takes them out. The image slides from 536
     * px right and fades over the whole run. The other parts start later, so the page builds up in
     * layers.
     */
    private Animator buildGenderAnimator(boolean reverse) {
        final ImageView genderDrawable = (ImageView) findViewById(R.id.kj);
        final NumberPickerView preWeightPicker = findViewById(R.id.pa);
        final NumberPickerView preUnitPicker = findViewById(R.id.pb);

        ValueAnimator animator = ValueAnimator.ofFloat(reverse ? 600 : 0,
                reverse ? 0 : 600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue() / 600;
                genderDrawable.setTranslationX(536.0f * (1 - value));
                genderDrawable.setAlpha(value);
                // The pickers stay transparent for the first third, then fade in from 200 to 560
                // while sliding 300 px left into place. At 380 the progress is (380 − 200) / 360 =
                // 0.5, so they sit 150 px right at half opacity.
                if ((float) animation.getAnimatedValue() <= 200) {
                    preWeightPicker.setAlpha(0f);
                    preUnitPicker.setAlpha(0f);
                }

                // The subtitle lags 120 units behind and spans the remaining 480. At 360 its
                // progress is 0.5, so it sits 160 px right at half opacity.
                if ((float) animation.getAnimatedValue() > 120 && (float) animation.getAnimatedValue() <= 600) {
                    float valueText = ((float) animation.getAnimatedValue()-120) / 480;
                    subtitleText.setTranslationX(320.0f * (1 - valueText));
                    subtitleText.setAlpha(valueText);
                }
                if ((float) animation.getAnimatedValue() > 200 && (float) animation.getAnimatedValue() <= 560) {
                    float valuePicker = ((float) animation.getAnimatedValue()-200) / 360;
                    preWeightPicker.setTranslationX(100 * 3.0f * (1 - valuePicker));
                    preWeightPicker.setAlpha(valuePicker);
                    preUnitPicker.setTranslationX(100 * 3.0f * (1 - valuePicker));
                    preUnitPicker.setAlpha(valuePicker);
                }

            }
        });
        // Going back to the gender page, the weight page km is hidden only once it has fully
        // faded, and the subtitle is left transparent for the next page.
        animator.addListener(new AnimationCounterListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (reverse) {
                    findViewById(R.id.km).setVisibility(View.GONE);
                    subtitleText.setAlpha(0f);
                }
            }
        });

        // The same cubic Bezier curve eases every animator in the guide.
        animator.setInterpolator(new BezierInterpolator(0.4f,0f,0.2f,1f));
        animator.setDuration(600);
        return animator;
    }

    /**
     * Step 2. Shows the gender page jc and the weight page km together, so the gender options can
     * slide out while the weight page comes in. The image is picked by the stored gender.
     */
    private void showWeightPage() {

        inflatePageStub();
        hideAllPages();
        findViewById(R.id.jc).setVisibility(View.VISIBLE);
        findViewById(R.id.km).setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.n0));
        subtitleText.setText(getString(R.string.n3));

        ImageView genderDrawable = findViewById(R.id.kj);
        if(DrinkSettings.getGender() == DrinkSettings.GENDER_FEMALE) {
            genderDrawable.setImageResource(R.drawable.h_);
        } else {
            genderDrawable.setImageResource(R.drawable.hh);
        }

        final NumberPickerView npvWeight = findViewById(R.id.pa);
        final NumberPickerView npvUnit = findViewById(R.id.pb);

        boolean init;
        // A content size of at most one means setupWeightPickers has not run yet, which is the
        // first visit. Later visits keep the user's previous choice.
        if(npvWeight.getRawContentSize() <= 1) {
            setupWeightPickers(npvWeight, npvUnit);

            // On the first visit the picker starts one index below the stored weight, and the
            // delayed call below passes the right index. For 70 kg it sets index 68 ("69"), then m
            // receives 69 ("70"). The pound case subtracts the same two from kgToPounds.
            npvWeight.setValue(DrinkSettings.getWeightUnit() == DrinkSettings.WEIGHT_UNIT_KG ? (int)(
                    DrinkSettings.getUserWeight() - 1.0F - 1.0F) : DrinkSettings.kgToPounds(
                    DrinkSettings.getUserWeight())-1-1);
            npvUnit.setValue(DrinkSettings.getWeightUnit() == DrinkSettings.WEIGHT_UNIT_KG ? 0 : 1);
            init = false;
        } else {
            // On a return visit the current index is lowered by one so the delayed call can add it
            // back. At the minimum index 0 there is nothing below, so init is set and the delayed
            // call is skipped.
            init = npvWeight.getValue() <= npvWeight.getMinValue();
            npvWeight.setValue(init ? npvWeight.getMinValue() : npvWeight.getValue()-1);
        }
        // Scroll one step up so the picker visibly settles on the stored weight
        if(!init){
            npvWeight.postDelayed(new Runnable() {
                @Override
                public void run() {
                    npvWeight.m(npvWeight.getValue()+1);
                }
            },225);
        }

        // The slide animator's end hides the gender page jc, leaving only the weight page.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(buildGenderSlideAnimator(false), buildGenderAnimator(false));
        animatorSet.start();

    }

    /**
     * Moves the weight page, whose image and pickers are the same views buildGenderAnimator uses.
     * It runs from 480 to 0 when reverse is false, so the forward direction fades the page out.
     * The pickers rise up to 120 px and fade, the image slides 100 px left once the value drops
     * below 280, and subtitleText slides 320 px left. With reverse true, the same motion plays
     * backwards and brings the page in.
     */
    private Animator buildWeightAnimator(boolean reverse) {
        final ImageView weightDrawable = (ImageView) findViewById(R.id.kj);
        final NumberPickerView weightPicker = findViewById(R.id.pa);
        final NumberPickerView unitPicker = findViewById(R.id.pb);

        ValueAnimator animator = ValueAnimator.ofFloat(reverse ? 0 : 480 ,
                reverse ? 480 : 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if ((float) animation.getAnimatedValue() <= 480) {
                    float value = (float) animation.getAnimatedValue() / 480;
                    weightPicker.setTranslationY(100 * 1.2f * (1 - value)*(-1));
                    weightPicker.setAlpha(value);
                    unitPicker.setTranslationY(100 * 1.2f * (1 - value)*(-1));
                    unitPicker.setAlpha(value);
                }

                // The image moves only in the last 280 units of the fade-out. At 140 it is 50 px
                // left at half opacity.
                if ((float) animation.getAnimatedValue() <= 280) {
                    float value = (float) animation.getAnimatedValue() / 280;
                    weightDrawable.setTranslationX(-100.0f * (1 - value));
                    weightDrawable.setAlpha(value);
                }

                if ((float) animation.getAnimatedValue() <= 480) {
                    float valueText = (float) animation.getAnimatedValue() / 480;
                    subtitleText.setTranslationX(320.0f * (1 - valueText)*(-1));
                    subtitleText.setAlpha(valueText);
                }

            }
        });
        // When leaving forward, the weight page km is hidden and the subtitle left transparent
        // once the fade is complete.
        animator.addListener(new AnimationCounterListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!reverse) {
                    subtitleText.setAlpha(0f);
                    if(findViewById(R.id.km) !=null) {
                        findViewById(R.id.km).setVisibility(View.GONE);
                    }
                }
            }
        });
        animator.setInterpolator(new BezierInterpolator(0.4f,0f,0.2f,1f));
        animator.setDuration(480);
        return animator;
    }

    /**
     * Slides the gender options out when reverse is false (0 to 640), and back in from 640 to 0
     * when reverse is true. The unselected option, the title and the selected option each start
     * and finish at different points, which staggers the motion.
     */
    private Animator buildGenderSlideAnimator(boolean reverse) {
        final View genderSelection = findViewById(R.id.k_);
        final View otherGenderSelection = findViewById(R.id.kc);
        final int translationDistance = -screenWidth;

        ValueAnimator animator = ValueAnimator.ofFloat(reverse ? 640 : 0,
                reverse ? 0 : 640);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if ((float) animation.getAnimatedValue() > 640) {
                    genderSelection.setAlpha(0f);
                }

                // The unselected option crosses the full screen width over the first 600 units. At
                // 300 it is half a screen to the left at half opacity.
                if ((float) animation.getAnimatedValue() <= 600) {
                    float value = (float) animation.getAnimatedValue() / 600;
                    otherGenderSelection.setTranslationX(translationDistance * value);
                    otherGenderSelection.setAlpha(1 - value);
                }

                // The title fades out over the first 480 units and is kept transparent beyond
                // that, so it stays hidden for the rest of the run.
                if ((float) animation.getAnimatedValue() <= 480) {
                    float valueText = (float) animation.getAnimatedValue() / 480;
                    titleText.setTranslationX(-320.0f * valueText);
                    titleText.setAlpha(1 - valueText);
                } else {
                    titleText.setAlpha(0f);
                }

                // The selected option starts 40 units late and fades 1.2 times as fast as it
                // slides. It reaches zero opacity at progress 1 / 1.2, which is value 40 + 500 =
                // 540, and keeps sliding to −536 px at 640.
                if((float) animation.getAnimatedValue() >= 40 && (float) animation.getAnimatedValue() <= 640){
                    float valugender = ((float) animation.getAnimatedValue()-40) / 600;
                    genderSelection.setTranslationX(-536.0f * valugender);
                    genderSelection.setAlpha((float)Math.max((1- 1.2 * valugender), 0));
                }
            }
        });
        // Forward only: the gender page jc is hidden once the options have left.
        animator.addListener(new AnimationCounterListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!reverse) {
                    if(findViewById(R.id.jc) !=null) {
                        findViewById(R.id.jc).setVisibility(View.GONE);
                    }
                }
            }
        });
        animator.setInterpolator(new BezierInterpolator(0.4f,0f,0.2f,1f));
        animator.setDuration(640);
        return animator;
    }

    /**
     * Brings the wake-up page in when reverse is false (0 to 480) and takes it out when true. The
     * clock image slides from 128 px right, the hour, minute and colon pickers rise from 120 px
     * below, and titleText and the weekend texts slide from 320 px right, all fading in together.
     * At 240 they are at half of each distance and half opacity.
     */
    private Animator buildWakeUpAnimator(boolean reverse) {
        final ImageView wakeUpDrawable = (ImageView) findViewById(R.id.ki);
        final NumberPickerView wakeUpTimePicker = (NumberPickerView) findViewById(R.id.p4);
        final NumberPickerView wakeUpTimePickerM = (NumberPickerView) findViewById(R.id.p5);
        final NumberPickerView wakeUpColon = (NumberPickerView) findViewById(R.id.p3);

        // Looked up here as well as in showWakeUpPage, because returnToWeightPage calls this
        // builder without going through that method.
        weekendTitleText = findViewById(R.id.x7);
        weekendTimeText = findViewById(R.id.sk);

        ValueAnimator animator = ValueAnimator.ofFloat(reverse ? 480 : 0,
                reverse ? 0 : 480);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float value = (float) animation.getAnimatedValue() / 480;
                wakeUpDrawable.setTranslationX(128.0f * (1 - value));
                wakeUpDrawable.setAlpha(value);
                value = (float) animation.getAnimatedValue() / 480;
                wakeUpTimePicker.setTranslationY(100 * 1.2f * (1 - value));
                wakeUpTimePicker.setAlpha(value);
                wakeUpTimePickerM.setTranslationY(100 * 1.2f * (1 - value));
                wakeUpTimePickerM.setAlpha(value);
                wakeUpColon.setTranslationY(100 * 1.2f * (1 - value));
                wakeUpColon.setAlpha(value);

                float valueText = (float) animation.getAnimatedValue() / 480;
                titleText.setTranslationX(320.0f * (1 - valueText));
                titleText.setAlpha(valueText);
                weekendTitleText.setTranslationX(320.0f * (1 - valueText));
                weekendTitleText.setAlpha(valueText);
                weekendTimeText.setTranslationX(320.0f * (1 - valueText));
                weekendTimeText.setAlpha(valueText);
            }
        });
        animator.addListener(new AnimationCounterListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When leaving backwards, the weekend texts are hidden and made transparent, the
                // wake-up page kl is hidden and the title is left transparent, so a later forward
                // run starts from a hidden state.
                if (reverse) {
                    weekendTitleText.setVisibility(View.INVISIBLE);
                    weekendTimeText.setVisibility(View.INVISIBLE);
                    weekendTitleText.setAlpha(0f);
                    weekendTimeText.setAlpha(0f);
                    findViewById(R.id.kl).setVisibility(View.GONE);
                    titleText.setAlpha(0f);
                }
            }

            // Runs before the first frame. Visibility follows the remote flag, and forward runs
            // start the weekend texts transparent so they fade in with the rest of the page rather
            // than from an alpha a previous run left.
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (isWeekendWakeupEnabled()) {
                    weekendTitleText.setVisibility(View.VISIBLE);
                    weekendTimeText.setVisibility(View.VISIBLE);
                }
                if (!reverse) {
                    weekendTitleText.setAlpha(0f);
                    weekendTimeText.setAlpha(0f);
                }
            }
        });
        animator.setInterpolator(new BezierInterpolator(0.4f,0f,0.2f,1f));
        animator.setDuration(480);
        return animator;
    }

    /**
     * Same motion as buildWakeUpAnimator, applied to the sleep page: its clock image, its three
     * pickers, subtitleText and the nap texts. Forward brings the page in from 0 to 480; reverse
     * takes it out and then hides kk.
     */
    private Animator buildSleepAnimator(boolean reverse) {
        final ImageView sleepDrawable = (ImageView) findViewById(R.id.kf);
        final NumberPickerView sleepTimePicker = (NumberPickerView) findViewById(R.id.p7);
        final NumberPickerView sleepTimePickerM = (NumberPickerView) findViewById(R.id.p8);
        final NumberPickerView sleepColon = (NumberPickerView) findViewById(R.id.p6);

        // Looked up here because returnToWakeUpPage calls this builder without going through
        // showSleepPage.
        naptimeTitleText = findViewById(R.id.nr);
        naptimeTimeText = findViewById(R.id.sj);

        ValueAnimator animator = ValueAnimator.ofFloat(reverse ? 480 : 0,
                reverse ? 0 : 480);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float value = (float) animation.getAnimatedValue() / 480;
                sleepDrawable.setTranslationX(128.0f * (1 - value));
                sleepDrawable.setAlpha(value);
                value = (float) animation.getAnimatedValue() / 480;
                sleepTimePicker.setTranslationY(100 * 1.2f * (1 - value));
                sleepTimePicker.setAlpha(value);
                sleepTimePickerM.setTranslationY(100 * 1.2f * (1 - value));
                sleepTimePickerM.setAlpha(value);
                sleepColon.setTranslationY(100 * 1.2f * (1 - value));
                sleepColon.setAlpha(value);

                float valueText = (float) animation.getAnimatedValue() / 480;
                subtitleText.setTranslationX(320.0f * (1 - valueText));
                subtitleText.setAlpha(valueText);
                naptimeTitleText.setTranslationX(320.0f * (1 - valueText));
                naptimeTitleText.setAlpha(valueText);
                naptimeTimeText.setTranslationX(320.0f * (1 - valueText));
                naptimeTimeText.setAlpha(valueText);
            }
        });
        animator.addListener(new AnimationCounterListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When leaving backwards, the nap texts and the sleep page kk are hidden and the
                // subtitle is made transparent.
                if (reverse) {
                    naptimeTitleText.setVisibility(View.INVISIBLE);
                    naptimeTimeText.setVisibility(View.INVISIBLE);
                    naptimeTitleText.setAlpha(0f);
                    naptimeTimeText.setAlpha(0f);
                    findViewById(R.id.kk).setVisibility(View.GONE);
                    subtitleText.setAlpha(0f);
                }

            }

            // Nap texts become visible only when the remote flag is on. Forward runs start them
            // transparent.
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (isNapEnabled()) {
                    naptimeTitleText.setVisibility(View.VISIBLE);
                    naptimeTimeText.setVisibility(View.VISIBLE);
                }
                if (!reverse) {
                    naptimeTitleText.setAlpha(0f);
                    naptimeTimeText.setAlpha(0f);
                }
            }
        });
        animator.setInterpolator(new BezierInterpolator(0.4f,0f,0.2f,1f));
        animator.setDuration(480);
        return animator;
    }

    /**
     * Back from step 4; currentStep is already 3 here. Both pages are made visible, so the sleep
     * page slides out and hides kk at its end while buildNaptimeAnimator(true) brings the wake-up
     * page's views back.
     */
    public void returnToWakeUpPage() {
        hideAllPages();
        findViewById(R.id.kl).setVisibility(View.VISIBLE);
        findViewById(R.id.kk).setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.le));
        subtitleText.setText(getString(R.string.jt));

        AnimatorSet set = new AnimatorSet();
        set.playTogether(buildSleepAnimator(true), buildNaptimeAnimator(true));
        set.start();
    }

    /**
     * With a battery prompt pending, the user goes to MainActivity. Otherwise they go to
     * HomeActivity2 in test mode, or HomeActivity2. The account extras are attached only after a
     * successful restore with an account; skip and the double back press pass false.
     */
    private void navigateToNextScreen(boolean success) {
        if (BatteryOptimizationUtils.shouldShowBatteryPrompt()) {
            Intent intent = new Intent(GuideActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // account is set only after a successful sign-in, and only finishRestore passes true,
            // so the restored-data extras never accompany a skip or a back press.
            if (success && account != null) {
                intent.putExtra("EXTRA_USER_BACKUP_DATA_ACCOUNT", account);
                intent.putExtra("EXTRA_KEY_START_FROM", "EXTRA_VALUE_START_FROM_GUIDE_RESTORED_BACKUP_DATA");
            }
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(GuideActivity.this,
                    (AppSettings.isTestMode() ? HomeActivity2.class : HomeActivity2.class));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (success && account != null) {
                intent.putExtra("EXTRA_USER_BACKUP_DATA_ACCOUNT", account);
                intent.putExtra("EXTRA_KEY_START_FROM", "EXTRA_VALUE_START_FROM_GUIDE_RESTORED_BACKUP_DATA");
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * Fades out the sleep page, the next button, the subtitle and the skip view, then starts
     * HomeActivity2 with no transition and finishes. This path goes straight to HomeActivity2,
     * whereas skip goes through navigateToNextScreen.
     */
    private Animator buildExitAnimator() {
        final View exitAnim = findViewById(R.id.kk);

        // Runs from 480 down to 0, so every faded view goes from opaque to transparent while the
        // sleep page rises by up to 160 px.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(480f, 0f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue() / 480;
                exitAnim.setTranslationY(-160.0f * (1 - value));
                exitAnim.setAlpha(value);
                nextButton.setAlpha(value);
                subtitleText.setAlpha(value);
                findViewById(R.id.t1).setAlpha(value);
            }
        });
        valueAnimator.addListener(new AnimationCounterListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Intent intent = new Intent(GuideActivity.this, HomeActivity2.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(0,0);
                finish();
            }
        });
        valueAnimator.setInterpolator(new BezierInterpolator(0.4f,0f,0.2f,1f));
        valueAnimator.setDuration(480);
        return valueAnimator;
    }

    /**
     * Walks one step back. The step is decremented before the return method runs so that it
     * matches the page being shown. On the welcome page two presses within 3 seconds leave through
     * navigateToNextScreen(false).
     */
    private void handleBackPressed() {
        switch (currentStep) {
            case 0:
                // A second back press within 3 seconds leaves the guide
                if (backPressedOnce) {
                    navigateToNextScreen(false);
                } else {
                    backPressedOnce = true;
                    Toast.makeText(getApplicationContext(), R.string.ky, Toast.LENGTH_SHORT).show();
                    // Created on the main thread, so the reset runs there too, in order with key
                    // events.
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            backPressedOnce = false;
                        }
                    };
                    handler.postDelayed(runnable, 3000L);
                }
                break;
            case 1:
                // Assigning the pre-decremented value is the same as a single decrement.
                currentStep = --currentStep;
                returnToWelcomePage();
                break;
            case 2:
                currentStep = --currentStep;
                returnToGenderPage();
                break;
            case 3:
                currentStep = --currentStep;
                returnToWeightPage();
                break;
            case 4:
                currentStep = --currentStep;
                returnToWakeUpPage();
                break;
        }
    }

    /**
     * Restores the welcome layout without animation. The welcome buttons come back and the step
     * buttons go, and titleText is left transparent, as showIntroPage leaves it.
     */
    private void returnToWelcomePage() {
        hideAllPages();
        findViewById(R.id.jc).setVisibility(View.GONE);
        findViewById(R.id.kn).setVisibility(View.VISIBLE);
        skipButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        startButton.setVisibility(View.VISIBLE);
        restoreBackupButton.setVisibility(View.VISIBLE);

        titleText.setText(getString(R.string.n0));
        titleText.setAlpha(0f);
    }

    /**
     * Back from the weight page. Both pages are shown so the reverse animators can play: the slide
     * animator brings the gender options back from 640 to 0, while the gender animator runs 600 to
     * 0, fading the weight image and pickers away before hiding km.
     */
    private void returnToGenderPage() {
        hideAllPages();
        findViewById(R.id.jc).setVisibility(View.VISIBLE);
        findViewById(R.id.km).setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.n0));
        subtitleText.setText(getString(R.string.n3));

        AnimatorSet set = new AnimatorSet();
        set.playTogether(buildGenderAnimator(true), buildGenderSlideAnimator(true));
        set.start();
    }

    /**
     * Back from the wake-up page. buildWakeUpAnimator(true) slides the wake-up page out and hides
     * kl at its end, while buildWeightAnimator(true) runs 0 to 480 and brings the weight page
     * back.
     */
    private void returnToWeightPage() {
        hideAllPages();
        findViewById(R.id.kl).setVisibility(View.VISIBLE);
        findViewById(R.id.km).setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.le));
        subtitleText.setText(getString(R.string.n3));

        AnimatorSet set = new AnimatorSet();
        set.playTogether(buildWakeUpAnimator(true), buildWeightAnimator(true));
        set.start();
    }

    /**
     * kn is looked up without a check because every caller runs after showIntroPage has inflated
     * and shown it. The later pages come from stubs not yet inflated on earlier steps, so their
     * lookups may return null.
     */
    private void hideAllPages() {
        findViewById(R.id.kn).setVisibility(View.GONE);
        View jcView = findViewById(R.id.jc);
        if (jcView != null) jcView.setVisibility(View.GONE);
        View kmView = findViewById(R.id.km);
        if (kmView != null) kmView.setVisibility(View.GONE);
        View klView = findViewById(R.id.kl);
        if (klView != null) klView.setVisibility(View.GONE);
        View kkView = findViewById(R.id.kk);
        if (kkView != null) kkView.setVisibility(View.GONE);
    }

    /**
     * Maps the current step to its page stub; steps 0 and 1 share the default ix. Once inflated, a
     * ViewStub is removed from the hierarchy, so the null check turns repeat calls for a visited
     * step into no-ops.
     */
    private void inflatePageStub() {
        int stubId;
        switch (currentStep) {
            case 2:
                stubId = R.id.xj;
                break;
            case 3:
                stubId = R.id.wv;
                break;
            case 4:
                stubId = R.id.t2;
                break;
            default:
                stubId = R.id.ix;
                break;
        }
        ViewStub stub = findViewById(stubId);
        if (stub != null) stub.inflate();
    }

    /**
     * Requests the email and the Drive app-data scope, shows the progress dialog, and opens the
     * sign-in screen with request code 200, which onActivityResult matches. The dialog stays up
     * until the restore chain or a failure path dismisses it.
     */
    private void startGoogleSignIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope(DriveScopes.DRIVE_APPDATA))
                .build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        showProgress(getString(R.string.j1));
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), 200);
    }

    /**
     * On success, builds a Drive client authorised for the app-data scope with the signed-in
     * account, stores it in driveRepository and starts the restore with the progress dialog still
     * showing. On failure, dismisses the dialog and reports a failed restore.
     */
    private void handleSignInResult(Intent dataIntent) {
        GoogleSignIn.getSignedInAccountFromIntent(dataIntent)
                .addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
                    @Override
                    public void onSuccess(GoogleSignInAccount googleSignInAccount) {
                        account = googleSignInAccount.getAccount();
                        GoogleAccountCredential credential =
                                GoogleAccountCredential.usingOAuth2(
                                        GuideActivity.this, Collections.singleton(DriveScopes.DRIVE_APPDATA));
                        credential.setSelectedAccount(account);
                        Drive googleDriveService =
                                new Drive.Builder(
                                        AndroidHttp.newCompatibleTransport(),
                                        new GsonFactory(),
                                        credential)
                                        .setRootUrl(DriveBackup.getRootUrl())
                                        .setApplicationName(getString(R.string.ad))
                                        .build();

                        // A fresh DriveBackup is made for each sign-in. signOutGoogle drops it, so
                        // each restore after a dismissal signs in again.
                        driveRepository = new DriveBackup(googleDriveService);
                        restoreFromDrive();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Dismissing here also runs the listener from showProgress, which marks
                        // the run cancelled and signs out.
                        progressDialog.dismiss();
                        showRestoreResult(false);
                    }
                });
    }

    /**
     * The caller must show the progress dialog first. Its dismiss listener is the only way to
     * cancel the run, and finishRestore dismisses it at the end.
     */
    private void restoreFromDrive() {
        if (driveRepository == null) {
            return;
        }

        // A dismissal from an earlier run leaves this set. Without the reset, every step of the
        // new run would see it and treat the run as cancelled.
        dismissed.set(false);

        // Set only when the remote check reports files. This lets finishRestore tell "no backup"
        // apart from a failed restore.
        final AtomicBoolean restoredData = new AtomicBoolean(false);

        TaskContinuation continuation = new TaskContinuation(restoredData);

        // A step that gives up returns null or false, and each later step checks isRestoreAborted
        // before doing anything. The single-thread executor runs the steps one after another off
        // the UI thread. The last step runs on the main thread instead, because it dismisses the
        // progress dialog, shows toasts and may start the next activity.
        driveRepository.hasRemoteFiles(dismissed).continueWithTask(
                executor,
                continuation.fetchPersonalData()
        ).continueWith(
                executor,
                continuation.applyPersonalData()
        ).continueWithTask(
                executor,
                continuation.restoreDrinkData()
        ).continueWithTask(
                executor,
                continuation.restoreAlarmData()
        ).continueWith(
                TaskExecutors.MAIN_THREAD,
                continuation.finishRestore()
        );
    }

    /**
     * Shows the success or failure toast and logs the matching analytics event. It does not
     * navigate; finishRestore does that after a success.
     */
    private void showRestoreResult(boolean success) {
        if (success) {
            Toast.makeText(this, getString(R.string.j3), Toast.LENGTH_SHORT).show();
            AnalyticsLogger.logEvent("Backup_Restore_Succeed", new String[]{"type", "Restore", "From", "Guide"});
        } else {
            Toast.makeText(this, getString(R.string.j2), Toast.LENGTH_SHORT).show();
            AnalyticsLogger.logEvent("Backup_Restore_Failed", new String[]{"type", "Restore", "From", "Guide"});
        }
    }

    /**
     * Handles only request code 200, from startGoogleSignIn. A cancelled or empty result dismisses
     * the progress dialog, shows the failure toast now or on the next focus change, signs out and
     * logs the failure.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 200:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    handleSignInResult(data);
                } else {
                    progressDialog.dismiss();
                    // The activity may not yet have window focus while the sign-in screen is
                    // closing, so the toast is handed to onWindowFocusChanged in that case.
                    if (hasWindowFocus()) {
                        Toast.makeText(this, getString(R.string.j2), Toast.LENGTH_SHORT).show();
                    } else {
                        // Show the failure toast once the window regains focus
                        pendingFocusCallback = new StateListener() {
                            @Override
                            public void onResult(boolean hasFocus) {
                                Toast.makeText(GuideActivity.this, getString(R.string.j2), Toast.LENGTH_SHORT).show();
                            }
                        };
                    }

                    signOutGoogle();
                    AnalyticsLogger.logEvent("Backup_Restore_Failed", new String[]{"type", "Restore", "From", "Guide"});
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a client with the same options as startGoogleSignIn before signing out. It also drops
     * driveRepository, so the next restore begins with a new sign-in.
     */
    private void signOutGoogle() {
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(
                this,
                new GoogleSignInOptions
                        .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope(DriveScopes.DRIVE_APPDATA))
                        .build());
        mGoogleSignInClient.signOut();
        driveRepository = null;
    }

    /**
     * Each dismissal of the dialog, whether by finishRestore, a failure path or the user
     * cancelling it, marks the restore as cancelled and signs out. It then passes the dialog to
     * DialogMessageUtils.clearDismissMessage.
     */
    private void showProgress(String message) {
        progressDialog.setMessage(message);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissed.set(true);
                signOutGoogle();
                DialogMessageUtils.clearDismissMessage((Dialog) dialog);
            }
        });
        showDialog(progressDialog);
    }

    /**
     * Sets the default cup volume from the daily target. The awake span from wake-up to sleep
     * time, in hours rounded up, divides the target, and the per-hour amount selects the smallest
     * preset cup that holds it. Example: wake 7:00, sleep 23:00 gives 16 h; a target of 2000 gives
     * 125, so 200 in the millilitre branch or 205 in the other.
     */
    private void computeDailyGoal() {
        long wake = DrinkSettings.getWakeUpTime();
        long sleep = DrinkSettings.getSleepTime();
        // Times are milliseconds since midnight. When sleep is not after wake-up, a day is added:
        // wake 8:00, sleep 1:00 gives 1 + 24 − 8 = 17 h. Equal times give 24 h, so the divisor
        // below is never zero.
        float tempHours = sleep > wake ? (float)(sleep-wake) / (float)(60*60*1000) : (float)(sleep+24*60*60*1000-wake) / (float)(60*60*1000);
        // Rounding up counts a partial hour as a full one, so 16.5 h becomes 17.
        int hours = (int) Math.ceil(tempHours);
        int hourGoal = (int) (DrinkSettings.getDrinkTarget() / hours);

        // 104: millilitres; otherwise the cups are the ml equivalents of the imperial sizes
        if(DrinkSettings.getVolumeUnit() == DrinkSettings.VOLUME_UNIT_ML) {
            // Every branch also clears the customised flag, marking the cup as a preset.
            if (hourGoal <= 100) {
                DrinkSettings.setCupVolume(100f);
                DrinkSettings.setCupCustomized(false);
            } else if (hourGoal <= 200) {
                DrinkSettings.setCupVolume(200f);
                DrinkSettings.setCupCustomized(false);
            } else if (hourGoal <= 300) {
                DrinkSettings.setCupVolume(300f);
                DrinkSettings.setCupCustomized(false);
            } else if (hourGoal <= 400) {
                DrinkSettings.setCupVolume(400f);
                DrinkSettings.setCupCustomized(false);
            } else {
                DrinkSettings.setCupVolume(500f);
                DrinkSettings.setCupCustomized(false);
            }
        } else {
            if (hourGoal <= 88) {
                DrinkSettings.setCupVolume(88f);
                DrinkSettings.setCupCustomized(false);
            } else if (hourGoal <= 205) {
                DrinkSettings.setCupVolume(205f);
                DrinkSettings.setCupCustomized(false);
            } else if (hourGoal <= 293) {
                DrinkSettings.setCupVolume(293f);
                DrinkSettings.setCupCustomized(false);
            } else if (hourGoal <= 410) {
                DrinkSettings.setCupVolume(410f);
                DrinkSettings.setCupCustomized(false);
            } else {
                DrinkSettings.setCupVolume(498f);
                DrinkSettings.setCupCustomized(false);
            }
        }

    }

    /**
     * Confirmation shown from the welcome page. Confirming needs a network connection; without one
     * the dialog stays open after the toast. Otherwise it signs in when no Drive client exists, or
     * reuses the existing one, and then closes.
     */
    public class RestoreAlertDialog extends BaseDialog {
        RestoreAlertDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.c5);

            findViewById(R.id.rb).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsLogger.logEvent("Guide_Welcome_Page_Restore_Alert_Clicked");
                    AnalyticsLogger.logEvent("Backup_Restore_Clicked", new String[]{"type", "Restore", "From", "Guide"});
                    if (!NetworkUtils.isNetworkAvailable(GuideActivity.this)) {
                        Toast.makeText(GuideActivity.this, getString(R.string.hd), Toast.LENGTH_SHORT).show();
                        AnalyticsLogger.logEvent("Backup_Restore_Failed", new String[]{"type", "Restore", "From", "Guide"});
                        return;
                    }

                    if (driveRepository == null) {
                        startGoogleSignIn();
                    } else {
                        // The progress dialog is shown before restoring, just as startGoogleSignIn
                        // shows it before signing in, because the restore chain finishes by
                        // dismissing it.
                        showProgress(getString(R.string.j1));
                        restoreFromDrive();
                    }
                    dismiss();
                }
            });
            findViewById(R.id.dp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // An empty BitmapDrawable replaces the window background, so only the layout's own
            // background shows.
            getWindow().setBackgroundDrawable(new BitmapDrawable());
            AnalyticsLogger.logEvent("Guide_Welcome_Page_Restore_Alert_Show");
        }
    }

    /**
     * Edits the nap window from the sleep page. Hours 10 to 19 map to picker indexes 0 to 9 (index
     * = hour − 10), and minute indexes equal their value. Times are stored in milliseconds since
     * midnight, with −1 meaning unset.
     */
    public class NaptimeDialog extends BaseDialog {

        private Button saveButton;
        private NumberPickerView startHourPicker;
        private NumberPickerView startMinutePicker;
        private NumberPickerView endHourPicker;
        private NumberPickerView endMinutePicker;

        NaptimeDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView((R.layout.bq));

            long savedStartTime = DrinkSettings.getNapStartTime();
            int startHour = 0;
            int startMinute = 0;
            // An unset start defaults to 13:00 and an unset end to 14:00. A saved 48,600,000 ms
            // gives 48,600,000 / 3,600,000 = 13 hours and a remainder of 1,800,000 / 60,000 = 30
            // minutes.
            if (savedStartTime != -1L) {
                startHour = (int)(savedStartTime/(60*60*1000));
                startMinute = (int)((savedStartTime%(60*60*1000))/(60*1000));
            } else {
                startHour = 13;
            }
            long savedEndTime = DrinkSettings.getNapEndTime();
            int endHour = 0;
            int endMinute = 0;
            if (savedEndTime != -1L) {
                endHour = (int)(savedEndTime/(60*60*1000));
                endMinute = (int)((savedEndTime%(60*60*1000))/(60*1000));
            } else {
                endHour = 14;
            }

            final Typeface barlowBold = Typeface.createFromAsset(
                    getContext().getAssets(),
                    "fonts/Barlow-Bold.ttf");

            // Nap hours range from 10 to 19
            ArrayList<String> hourDisplayValues = new ArrayList<>();
            for (int i=10; i<=19; i++) {
                hourDisplayValues.add(String.format("%02d", i));
            }
            String[] hourDisplayValuesArray = hourDisplayValues
                    .toArray(new String[hourDisplayValues.size()]);

            startHourPicker = (NumberPickerView) findViewById(R.id.p9);
            startHourPicker.setContentTextTypeface(barlowBold);
            startHourPicker.setWrapSelectorWheel(true);
            startHourPicker.setDisplayedValues(hourDisplayValuesArray);
            startHourPicker.setMinValue(0);
            startHourPicker.setMaxValue(hourDisplayValuesArray.length-1);
            startHourPicker.setValue(startHour - 10);
            // Keeps the start hour at or before the end hour. When the start passes the end, the
            // end picker's m is called with the start's index.
            startHourPicker.setOnValueChangedListener(new NumberPickerView.b()
            {
                @Override
                public void m(NumberPickerView picker, int oldVal, int newVal)
                {
                    int startValue = startHourPicker.getValue();
                    if (startValue > endHourPicker.getValue()) {
                        endHourPicker.m(startValue);
                    }
                }
            });
            endHourPicker = (NumberPickerView) findViewById(R.id.ow);
            endHourPicker.setContentTextTypeface(barlowBold);
            endHourPicker.setWrapSelectorWheel(true);
            endHourPicker.setDisplayedValues(hourDisplayValuesArray);
            endHourPicker.setMinValue(0);
            endHourPicker.setMaxValue(hourDisplayValuesArray.length-1);
            endHourPicker.setValue(endHour - 10);
            // Mirror of the rule above. When the end drops below the start, the start picker's m
            // is called with the end's index.
            endHourPicker.setOnValueChangedListener(new NumberPickerView.b()
            {
                @Override
                public void m(NumberPickerView picker, int oldVal, int newVal)
                {
                    int startValue = startHourPicker.getValue();
                    int endValue = endHourPicker.getValue();
                    if (startValue > endValue) {
                        startHourPicker.m(endValue);
                    }
                }
            });

            ArrayList<String> minuteDisplayValues = new ArrayList<>();
            for (int i=0; i<=59; i++) {
                minuteDisplayValues.add(String.format("%02d", i));
            }
            String[] minuteDisplayValuesArray = minuteDisplayValues
                    .toArray(new String[minuteDisplayValues.size()]);

            startMinutePicker = (NumberPickerView) findViewById(R.id.p_);
            startMinutePicker.setContentTextTypeface(barlowBold);
            startMinutePicker.setWrapSelectorWheel(true);
            startMinutePicker.setDisplayedValues(minuteDisplayValuesArray);
            startMinutePicker.setMinValue(0);
            startMinutePicker.setMaxValue(minuteDisplayValuesArray.length-1);
            startMinutePicker.setValue(startMinute);
            endMinutePicker = (NumberPickerView) findViewById(R.id.ox);
            endMinutePicker.setContentTextTypeface(barlowBold);
            endMinutePicker.setWrapSelectorWheel(true);
            endMinutePicker.setDisplayedValues(minuteDisplayValuesArray);
            endMinutePicker.setMinValue(0);
            endMinutePicker.setMaxValue(minuteDisplayValuesArray.length-1);
            endMinutePicker.setValue(endMinute);
            saveButton = findViewById(R.id.oe);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds 10 back to turn indexes into hours. Comparing whole minutes also
                    // catches equal hours with a later start minute. An equal or reversed window
                    // is refused with a toast, and the dialog stays open.
                    int startHour2 = startHourPicker.getValue() + 10;
                    int startMinute2 = startMinutePicker.getValue();
                    int endHour2 = endHourPicker.getValue() + 10;
                    int endMinute2 = endMinutePicker.getValue();
                    if (DateUtils.toMinutes(startHour2, startMinute2)
                            >= DateUtils.toMinutes(endHour2, endMinute2)) {
                        Toast.makeText(GuideActivity.this, getString(R.string.hg), Toast.LENGTH_SHORT).show();
                    } else {
                        // Stored in the same form that is read back above. The latest possible
                        // value, 19:59, is 71,940,000, well within int range before the cast.
                        DrinkSettings.setNapStartTime((long)(startHour2*60*60*1000 + startMinute2*60*1000));
                        DrinkSettings.setNapEndTime((long)(endHour2*60*60*1000 + endMinute2*60*1000));
                        // The sleep page's nap texts are updated directly, so the new window shows
                        // as soon as the dialog closes.
                        naptimeTitleText.setText(getString(R.string.n1));
                        naptimeTimeText.setText(getString(R.string.kl,
                                DateUtils.formatTime(startHour2, startMinute2),
                                DateUtils.formatTime(endHour2, endMinute2)));
                        dismiss();
                        AnalyticsLogger.logEvent("Guide_Sleep_Naptime_Set");
                        EventTracker.logEvent(RUI_PAGE_NAME,"guide_sleep_naptime_set");
                    }
                }
            });
            findViewById(R.id.dp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            getWindow().setBackgroundDrawable(new BitmapDrawable());
        }
    }

    /**
     * Edits the weekend wake-up time from the wake-up page. Hour indexes 0 to 19 equal their hour.
     * Without a saved value, the default is the weekday picker's hour plus two, capped at 19: 8
     * gives 10 and 18 gives 19.
     */
    public class WeekendWakeUpDialog extends BaseDialog {

        private int wakeHour;
        private int wakeMinute;

        WeekendWakeUpDialog(Context context, int hour, int minute) {
            super(context);
            wakeHour = hour + 2 <=19 ? hour+2 : 19;
            wakeMinute = minute;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView((R.layout.bt));

            // A saved weekend time, in milliseconds since midnight, overrides the default from the
            // constructor.
            long weekendWakeUpTime = DrinkSettings.getWeekendWakeUpTime();
            if (weekendWakeUpTime != -1L) {
                wakeHour = (int)(weekendWakeUpTime/(60*60*1000));
                wakeMinute = (int)((weekendWakeUpTime%(60*60*1000))/(60*1000));
            }

            final Typeface barlowBold = Typeface.createFromAsset(
                    getContext().getAssets(),
                    "fonts/Barlow-Bold.ttf");

            final NumberPickerView hourPicker = findViewById(R.id.oz);
            hourPicker.setContentTextTypeface(barlowBold);
            hourPicker.setWrapSelectorWheel(true);
            ArrayList<String> hourDisplayValues = new ArrayList<>();
            for (int i=0; i<=19; i++) {
                hourDisplayValues.add(String.format("%02d", i));
            }
            String[] hourDisplayValuesArray = hourDisplayValues
                    .toArray(new String[hourDisplayValues.size()]);
            hourPicker.setDisplayedValues(hourDisplayValuesArray);
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(hourDisplayValuesArray.length-1);
            hourPicker.setValue(wakeHour);

            final NumberPickerView minutePicker = findViewById(R.id.p2);
            minutePicker.setContentTextTypeface(barlowBold);
            minutePicker.setWrapSelectorWheel(true);
            ArrayList<String> minuteDisplayValues = new ArrayList<>();
            for (int i=0; i<=59; i++) {
                minuteDisplayValues.add(String.format("%02d", i));
            }
            String[] minuteDisplayValuesArray = minuteDisplayValues
                    .toArray(new String[minuteDisplayValues.size()]);
            minutePicker.setDisplayedValues(minuteDisplayValuesArray);
            minutePicker.setMinValue(0);
            minutePicker.setMaxValue(minuteDisplayValuesArray.length-1);
            minutePicker.setValue(wakeMinute);

            findViewById(R.id.oe).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int hour = hourPicker.getValue();
                    int minute = minutePicker.getValue();
                    // Stored in milliseconds since midnight with no check against the weekday or
                    // sleep times. The wake-up page texts are updated in place.
                    DrinkSettings.setWeekendWakeUpTime((long)(hour*60*60*1000 + minute*60*1000));
                    weekendTitleText.setText(getString(R.string.n2));
                    weekendTimeText.setText(DateUtils.formatTime(hour, minute));
                    dismiss();
                    AnalyticsLogger.logEvent("Guide_WakeUp_Weekend_Set");
                    EventTracker.logEvent(RUI_PAGE_NAME,"guide_wakeup_weekend_set");
                }
            });

            findViewById(R.id.dp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            getWindow().setBackgroundDrawable(new BitmapDrawable());
        }
    }

    /**
     * Builds both value lists once. Index i shows i + 1, so kilograms cover 1 to 400 and pounds 1
     * to 880, and the list for the stored unit is loaded. The weight picker does not wrap, so it
     * stops at both ends. The unit picker's index 0 is read as kilograms and index 1 as pounds
     * throughout the class.
     */
    private void setupWeightPickers(final NumberPickerView npvWeight, final NumberPickerView npvUnit) {
        final Typeface barlowSemiBold = TypefaceCache.getTypeface("fonts/Barlow-SemiBold.ttf");
        npvWeight.setContentTextTypeface(barlowSemiBold);
        npvUnit.setContentTextTypeface(barlowSemiBold);

        ArrayList<String> kgDisplayValues = new ArrayList<>();
        for (int i = 1; i <= 400; i++) {
            kgDisplayValues.add(String.valueOf(i));
        }
        final String[] kgDisplayValuesArray = kgDisplayValues
                .toArray(new String[kgDisplayValues.size()]);

        ArrayList<String> poundDisplayValues = new ArrayList<>();
        for (int i = 1; i <= 880; i++) {
            poundDisplayValues.add(String.valueOf(i));
        }
        final String[] poundDisplayValuesArray = poundDisplayValues
                .toArray(new String[poundDisplayValues.size()]);

        npvWeight.setWrapSelectorWheel(false);
        // 102: kilograms
        if (DrinkSettings.getWeightUnit() == DrinkSettings.WEIGHT_UNIT_KG) {
            npvWeight.setDisplayedValues(kgDisplayValuesArray);
            npvWeight.setMinValue(0);
            npvWeight.setMaxValue(kgDisplayValuesArray.length - 1);
        } else {
            npvWeight.setDisplayedValues(poundDisplayValuesArray);
            npvWeight.setMinValue(0);
            npvWeight.setMaxValue(poundDisplayValuesArray.length - 1);
        }

        npvUnit.setDisplayedValues(
                new String[]{getString(R.string.fp), getString(R.string.fv)});
        npvUnit.setMinValue(0);
        npvUnit.setMaxValue(1);
        // Converts the selected weight whenever the unit changes, so the picker keeps about the
        // same body weight.
        npvUnit.setOnValueChangedListener(new NumberPickerView.b() {
            @Override
            public void m(NumberPickerView picker, int oldVal, int newVal) {
                if (oldVal == 0) {
                    int kgValue = npvWeight.getValue();
                    npvWeight.setDisplayedValues(poundDisplayValuesArray);
                    npvWeight.setMinValue(0);
                    npvWeight.setMaxValue(poundDisplayValuesArray.length - 1);
                    // Kilogram index k means k + 1 kg. Index 69 (70 kg) gives round(70 ×
                    // 2.2046225) = 154 lb, which is index 153.
                    npvWeight.m(Math.round((kgValue+1) * 2.2046225f)-1);
                } else {
                    int poundValue = npvWeight.getValue();
                    npvWeight.setMinValue(0);
                    npvWeight.setMaxValue(kgDisplayValuesArray.length - 1);
                    npvWeight.setDisplayedValues(kgDisplayValuesArray);
                    // Back again: index 153 (154 lb) gives round(154 / 2.2046225) = round(69.85) =
                    // 70 kg, which is index 69.
                    npvWeight.m(Math.round((poundValue+1)/2.2046225f)-1);
                }
            }
        });
    }

    /**
     * Loads 00 to 23 into the hour picker and 00 to 59 into the minute picker, so each index
     * equals its value. The third picker becomes a single fixed colon entry. The show methods call
     * this only while the hour picker's content size is at most one.
     */
    private void setupTimePickers(final NumberPickerView npvHour,
                                  final NumberPickerView npvMinute,
                                  final NumberPickerView npvColon) {
        final Typeface barlowSemiBold = TypefaceCache.getTypeface("fonts/Barlow-SemiBold.ttf");
        npvHour.setContentTextTypeface(barlowSemiBold);
        npvMinute.setContentTextTypeface(barlowSemiBold);
        npvColon.setContentTextTypeface(barlowSemiBold);

        ArrayList<String> hourDisplayValues = new ArrayList<>();
        for (int i=0; i<=23; i++) {
            hourDisplayValues.add(String.format("%02d", i));
        }
        final String[] hourDisplayValuesArray = hourDisplayValues
                .toArray(new String[hourDisplayValues.size()]);
        npvHour.setDisplayedValues(hourDisplayValuesArray);
        npvHour.setMinValue(0);
        npvHour.setMaxValue(hourDisplayValuesArray.length-1);

        ArrayList<String> minuteDisplayValues = new ArrayList<>();
        for (int i=0; i<=59; i++) {
            minuteDisplayValues.add(String.format("%02d", i));
        }
        final String[] minuteDisplayValuesArray = minuteDisplayValues
                .toArray(new String[minuteDisplayValues.size()]);
        npvMinute.setDisplayedValues(minuteDisplayValuesArray);
        npvMinute.setMinValue(0);
        npvMinute.setMaxValue(minuteDisplayValuesArray.length-1);

        npvColon.setDisplayedValues(new String[]{":"});
        npvColon.setMinValue(0);
        npvColon.setMaxValue(0);
        npvColon.setValue(0);
    }

    /**
     * Wires the fixed buttons and the progress dialog, shows the welcome page and starts listening
     * for system dialog closes. progressDialog is created here, before any path that calls
     * showProgress can run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bc);

        // Title
        TextView welcomeTitle = findViewById(R.id.guide_welcome_title);
        String fullText = getString(R.string.f6);
        SpannableString ss = new SpannableString(fullText);
        // Only the text before the first newline is enlarged to 48 sp. With no newline, or a
        // newline at index 0, the title is left unstyled.
        int firstNewline = fullText.indexOf("\n");
        if (firstNewline > 0) {
            ss.setSpan(new AbsoluteSizeSpan(DimenUtils.spToPx(48.0F)), 0, firstNewline, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        welcomeTitle.setText(ss);

        titleText = findViewById(R.id.kg);
        subtitleText = findViewById(R.id.kh);

        startButton = findViewById(R.id.start_button);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only from step 0, so repeated taps cannot skip past the gender page.
                if (currentStep <= 0) {
                    currentStep = ++currentStep;
                    showGenderPage();
                    AnalyticsLogger.logEvent("Guide_Welcome_Next_Clicked");
                }
            }
        });

        // Outside touches do not cancel it. It closes only by back or from code, and each close
        // cancels a running restore through the listener set in showProgress.
        progressDialog = new ProgressDialog(this, R.style.ep);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);

        restoreBackupButton = findViewById(R.id.restore_backup_button);
        restoreBackupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RestoreAlertDialog dialog = new RestoreAlertDialog(GuideActivity.this);
                showDialog(dialog);
                AnalyticsLogger.logEvent("Guide_Welcome_Page_Restore_Clicked");
            }
        });

        nextButton = findViewById(R.id.jb);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during a page transition are dropped, so a step cannot advance twice in the
                // middle of an animation.
                if(animatingCount != 0) return;
                switch (currentStep) {
                    case 1:
                        // The step is advanced before the show method runs, so inflatePageStub
                        // picks the next page's stub.
                        currentStep = ++currentStep;
                        // The selection is read back from the first label's colour, which
                        // setGenderSelected sets.
                        int genderType = ((TextView)findViewById(R.id.kb)).getCurrentTextColor()
                                == DimenUtils.getColor2(R.color.f4) ? DrinkSettings.GENDER_FEMALE : DrinkSettings.GENDER_MALE;
                        DrinkSettings.setGender(genderType);
                        showWeightPage();
                        AnalyticsLogger.logEvent("Guide_Gender_Next_Clicked", new String[]{"gender",
                                DrinkSettings.getGender() == DrinkSettings.GENDER_MALE ? "male" : "female"});
                        break;
                    case 2:
                        currentStep = ++currentStep;
                        showWakeUpPage();
                        final NumberPickerView npvWeight = findViewById(R.id.pa);
                        final NumberPickerView npvUnit = findViewById(R.id.pb);
                        // Read after showWakeUpPage, whose hideAllPages only hides the weight
                        // page, so its pickers still return the user's choice. Index + 1 is the
                        // weight; a pound value is converted back to kilograms, so index 153 (154
                        // lb) is stored as 69.85 kg.
                        DrinkSettings.setWeightUnit(
                                npvUnit.getValue() == 0 ? DrinkSettings.WEIGHT_UNIT_KG : DrinkSettings.WEIGHT_UNIT_POUND);
                        DrinkSettings.setUserWeight(
                                npvUnit.getValue() == 0 ? npvWeight.getValue()+1 : (npvWeight.getValue()+1)/2.2046225f);

                        // Log the weight interval when it differs from the gender's default
                        if((DrinkSettings.getGender() == DrinkSettings.GENDER_MALE && Math.round(DrinkSettings.getUserWeight()) != 70) || (DrinkSettings.getGender() == DrinkSettings.GENDER_FEMALE && Math.round(DrinkSettings.getUserWeight()) != 60)) {
                            float oo = DrinkSettings.getUserWeight();
                            // Buckets of ten: 65.4 kg stops at i = 6 with "61-70", exactly 200
                            // stops at i = 19 with "191-200", and anything above 200 reaches i =
                            // 20 and logs "200+".
                            for(int i = 0; i <= 20; i++){
                                if(0 < oo && oo <= 10){ AnalyticsLogger.logEvent("Guide_Weight_Changed",
                                        new String[]{"weight interval","1-10"}); break;}
                                if(i == 20){ AnalyticsLogger.logEvent("Guide_Weight_Changed",
                                        new String[]{"weight interval","200+"}); break;}
                                if((i*10) < oo && oo <=(i+1)*10){ AnalyticsLogger.logEvent("Guide_Weight_Changed",
                                        new String[]{"weight interval",String.valueOf(i*10+1)+"-"+String.valueOf((i+1)*10)}); break;}
                            }
                        }

                        AnalyticsLogger.logEvent("Guide_Weight_Next_Clicked");
                        EventTracker.logEvent(RUI_PAGE_NAME,"guide_weight_next_clicked");
                        break;
                    case 3:
                        currentStep = ++currentStep;
                        showSleepPage();
                        final NumberPickerView npvHour = findViewById(R.id.p4);
                        final NumberPickerView npvMinute = findViewById(R.id.p5);
                        // Wake-up time in milliseconds since midnight from the hour and minute
                        // pickers: 7:30 gives 25,200,000 + 1,800,000 = 27,000,000. The event fires
                        // only when it differs from the preset constant.
                        DrinkSettings.setWakeUpTime((long)(npvHour.getValue()*60*60*1000 + npvMinute.getValue()*60*1000));
                        if (DrinkSettings.getWakeUpTime() != 28800000L){
                            AnalyticsLogger.logEvent("Guide_WakeUp_Changed");
                            EventTracker.logEvent(RUI_PAGE_NAME,"guide_wakeup_changed");
                        }
                        AnalyticsLogger.logEvent("Guide_WakeUp_Next_Clicked");
                        EventTracker.logEvent(RUI_PAGE_NAME,"guide_wakeup_next_clicked");
                        break;
                    case 4:
                        // The exit animation starts HomeActivity2 only when it ends, 480 ms later,
                        // so the sleep time and cup size below are saved first. currentStep stays
                        // at 4, and the running animation blocks further taps.
                        buildExitAnimator().start();
                        final NumberPickerView npvSleepHour = findViewById(R.id.p7);
                        final NumberPickerView npvSleepMinute = findViewById(R.id.p8);
                        // Sleep time is saved before computeDailyGoal, which needs both the
                        // wake-up and sleep times to size the cup.
                        DrinkSettings.setSleepTime((long)(npvSleepHour.getValue()*60*60*1000 + npvSleepMinute.getValue()*60*1000));
                        computeDailyGoal();
                        if (DrinkSettings.getSleepTime() != 79200000L) {
                            AnalyticsLogger.logEvent("Guide_Sleep_Changed");
                            EventTracker.logEvent(RUI_PAGE_NAME,"guide_sleep_changed");
                        }
                        AnalyticsLogger.logEvent("Guide_Sleep_Next_Clicked");
                        EventTracker.logEvent(RUI_PAGE_NAME,"guide_sleep_next_clicked");
                        break;
                    default:
                        break;
                }
            }
        });

        // Leaves the guide from any step, keeping whatever earlier steps have already saved. The
        // step is unchanged when the switch runs, so the analytics event names the page where skip
        // was pressed.
        skipButton = findViewById(R.id.t1);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToNextScreen(false);
                switch (currentStep) {
                    case 1:
                        AnalyticsLogger.logEvent("Guide_Gender_Skip_Clicked");
                        break;
                    case 2:
                        AnalyticsLogger.logEvent("Guide_Weight_Skip_Clicked");
                        break;
                    case 3:
                        AnalyticsLogger.logEvent("Guide_WakeUp_Skip_Clicked");
                        EventTracker.logEvent(RUI_PAGE_NAME,"guide_wakeup_skip_clicked");
                        break;
                    case 4:
                        AnalyticsLogger.logEvent("Guide_Sleep_Skip_Clicked");
                        EventTracker.logEvent(RUI_PAGE_NAME,"guide_sleep_skip_clicked");
                        break;
                    default:
                        AnalyticsLogger.logEvent("Guide_Welcome_Skip_Clicked");
                }
            }
        });

        screenWidth = DimenUtils.getScreenWidth();

        showIntroPage();

        // Paired with the unregister in onDestroy.
        registerReceiver(closeDialogsReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeDialogsReceiver);
    }

    // selected: the option stored as gender 200 (logged as "female"); otherwise 201 ("male")
    public void setGenderSelected(boolean selected) {
        // Highlights one option by its image and label colour; the two labels always take opposite
        // colours, which is how the click handlers and the next button read the choice back. It
        // logs an option click on every call, including the one showGenderPage makes to restore
        // the state.
        final ImageView femaleImage = findViewById(R.id.ka);
        final TextView femaleText = findViewById(R.id.kb);
        final ImageView maleImage = findViewById(R.id.kd);
        final TextView maleText = findViewById(R.id.ke);

        femaleImage.setImageResource(selected ? R.drawable.ey : R.drawable.ez);
        femaleText.setTextColor(selected ? DimenUtils.getColor2(R.color.f4) : DimenUtils.getColor2(R.color.es));
        maleImage.setImageResource(selected ? R.drawable.f5 : R.drawable.f4);
        maleText.setTextColor(selected ? DimenUtils.getColor2(R.color.es) : DimenUtils.getColor2(R.color.f4));
        AnalyticsLogger.logEvent("Guide_Gender_Option_Clicked");
    }

    /**
     * Every back key event reaching here is consumed, so the system never closes the activity
     * directly. While an animation runs the press is dropped; otherwise handleBackPressed decides.
     * Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(animatingCount != 0) return true;
            handleBackPressed();
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    /**
     * Re-arms the home-key handling in closeDialogsReceiver each time the activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    /**
     * Runs the deferred failure toast on the first focus change after a failed sign-in, whether
     * focus is gained or lost, then clears it so the toast shows only once.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (pendingFocusCallback != null) {
            pendingFocusCallback.onResult(hasFocus);
            pendingFocusCallback = null;
        }
    }

    /**
     * From API 19 the status bar is made transparent and the root view f2 gets extra top padding
     * equal to the status bar height. From API 23 dark status icons are requested together with a
     * fullscreen layout flag; on 19 to 22 a fixed status bar colour is set instead.
     */
    @Override
    protected void applyToolbarColor() {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTransparentStatusBar(this);
            if(android.os.Build.VERSION.SDK_INT >= 23) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                StatusBarUtils.setStatusBarColor(this, 0x2c);
            }
            View parentView = findViewById(R.id.f2);
            parentView.setPadding(parentView.getPaddingLeft(),
                    parentView.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this),
                    parentView.getPaddingRight(),
                    parentView.getPaddingBottom());
        }
    }

    /**
     * Holds the continuations of the restore chain, sharing restoredData with finishRestore. A
     * worker step gives up by returning null or false, and the next step's isRestoreAborted check
     * turns that into a skip. Only finishRestore, on the main thread, reports to the user.
     */
    private class TaskContinuation {
        private AtomicBoolean restoredData;

        TaskContinuation(AtomicBoolean restored) {
            restoredData = restored;
        }

        /**
         * Its input is whether the backup has remote files. With files, it sets restoredData and
         * starts downloading PersonalData.json as a PersonalData object, passing dismissed so the
         * download can see a cancellation. Without files, it returns null and nothing further is
         * restored.
         */
        Continuation<Boolean, Task<Object>> fetchPersonalData() {
            return new Continuation<Boolean, Task<Object>>() {
                @Override
                public Task<Object> then(Task<Boolean> task) {
                    if (isRestoreAborted(task)) return null;
                    if (!task.getResult()) {
                        return null;
                    }
                    restoredData.set(true);
                    return driveRepository.restoreFromDrive(
                            PersonalData.class,
                            "PersonalData.json",
                            dismissed);
                }
            };
        }

        /**
         * Copies gender, weight, drink target, wake-up and bed times from the downloaded object
         * into DrinkSettings, overwriting anything the guide pages set. It runs through
         * continueWith, so its Boolean becomes the next task's result directly.
         */
        Continuation<Object, Boolean> applyPersonalData() {
            return new Continuation<Object, Boolean>() {
                @Override
                public Boolean then(Task<Object> task) {
                    if (isRestoreAborted(task)) return false;
                    PersonalData personalData = (PersonalData)task.getResult();
                    DrinkSettings.setGender(personalData.getGender());
                    DrinkSettings.setUserWeight(personalData.getWeight());
                    DrinkSettings.setDrinkTarget(personalData.getDrinkTarget());
                    DrinkSettings.setWakeUpTime(personalData.getWakeUpTime());
                    DrinkSettings.setSleepTime(personalData.getBedTime());
                    return true;
                }
            };
        }

        /**
         * Replaces the drink database with the backup copy. A false from the previous step stops
         * here with null.
         */
        Continuation<Boolean, Task<Boolean>> restoreDrinkData() {
            return new Continuation<Boolean, Task<Boolean>>() {
                @Override
                public Task<Boolean> then(Task<Boolean> task) {
                    if (isRestoreAborted(task)) return null;
                    if (!task.getResult()) return null;
                    return driveRepository.restoreDatabase(
                            DrinkDataRepository.getInstance().getDatabase(),
                            dismissed);
                }
            };
        }

        /**
         * Restores the alarm database by its file path. Only isRestoreAborted gates it, and its
         * Boolean is the outcome finishRestore reports.
         */
        Continuation<Boolean, Task<Boolean>> restoreAlarmData() {
            return new Continuation<Boolean, Task<Boolean>>() {
                @Override
                public Task<Boolean> then(Task<Boolean> task) {
                    if (isRestoreAborted(task)) return null;
                    return driveRepository.restoreDatabase(
                            AlarmDbHelper.getDbPath(),
                            dismissed);
                }
            };
        }

        /**
         * Runs on the main thread after the last step, whatever happened before. It dismisses the
         * dialog unless a dismissal already cancelled the run. Without remote files it shows the
         * no-backup toast; a cancelled, failed or empty last step shows the failure toast.
         * Otherwise the last Boolean picks the toast, and only true leaves the guide with the
         * account attached.
         */
        Continuation<Boolean, Boolean> finishRestore() {
            return new Continuation<Boolean, Boolean>() {
                @Override
                public Boolean then(Task<Boolean> task) {
                    if (!dismissed.get()) {
                        progressDialog.dismiss();
                    }
                    if (!restoredData.get()) {
                        Toast.makeText(GuideActivity.this, getString(R.string.gr),
                                Toast.LENGTH_SHORT).show();
                        return false;
                    } else if (isRestoreAborted(task)) {
                        showRestoreResult(false);
                        return false;
                    } else {
                        showRestoreResult(task.getResult());
                        if (task.getResult()) {
                            navigateToNextScreen(true);
                        }
                        return true;
                    }
                }
            };
        }
    }

    /**
     * A task counts as aborted when it was cancelled or failed, when its result is null, or when
     * the progress dialog has been dismissed. Every continuation checks this first, so a cancelled
     * restore stops before writing settings or databases. The result is read last, because
     * getResult() throws for a cancelled or failed task.
     */
    private boolean isRestoreAborted(Task task) {
        return task.isCanceled() || task.getException() != null || task.getResult() == null
                || dismissed.get();
    }

    /**
     * Step 3. Shows the weight page km and the wake-up page kl together, so the weight page can
     * fade out as the wake-up page comes in, and picks the clock image by gender. The pickers are
     * filled on the first visit only. The hour starts one below the stored wake-up hour, wrapping
     * 0 to 23, and m receives the next index 120 ms later: 7:30 sets hour 6 and minute 30, then m
     * gets 7.
     */
    public void showWakeUpPage() {
        inflatePageStub();
        hideAllPages();
        findViewById(R.id.km).setVisibility(View.VISIBLE);
        findViewById(R.id.kl).setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.le));
        subtitleText.setText(getString(R.string.n3));

        ImageView clockImage = findViewById(R.id.ki);
        if (DrinkSettings.getGender() == DrinkSettings.GENDER_FEMALE) {
            clockImage.setImageResource(R.drawable.h8);
        } else {
            clockImage.setImageResource(R.drawable.hf);
        }
        final NumberPickerView npvHour = findViewById(R.id.p4);
        final NumberPickerView npvMinute = findViewById(R.id.p5);
        final NumberPickerView npvColon = (NumberPickerView) findViewById(R.id.p3);
        if (npvHour.getRawContentSize() <= 1) {
            setupTimePickers(npvHour, npvMinute, npvColon);
        }
        int wakeUpTime = (int)(DrinkSettings.getWakeUpTime()/(60*60*1000));
        int wakeUpTimeMinute = (int)((DrinkSettings.getWakeUpTime()%(60*60*1000))/(60*1000));
        int iHour = wakeUpTime==0 ? 23 : wakeUpTime-1;
        npvHour.setValue(iHour);
        npvMinute.setValue(wakeUpTimeMinute);
        npvHour.postDelayed(new Runnable() {
            @Override
            public void run() {
                npvHour.m(npvHour.getValue()+1);
            }
        }, 120);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(buildWakeUpAnimator(false), buildWeightAnimator(false));
        animatorSet.start();

        // The weekend dialog's default is taken from the weekday pickers at tap time, not from the
        // stored wake-up time.
        weekendTimeText = findViewById(R.id.sk);
        weekendTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeekendWakeUpDialog dialog = new WeekendWakeUpDialog(GuideActivity.this, npvHour.getValue(), npvMinute.getValue());
                showDialog(dialog);
                AnalyticsLogger.logEvent("Guide_WakeUp_Weekend_Clicked");
                EventTracker.logEvent(RUI_PAGE_NAME,"guide_wakeup_weekend_clic");
            }
        });
    }

    /**
     * Step 4. Shows the wake-up page kl and the sleep page kk together, picks the clock image by
     * gender and lets the nap text open NaptimeDialog. As on the wake-up page, the hour starts one
     * below the stored sleep hour and m receives the next index 120 ms later: 23:00 sets 22, then
     * m gets 23.
     */
    private void showSleepPage() {
        inflatePageStub();
        hideAllPages();
        findViewById(R.id.kl).setVisibility(View.VISIBLE);
        findViewById(R.id.kk).setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.le));
        subtitleText.setText(getString(R.string.jt));

        ImageView clockImage = findViewById(R.id.kf);
        if(DrinkSettings.getGender() == DrinkSettings.GENDER_FEMALE) {
            clockImage.setImageResource(R.drawable.h9);
        } else {
            clockImage.setImageResource(R.drawable.hg);
        }
        naptimeTimeText = findViewById(R.id.sj);
        naptimeTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NaptimeDialog dialog = new NaptimeDialog(GuideActivity.this);
                showDialog(dialog);
                AnalyticsLogger.logEvent("Guide_Sleep_Naptime_Clicked");
                EventTracker.logEvent(RUI_PAGE_NAME,"guide_sleep_naptime_click");
            }
        });

        final NumberPickerView npvHour1 = findViewById(R.id.p7);
        final NumberPickerView npvMinute1 = findViewById(R.id.p8);
        final NumberPickerView npvColon1 = (NumberPickerView) findViewById(R.id.p6);
        if (npvHour1.getRawContentSize() <= 1) {
            setupTimePickers(npvHour1, npvMinute1, npvColon1);
        }
        int sleepTime = (int)(DrinkSettings.getSleepTime()/(60*60*1000));
        int sleepTimeMinute = (int)((DrinkSettings.getSleepTime()%(60*60*1000))/(60*1000));
        int iHour1 = sleepTime==0 ? 23 : sleepTime-1;
        npvHour1.setValue(iHour1);
        npvMinute1.setValue(sleepTimeMinute);
        npvHour1.postDelayed(new Runnable() {
            @Override
            public void run() {
                npvHour1.m(npvHour1.getValue()+1);
            }
        }, 120);

        // buildSleepAnimator brings the sleep page in, while buildNaptimeAnimator runs from 480 to
        // 0 over the wake-up page's views, fading that page out and hiding kl at its end.
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(buildSleepAnimator(false), buildNaptimeAnimator(false));
        animatorSet1.start();
    }

    /**
     * Animates the wake-up page rather than the nap views: the clock ki, the pickers p3 to p5,
     * titleText and the weekend texts. It runs from 480 to 0 when reverse is false, so forward
     * fades the page out: the pickers rise up to 120 px, the image drifts 100 px left below 280,
     * and the texts slide 320 px left. With reverse true it brings the page back.
     */
    private Animator buildNaptimeAnimator(boolean reverse) {
        final ImageView naptimeDrawable = (ImageView) findViewById(R.id.ki);
        final NumberPickerView napStartTimePicker = (NumberPickerView) findViewById(R.id.p4);
        final NumberPickerView napStartTimePickerM = (NumberPickerView) findViewById(R.id.p5);
        final NumberPickerView napColon = (NumberPickerView) findViewById(R.id.p3);

        weekendTitleText = findViewById(R.id.x7);
        weekendTimeText = findViewById(R.id.sk);

        ValueAnimator animator = ValueAnimator.ofFloat(reverse ? 0 : 480,
                reverse ? 480 : 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if ((float) animation.getAnimatedValue() <= 480) {
                    float value = (float) animation.getAnimatedValue() / 480;
                    napStartTimePicker.setTranslationY(100 * 1.2f * (1 - value)*(-1));
                    napStartTimePicker.setAlpha(value);
                    napStartTimePickerM.setTranslationY(100 * 1.2f * (1 - value)*(-1));
                    napStartTimePickerM.setAlpha(value);
                    napColon.setTranslationY(100 * 1.2f * (1 - value)*(-1));
                    napColon.setAlpha(value);
                }

                // The image moves only in the last 280 units. At 140 it sits 50 px left at half
                // opacity.
                if ((float) animation.getAnimatedValue() <= 280) {
                    float value = (float) animation.getAnimatedValue() / 280;
                    naptimeDrawable.setTranslationX(-100.0f * (1 - value));
                    naptimeDrawable.setAlpha(value);
                }

                if ((float) animation.getAnimatedValue() <= 480) {
                    float valueText = (float) animation.getAnimatedValue() / 480;
                    titleText.setTranslationX(320.0f * (1 - valueText)*(-1));
                    titleText.setAlpha(valueText);
                    weekendTitleText.setTranslationX(320.0f * (1 - valueText)*(-1));
                    weekendTitleText.setAlpha(valueText);
                    weekendTimeText.setTranslationX(320.0f * (1 - valueText)*(-1));
                    weekendTimeText.setAlpha(valueText);
                }
            }
        });
        animator.addListener(new AnimationCounterListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Forward only: once the wake-up page has faded, its weekend texts and kl are
                // hidden and the title is left transparent for the sleep page.
                if (!reverse) {
                    weekendTitleText.setVisibility(View.INVISIBLE);
                    weekendTimeText.setVisibility(View.INVISIBLE);
                    weekendTitleText.setAlpha(0f);
                    weekendTimeText.setAlpha(0f);
                    findViewById(R.id.kl).setVisibility(View.GONE);
                    titleText.setAlpha(0f);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Unlike buildWakeUpAnimator, this does not reset the weekend texts' alpha here;
                // the first update frame sets it.
                super.onAnimationStart(animation);
                if (isWeekendWakeupEnabled()) {
                    weekendTitleText.setVisibility(View.VISIBLE);
                    weekendTimeText.setVisibility(View.VISIBLE);
                }
            }
        });
        animator.setInterpolator(new BezierInterpolator(0.4f,0f,0.2f,1f));
        animator.setDuration(480);
        return animator;
    }
}
