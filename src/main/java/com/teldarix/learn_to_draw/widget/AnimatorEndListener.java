/*
 * Empty bodies for the start, cancel and repeat callbacks leave subclasses to implement
 * onAnimationEnd alone.
 */
package com.teldarix.learn_to_draw.widget;

import android.animation.Animator;

/**
 * An animator listener that only needs onAnimationEnd.
 */
public abstract class AnimatorEndListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
