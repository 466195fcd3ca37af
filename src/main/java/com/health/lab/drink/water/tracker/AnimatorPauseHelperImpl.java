/*
 * Implements AnimatorPauseHelper by passing pause, resume and pause-listener registration straight
 * to the given Animator, and keeps no state of its own.
 */
package com.health.lab.drink.water.tracker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimatorPauseHelperImpl
    implements AnimatorPauseHelper
{

    AnimatorPauseHelperImpl()
    {
    }

    @Override
    public void pause(Animator animator)
    {
        animator.pause();
    }

    @Override
    public void addPauseListener(Animator animator, AnimatorListenerAdapter animatorlisteneradapter)
    {
        // The adapter receives the Animator's onAnimationPause and onAnimationResume callbacks.
        animator.addPauseListener(animatorlisteneradapter);
    }

    @Override
    public void resume(Animator animator)
    {
        animator.resume();
    }
}
