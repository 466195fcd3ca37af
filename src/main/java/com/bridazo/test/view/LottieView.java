package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;

/**
 * A frame holding one LottieAnimationView that fills it. Animations are JSON files in assets,
 * with their images (if any) in an assets folder. An AnimationEndListener hears each end of a
 * run that is not looping.
 */
public class LottieView extends FrameLayout {

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    private LottieAnimationView animationView;
    private AnimationEndListener listener;

    public LottieView(Context context) {
        this(context, null);
    }

    public LottieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animationView = new LottieAnimationView(context);
        addView(animationView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
    }

    public LottieAnimationView getLottieAnimationView() {
        return animationView;
    }

    /**
     * Loads the animation JSON from assets; imagesFolder is the assets folder of its images.
     */
    public void setAnimation(String jsonPath, String imagesFolder) {
        animationView.setImageAssetsFolder(imagesFolder);
        animationView.setAnimation(jsonPath);
    }

    public void loadAnimation(String jsonPath, String imagesFolder) {
        setAnimation(jsonPath, imagesFolder);
    }

    public void setAnimationAssets(String jsonPath, String imagesFolder) {
        setAnimation(jsonPath, imagesFolder);
    }

    /**
     * Loads an animation JSON from assets that has no images.
     */
    public void setLottiePath(String jsonPath) {
        animationView.setAnimation(jsonPath);
    }

    public void setListener(AnimationEndListener listener) {
        this.listener = listener;
    }

    public void loop(boolean loop) {
        animationView.loop(loop);
    }

    public void setLoop(boolean loop) {
        loop(loop);
    }

    public void playAnimation() {
        animationView.playAnimation();
    }

    public void play() {
        playAnimation();
    }

    public void playAnimation(boolean loop) {
        loop(loop);
        playAnimation();
    }

    public void cancelAnimation() {
        animationView.cancelAnimation();
    }
}
